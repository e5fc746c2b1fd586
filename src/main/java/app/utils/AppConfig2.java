package app.utils;

import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.view.WindowManager;

import com.ixlalor.twspods.R;
import com.oplus.os.OplusBuild;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Which of its packages the app runs as, on which phone, and what follows from that. The vendor's
 * own apps (variants A, B and C) get the full feature set; the hey package, made for phones of
 * other brands, gets the reduced one and cannot run on the vendor's ROM. Also the app's name and
 * versions. The build settings themselves are {@link config.AppConfig2}.
 */
public final class AppConfig2 {

    public static final String PACKAGE_VARIANT_A = "com.oplus.melody";
    public static final String PACKAGE_VARIANT_B = "com.coloros.oppopods";
    public static final String PACKAGE_VARIANT_C = "com.ixlalor.twspods";
    public static final String PACKAGE_HEY = "com.heytap.headset";

    /** The packages that the app ships as, read under several names. */
    public static final List<String> PACKAGE_LIST = Collections.unmodifiableList(
            Arrays.asList(PACKAGE_VARIANT_A, PACKAGE_VARIANT_B, PACKAGE_VARIANT_C, PACKAGE_HEY));
    public static final List<String> PACKAGE_NAMES = PACKAGE_LIST;
    public static final List<String> STRING_LIST = PACKAGE_LIST;
    public static final List<String> CONFIG_LIST = PACKAGE_LIST;
    public static final List<String> packageNames = PACKAGE_LIST;
    public static final List<String> names = PACKAGE_LIST;

    private static final List<String> VENDOR_BRANDS = Arrays.asList("oppo", "oneplus", "realme");

    private static volatile String appVersion;

    private AppConfig2() {
    }

    private static boolean isPackage(Context context, String name) {
        return context != null && name.equals(context.getPackageName());
    }

    public static boolean isVariantA(Context context) {
        return isPackage(context, PACKAGE_VARIANT_A);
    }

    public static boolean isVariantB(Context context) {
        return isPackage(context, PACKAGE_VARIANT_B);
    }

    public static boolean isVariantC(Context context) {
        return isPackage(context, PACKAGE_VARIANT_C);
    }

    public static boolean isHeyMelodyPackage(Context context) {
        return isPackage(context, PACKAGE_HEY);
    }

    public static boolean isHeyMelody(Context context) {
        return isHeyMelodyPackage(context);
    }

    public static boolean isOplusApp(Context context) {
        return isVariantA(context);
    }

    /** The package that keeps the older oppopods links. */
    public static boolean isLegacyPackage(Context context) {
        return isVariantB(context);
    }

    /** A phone of the vendor's brands. */
    public static boolean isOplusDevice(Context context) {
        return VENDOR_BRANDS.contains(String.valueOf(Build.BRAND).toLowerCase());
    }

    private static boolean isColorOs() {
        return OplusBuild.getOplusOSVERSION() > 0;
    }

    /* The hey package on the vendor's ROM is refused. */

    public static boolean isAppNotSupport(Context context) {
        return isHeyMelodyPackage(context) && isColorOs();
    }

    public static boolean isIncompatibleApp() {
        return isAppNotSupport(AppContext.context);
    }

    public static boolean isColorOsIncompatible() {
        return isIncompatibleApp();
    }

    public static boolean isIncompatibleColorOs() {
        return isIncompatibleApp();
    }

    public static boolean isOsIncompatible() {
        return isIncompatibleApp();
    }

    public static boolean isRejectDialog(Context context) {
        return isAppNotSupport(context);
    }

    public static boolean isRejectDialog(Context context, int dialogType) {
        return isAppNotSupport(context);
    }

    /** Discovery pop-ups need the vendor's ROM. */
    public static boolean shouldRejectDiscovery(Context context) {
        return !isColorOs() || isAppNotSupport(context);
    }

    /* The reduced feature set of the hey package. */

    public static boolean isRestricted(Context context) {
        return isHeyMelodyPackage(context);
    }

    public static boolean isFeatureLimited(Context context) {
        return isHeyMelodyPackage(context);
    }

    public static boolean isRenameHidden(Context context) {
        return isHeyMelodyPackage(context);
    }

    public static boolean isListeningMusicUnavailable(Context context) {
        return isHeyMelodyPackage(context);
    }

    public static boolean isHeyDiscoveryEnabled(Context context) {
        return isHeyMelodyPackage(context);
    }

    /** The app's own discovery popup is for phones without the vendor's ROM, which has its own. */
    public static boolean isSupportHeyDiscovery() {
        return !isColorOs();
    }

    public static boolean isBrandCheckEnabled() {
        return isHeyMelodyPackage(AppContext.context);
    }

    /** The vendor's statistics are sent by the vendor's apps only. */
    public static boolean isTrackDisabled() {
        return isHeyMelodyPackage(AppContext.context);
    }

