package sau.dialog;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.appcompat.app.UpdateCheckCallback;

/**
 * Stand-in for the SAU client's last check before the update prompt (UpdateChecker) and for what
 * the prompt's buttons ask of the update service. The service's own rules (patch threshold, flags)
 * are not on this machine; the update is shown when the offered version is newer than the
 * installed one. The service itself is not here either: a button's request to it is logged.
 */
public class FilterRule {
    public Context context;
    public EarScanFragment pkgInfo;
    public UpdateCheckCallback callback;

    /** 1 shows the update prompt, 0 does not. */
    public int check(String patchPath, Float threshold, Integer flags) {
        try {
            long installed = context.getPackageManager().getPackageInfo(pkgInfo.packageName, 0).getLongVersionCode();
            return pkgInfo.newVersionCode > installed ? 1 : 0;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** What the update dialogs' buttons call (DialogHolder.listener). */
    public interface PatchListener {
        void onUpgrade();

        void onInstall();

        void onLater();

        void onExit();
    }

    /** The update service's side of the buttons: the request for one offered update. */
    public static class UpdateService implements PatchListener {
        private static final String TAG = "SauJar";
        public final EarScanFragment pkgInfo;
        /** The last request a button made of the service (download, install, later, exit), or null. */
        public String request;

        public UpdateService(EarScanFragment pkgInfo) {
            this.pkgInfo = pkgInfo;
        }

        @Override
        public void onUpgrade() {
            ask("download");
        }

        @Override
        public void onInstall() {
            ask("install");
        }

        @Override
        public void onLater() {
            ask("later");
        }

        @Override
        public void onExit() {
            ask("exit");
        }

        /** Keeps the last request for the service and logs it: the service is not on this machine. */
        private void ask(String what) {
            request = what;
            Log.i(TAG, what + " " + pkgInfo.packageName + " " + pkgInfo.newVersionName + ": no update service here");
        }
    }
}
