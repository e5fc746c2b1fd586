/*
 * Bundles six small discovery-dialog actions as shared Runnable constants, and run() picks the
 * work by type. Two actions only log and one records a privacy-agree event on the IO pool. One
 * shows the SPP-over-LE failure toast, one starts watching the device list and one registers the
 * BLE privacy observer at most once. The constants hold no state beyond their type, so the same
 * instance can be posted again and again.
 */
package com.oplus.melody.component.discovery;

import android.content.Context;

import androidx.lifecycle.LiveData;

import app.earphone.task.DeviceListUpdater;
import com.ixlalor.twspods.R;
import app.utils.AppContext;
import app.utils.Logger2;
import app.device.DeviceRepository;
import app.executor.ThreadPools;
import wrappers.CallbackObserver;
import app.track.PrivacyAgreeTrack;
import app.utils2.BleSupportChecker;
import toast.ToastUtils;
import analytics.TrackEvent2;

import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

public final class DiscoveryActionRunnable implements Runnable {

    public static final DiscoveryActionRunnable NO_DATA_DISMISS = new DiscoveryActionRunnable(0);

    public static final DiscoveryActionRunnable BTN_CANCEL = new DiscoveryActionRunnable(1);

    public static final DiscoveryActionRunnable PRIVACY_AGREE = new DiscoveryActionRunnable(2);

    public static final DiscoveryActionRunnable SPP_FAILED_TIPS = new DiscoveryActionRunnable(3);

    public static final DiscoveryActionRunnable OBSERVE_DEVICES = new DiscoveryActionRunnable(4);

    public static final DiscoveryActionRunnable INIT_ONCE = new DiscoveryActionRunnable(5);

    public final int type;

    public DiscoveryActionRunnable(int type) {
        this.type = type;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                Logger2.debug("DiscoveryDialogActivity", "onCreate noDataDismissRunnable callback!");
                break;
            case 1:
                Logger2.debug("DiscoveryDialogActivity", "ReadyViewState onBtnCancel callback!");
                break;
            case 2:
                // Picks which privacy version label is recorded for the agree event: export or domestic.
                String str = config.AppConfig2.getInstance().isExport() ? "v1.1" : "v6.3";
                PrivacyAgreeTrack track = new PrivacyAgreeTrack(1, str, "0");
                TrackEvent2 event = new TrackEvent2("melody_privacy_agree", "10610001", null, 4);
                // The track and event are handed to a task that runs on the IO executor. The cast
                // assumes that executor is a ThreadPoolExecutor and throws ClassCastException
                // otherwise.
                Executor executor = ThreadPools.IoExecutorHolder.executor;
                androidx.window.layout.DeferredPayloadAction task = new androidx.window.layout.DeferredPayloadAction(track, event, 11);
                ((ThreadPoolExecutor) executor).execute(task);
                break;
            case 3:
                Context context = AppContext.context;
                // AppContext.context must be set before this runs. When it is null the Kotlin
                // helper throws UninitializedPropertyAccessException, and the throw null only ends
                // the branch.
                if (context == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("context");
                    throw null;
                }
                ToastUtils.showToast(context, context.getString(R.string.melody_common_spp_over_le_connected_failed_tips));
                break;
            case 4:
                LiveData liveData = DeviceRepository.Companion.getInstance().getDevices();
                // Each run adds a new forever observer and nothing here removes it, so running
                // this twice leaves two observers on every device-list change.
                liveData.observeForever(new CallbackObserver(DeviceListUpdater.INSTANCE, 5));
                break;
            default:
                // compareAndSet lets only the run that flips the flag from false to true register
                // the privacy observer, even when runs race on several threads. Type 5 and any
                // higher type land here.
                if (BleSupportChecker.initialized.compareAndSet(false, true)) {
                    BleSupportChecker.privacyLiveData.observeForever(BleSupportChecker.privacyObserver);
                }
                break;
        }
    }
}