    public static boolean isSupportedBuild() {
        return !isHeyMelodyPackage(AppContext.context);
    }

    public static boolean isPopupSupported(Context context) {
        return !isHeyMelodyPackage(context);
    }

    public static boolean isSupported(Context context) {
        return !isHeyMelodyPackage(context);
    }

    /** Phones of other brands get the limited feature set. */
    public static boolean isLimited(Context context) {
        return !isOplusDevice(context);
    }

    /* Features of the vendor's apps on the vendor's phones. */

    public static boolean isEnabled(Context context) {
        return isVariantA(context) || isVariantB(context) || isVariantC(context);
    }

    /** The vendor's apps show the guide and statement pages. */
    public static boolean isAvailable(Context context) {
        return isEnabled(context);
    }

    public static boolean isCompatSupported(Context context) {
        return isEnabled(context) && isOplusDevice(context);
    }

    public static boolean isAccountSupported(Context context) {
        return isEnabled(context) && isOplusDevice(context) && !isOverseas();
    }

    public static boolean isFeatureEnabled(Context context) {
        return isOplusDevice(context);
    }

    public static boolean isFeatureDisabled(Context context) {
        return !isOplusDevice(context);
    }

    /** Other brands' radios read weaker, so their scan threshold is lowered. */
    public static boolean shouldLowerMinRssi(Context context) {
        return !isOplusDevice(context);
    }

    /** This package's Bluetooth core takes the raw scan results itself. */
    public static boolean shouldForwardScanResult(Context context) {
        return isVariantC(context);
    }

    public static boolean isRealmeSupported() {
        return "realme".equalsIgnoreCase(Build.BRAND) || isVariantA(AppContext.context);
    }

    /** The legal notices of the vendor's phones that ship them. */
    public static boolean isOpLegalSupported() {
        return "oneplus".equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isStatementPageAvailable(Activity activity) {
        return activity != null && new Intent("android.oem.intent.action.OP_LEGAL")
                .resolveActivity(activity.getPackageManager()) != null;
    }

    /** The string resource of the app's name, which the statement links to. */
    public static int getContentResId(Context context) {
        return context.getApplicationInfo().labelRes;
    }

    /** An export build: the region flavor of the app's BuildConfig is "export". */
    public static boolean isOverseas() {
        try {
            Object region = Class.forName(R.class.getPackage().getName() + ".BuildConfig")
                    .getField("FLAVOR_region").get(null);
            return "export".equalsIgnoreCase(String.valueOf(region));
        } catch (ReflectiveOperationException | RuntimeException e) {
            return false;
        }
    }

    /* Phone state. */

    public static boolean isBtPermissionRequired(Context context) {
        return Build.VERSION.SDK_INT >= 31;
    }

    public static boolean hasBluetoothPermission(Context context) {
        return !isBtPermissionRequired(context) || context.checkSelfPermission(
                Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isBluetoothRestricted() {
        return BluetoothAdapter.getDefaultAdapter() == null;
    }

    public static boolean isNetworkAllowed(Context context) {
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        return manager != null && manager.getActiveNetwork() != null;
    }

    public static boolean isScreenLocked(Context context) {
        KeyguardManager manager = context.getSystemService(KeyguardManager.class);
        return manager != null && manager.isKeyguardLocked();
    }

    /** A locked screen gets a notification instead of the discovery pop-up. */
    public static boolean shouldShowNotification(Context context) {
        return isScreenLocked(context);
    }

    /** Whether a fullscreen app is on top: no public API tells, so never. */
    public static boolean isTopFullscreen() {
        return false;
    }

    public static void clearScreenOn(Activity activity) {
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /** The picker offers images and videos (1), not every type (0). */
    public static int getPickMode() {
        return 1;
    }

    /* Names and versions. */

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.warn("AppConfig2", "packageInfo " + e);
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info != null ? info.versionName : null;
    }

    public static void initAppVersion(Context context) {
        appVersion = getVersionName(context);
    }

    public static String getAppVersion() {
        if (appVersion == null && AppContext.context != null) {
            initAppVersion(AppContext.context);
        }
        return appVersion;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info != null ? (int) info.getLongVersionCode() : 0;
    }

    public static int getVersionCode() {
        return getVersionCode(AppContext.context);
    }

    /** The version of the data built into this app: the app's own version. */
    public static int getBuiltInVersionCode() {
        return getVersionCode();
    }

    /** The vendor ROM's version, 0 on other ROMs. */
    public static int getOsVersion() {
        return OplusBuild.getOplusOSVERSION();
    }

    public static int getOSVersion() {
        return getOsVersion();
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static int getAndroidVersion(Context context) {
        return Build.VERSION.SDK_INT;
    }

    /** The values that every analytics event carries: the ROM's version, then the app's. */
    public static String getTrackValue() {
        return String.valueOf(getOsVersion());
    }

    public static String getTrackResult() {
        return getAppVersion();
    }
}
