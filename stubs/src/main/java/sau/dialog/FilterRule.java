package sau.dialog;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.appcompat.app.r_2;

/**
 * Stand-in for the SAU client's last check before the update prompt (UpdateChecker). The service's
 * own rules (patch threshold, flags) are not on this machine; the update is shown when the offered
 * version is newer than the installed one.
 */
public class FilterRule {
    public Context context;
    public EarScanFragment pkgInfo;
    public r_2 callback;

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
}
