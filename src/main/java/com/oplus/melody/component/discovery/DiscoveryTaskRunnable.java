/*
 * Holds six discovery and app-level tasks as shared Runnable constants, each dispatching on its
 * type. Two only log, one shows the SPP-over-LE failure toast and one ends the process. One asks
 * the user to sign in, at most once a day, when account binding is supported; the rest start the
 * earphone actions. The constants keep no state besides type.
 */
package com.oplus.melody.component.discovery;

import android.content.Context;
import android.os.Process;

import app.account.AccountRepository;
import app.earphone2.EarphoneActions;
import app.utils.AppContext;
import app.utils.Logger2;
import app.utils2.BleSupportChecker;
import toast.ToastUtils;

import com.ixlalor.twspods.R;
import com.oplus.melody.triangle.repository.TriangleMyDeviceRepository;

public final class DiscoveryTaskRunnable implements Runnable {

    public static final DiscoveryTaskRunnable NO_NEW_DEVICES = new DiscoveryTaskRunnable(0);

    public static final DiscoveryTaskRunnable BASE_BTN_CANCEL = new DiscoveryTaskRunnable(1);

    public static final DiscoveryTaskRunnable SPP_FAILED_TIPS = new DiscoveryTaskRunnable(2);

    public static final DiscoveryTaskRunnable CRASH_EXIT = new DiscoveryTaskRunnable(3);

    public static final DiscoveryTaskRunnable ACCOUNT_SIGN_IN = new DiscoveryTaskRunnable(4);

    public static final DiscoveryTaskRunnable FALLBACK = new DiscoveryTaskRunnable(5);

    public final int type;

    public DiscoveryTaskRunnable(int type) {
        this.type = type;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                Logger2.debug("DiscoveryDialogActivity", "onCreate newSize is 0 callback!");
                break;
            case 1:
                Logger2.debug("DiscoveryDialogActivity", "BaseViewState onBtnCancel callback!");
                break;
            case 2:
                Context context = AppContext.context;
                // Without AppContext.context the Kotlin helper throws
                // UninitializedPropertyAccessException, and the throw null only closes the branch.
                if (context == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("context");
                    throw null;
                }
                ToastUtils.showToast(context, context.getString(R.string.melody_common_spp_over_le_connected_failed_tips));
                break;
            case 3:
                Logger2.error("ExceptionCatchHandler", "uncaughtException, stop self");
                // The process is killed first, and System.exit(0) follows if it is still running.
                // The throw after it is reached only if exit returns, and it also ends the case
                // without a break.
                Process.killProcess(Process.myPid());
                System.exit(0);
                throw new RuntimeException("System.exit returned normally, while it was supposed to halt JVM.");
            case 4:
                if (TriangleMyDeviceRepository.getInstance().isSupportBindAccount() && !AccountRepository.getInstance().isLogin()) {
                    long lastRequestTime = BleSupportChecker.getPreferences().getLong("last_request_sign_in_account_time", 0L);
                    // A stored 0 means no earlier request. Otherwise the gap must exceed
                    // 86,400,000 ms (one day), and abs also lets a clock set back by more than a
                    // day trigger a request. The time is saved before requestSignIn, so a second
                    // run within the day does nothing.
                    if (lastRequestTime == 0 || Math.abs(System.currentTimeMillis() - lastRequestTime) > 86400000) {
                        BleSupportChecker.getPreferences().edit().putLong("last_request_sign_in_account_time", System.currentTimeMillis()).apply();
                        AccountRepository.getInstance().requestSignIn();
                        break;
                    }
                }
                break;
            default:
                EarphoneActions.start();
                break;
        }
    }
}
