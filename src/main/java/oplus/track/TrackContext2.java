/*
 * Keeps one tracking context per app code in a static map, each pairing a Context with a
 * TrackConfig. Given a config, the constructor fills its empty fields from AppInfoUtil, modifying
 * the caller's object. Without one, it builds a config from PackageManager, falling back to the
 * shared DEFAULT when the package lookup fails.
 */
package oplus.track;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import util.AppInfoUtil;

public class TrackContext2 {
    /**
     * Plain HashMap; reads go through the static synchronized getInstance and TrackManager writes
     * inside synchronized(TrackContext2.class), which is the same monitor.
     */
    public static Map<String, TrackContext2> instances = new HashMap<>();
    public TrackConfig config;
    public final Context context;

    public TrackContext2(String appCode, Context context, TrackConfig trackConfig) {
        this.context = context;
        if (trackConfig != null) {
            if (TextUtils.isEmpty(trackConfig.packageName)) {
                trackConfig.packageName = AppInfoUtil.getPackageName(context);
            }
            if (TextUtils.isEmpty(trackConfig.versionName)) {
                trackConfig.versionName = AppInfoUtil.getVersionName(context);
            }
            if (TextUtils.isEmpty(trackConfig.appName)) {
                trackConfig.appName = AppInfoUtil.getAppName(context);
            }
            this.config = trackConfig;
            return;
        }
        this.config = createDefaultConfig(context);
    }

    public final TrackConfig createDefaultConfig(Context context) {
        PackageInfo packageInfo;
        PackageManager packageManager = context.getPackageManager();
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("OplusTrack-OTrackContext", "createDefaultConfig PackageManager.NameNotFoundException.");
            packageInfo = null;
        }

        TrackConfig.Builder builder = new TrackConfig.Builder();
        if (packageInfo != null) {
            builder.packageName = packageInfo.packageName;
            builder.versionName = packageInfo.versionName;
            builder.appName = packageInfo.applicationInfo.loadLabel(packageManager).toString();
            return new TrackConfig(builder);
        } else {
            // The shared DEFAULT is returned as-is, so getConfig can recognise this fallback and
            // retry later.
            return TrackConfig.DEFAULT;
        }
    }

    public static synchronized TrackContext2 getInstance(String appCode) {
        return instances.get(appCode);
    }

    public TrackConfig getConfig() {
        // retry reading package info if only the fallback config was available before
        if (TrackConfig.DEFAULT.equals(this.config)) {
            this.config = createDefaultConfig(this.context);
        }
        return this.config;
    }
}
