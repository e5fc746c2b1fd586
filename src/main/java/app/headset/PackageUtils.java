/*
 * Package-name helpers: choosing the component permission string for the running app, testing
 * whether the running app is one of two named packages, and asking PackageManager whether another
 * package is installed.
 */
package app.headset;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import app.utils.Logger2;

/**
 * 封装应用相关工具类
 */
public class PackageUtils {
    public static String getComponentSafePermission(Context context) {
        // The permission is picked by the app's own package name. Any package not matched falls
        // through to the oplus permission.
        if ("com.coloros.oppopods".equals(context.getPackageName())) {
            return "oppo.permission.OPPO_COMPONENT_SAFE";
        }
        return "com.heytap.headset".equals(context.getPackageName()) ? "com.heytap.headset.permission.COMPONENT_SAFE"
                : "com.ixlalor.twspods".equals(context.getPackageName()) ? "oneplus.permission.twspods"
                : "oplus.permission.OPLUS_COMPONENT_SAFE";
    }

    public static boolean isHeytapHeadsetApp(Context context) {
        return "com.heytap.headset".equals(context.getPackageName());
    }

    public static boolean isOplusMelodyApp(Context context) {
        return "com.oplus.melody".equals(context.getPackageName());
    }

    /**
     * 检查应用是否已安装
     *
     * @param context 上下文
     * @param packageName 包名
     * @return 是否安装
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        // A null context, an empty name, a missing PackageManager or an unknown package all yield
        // false; an unknown package also logs the exception.
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return false;
        }

        ApplicationInfo applicationInfo = null;
        try {
            // Flag 0 asks for no extra metadata, since only whether the lookup succeeds matters.
            applicationInfo = packageManager.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.e("BtPhoneUtils", "isPkgInstalled: ", e);
            return false;
        }
        boolean originInstall = applicationInfo != null;
        Logger2.i("BtPhoneUtils", "isPkgInstalled: packageName = " + packageName + " install = " + originInstall);
        return originInstall;
    }
}
