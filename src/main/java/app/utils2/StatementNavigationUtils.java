/*
 * Opens the app's statement screen and reacts when it closes. A launch request passes up to three
 * guards in order (isRejectDialog, a fast-click check, then whether discovery is showing), and
 * only then builds an intent for the package's own STATEMENT action. switchObserver runs
 * onStatementExitAction whenever an exit from the statement activity is reported.
 */
package app.utils2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.common3.ByteUtil;
import app.executor.FragmentLoader;
import app.utils.ActivityLauncher;
import app.utils.AppConfig2;
import app.utils.IntentUtils;
import app.utils.Logger2;

import com.oplus.melody.common.addon.MelodyAppEnterInfo;
import com.oplus.melody.common.addon.MelodyAppExitInfo;
import com.oplus.melody.common.addon.MelodyOnAppSwitchObserver;

public class StatementNavigationUtils {
    /**
     * Set by callers; it runs on every reported exit from the statement activity while non-null,
     * and nothing here clears it.
     */
    public static Runnable onStatementExitAction = null;
    public static final MelodyOnAppSwitchObserver switchObserver = new MelodyOnAppSwitchObserver() {
        @Override
        public void onActivityEnter(MelodyAppEnterInfo melodyAppEnterInfo) {
            Logger2.debug("StatementNavigationUtils", "onActivityEnter , info = " + melodyAppEnterInfo);
        }

        @Override
        public void onActivityExit(MelodyAppExitInfo melodyAppExitInfo) {
            Logger2.debug("StatementNavigationUtils", "onActivityExit , info = " + melodyAppExitInfo);
            if (TextUtils.equals(melodyAppExitInfo.getTargetName(), "com.oplus.melody.component.statement.StatementActivity")) {
                // Read into a local, so the null check and the call use the same value even if the
                // field changes in between.
                Runnable exitAction = StatementNavigationUtils.onStatementExitAction;
                if (exitAction != null) {
                    exitAction.run();
                }
            }
        }

        @Override
        public void onAppEnter(MelodyAppEnterInfo melodyAppEnterInfo) {
        }

        @Override
        public void onAppExit(MelodyAppExitInfo melodyAppExitInfo) {
        }
    };

    /**
     * Applies the discovery check (last argument true) and passes no extra flags or extras.
     */
    public static boolean jumpToStatementActivityWithProduct(Context context, String str, int i10) {
        if (AppConfig2.isRejectDialog(context, 32)) {
            Logger2.warn("StatementNavigationUtils", "jumpToStatementActivity rejected by isRejectDialog");
            return false;
        }
        return jumpToStatementActivityImpl(context, str, i10, 0, null, true);
    }

    public static boolean jumpToStatementActivity(Context context) {
        return jumpToStatementActivityWithProduct(context, null, 0);
    }

    /**
     * Returns false when any guard rejects the request, and true once the launch call has been
     * made. The discovery check is skipped when z10 is false, and a reflection result that is not
     * a Boolean does not block the launch.
     */
    public static boolean jumpToStatementActivityImpl(Context context, String str, int i10, int i11, Bundle bundle, boolean z10) {
        if (ByteUtil.isFastClick()) {
            Logger2.warn("StatementNavigationUtils", "jumpToStatementActivity rejected by isFastDoubleClick");
            return false;
        }
        FragmentLoader loader = FragmentLoader.load("com.oplus.melody.component.coveraction.DiscoveryActionManager");
        loader.target = loader.invoke("getInstance");
        Object isDiscoveryShowing = loader.invoke("isDiscoveryShowing");
        if (z10 && isDiscoveryShowing instanceof Boolean && (Boolean) isDiscoveryShowing) {
            Logger2.warn("StatementNavigationUtils", "jumpToStatementActivity rejected by isDiscoveryShowing");
            return false;
        }
        String pkg = context.getPackageName();
        String action = pkg + ".intent.action.STATEMENT";
        Intent intent = new Intent(action);
        intent.setPackage(pkg);
        intent.addFlags(805306368);
        // Product extras are added only for a non-empty id, and the colour is sent as a decimal
        // string; for example, 5 becomes "5".
        if (!TextUtils.isEmpty(str)) {
            intent.putExtra("product_id", str);
            intent.putExtra("product_color", String.valueOf(i10));
        }
        // Bundle extras are merged afterwards, so a bundle key equal to product_id or
        // product_color replaces that value.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        IntentUtils.addOplusFlags(intent, i11);
        ActivityLauncher.startActivity(context, intent);
        return true;
    }
}
