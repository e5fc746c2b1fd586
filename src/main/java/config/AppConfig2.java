/*
 * Holds build-flavor settings read by reflection from the app's generated BuildConfig class, as a
 * lazily created process-wide singleton. Creating it also registers the activity tracker, sets up
 * Logger2 with the product flavor and logs startup details, including whether this is the main
 * process. The is* methods derive build kinds from the product, region and build-type strings.
 */
package config;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.ixlalor.twspods.R;
import com.oplus.melody.model.util.ExceptionCatchHandler;

import kotlin.Lazy;
import app.executor.FragmentLoader;
import app.lifecycle2.ActivityTracker;
import app.process.ProcessUtils;
import app.utils.AppContext;
import app.utils.Logger2;

public final class AppConfig2 {

    public static volatile AppConfig2 instance;

    public final String buildType;

    public final String region;
    public final String product;

    public final String iotUrl;
    public final String iotMelody;
    public final String collectMusic;

    /**
     * Each field is read by name from the BuildConfig class in the package of R, and each is cast
     * to String.
     */
    public AppConfig2(Context context) {
        Context applicationContext = context.getApplicationContext();
        ((Application) applicationContext).registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
        FragmentLoader buildConfig = FragmentLoader.load(R.class.getPackage().getName() + ".BuildConfig");
        this.buildType = (String) buildConfig.getValue("BUILD_TYPE");
        this.region = (String) buildConfig.getValue("FLAVOR_region");
        this.product = (String) buildConfig.getValue("FLAVOR_product");

        this.iotUrl = (String) buildConfig.getValue("IOT_URL");
        this.iotMelody = (String) buildConfig.getValue("IOT_MELODY");
        this.collectMusic = (String) buildConfig.getValue("COLLECT_MUSIC");
        Logger2.flavor = this.product;
        Logger2.init();
        StringBuilder sb = new StringBuilder();
        sb.append("onCreate ");
        sb.append(applicationContext.getPackageName());
        sb.append(", version: ");
        // The app version is loaded on first use if it has not been loaded yet.
        if (app.utils.AppConfig2.getAppVersion() == null) {
            app.utils.AppConfig2.initAppVersion(applicationContext);
        }
        sb.append((Object) app.utils.AppConfig2.getAppVersion());
        sb.append(", mainProcess: ");
        // True when the current process name equals the package name, i.e. the main process.
        sb.append(TextUtils.equals(applicationContext.getPackageName(), ProcessUtils.getProcessName(applicationContext)));
        sb.append(", region: ");
        sb.append(this.region);
        Logger2.log("MelodyModelManager",sb.toString());

    }

    /**
     * Double-checked locking on the volatile field: once the instance exists the lock is skipped,
     * and the check inside the lock ensures only one instance is built. The exception handler's
     * lazy value is forced only in the main process.
     */
    public static AppConfig2 getInstance() {
        if (instance == null) {
            Context appContext = AppContext.context;
            if (instance == null) {
                synchronized (AppConfig2.class) {
                    if (instance == null) {
                        instance = new AppConfig2(appContext);
                        if (ProcessUtils.isMainProcess(appContext)) {
                            ExceptionCatchHandler handler = (ExceptionCatchHandler) ((Lazy) ExceptionCatchHandler.instanceLazy).getValue();
                        }
                    }
                }
            }
        }
        return instance;
    }

    public boolean isBeta() {
        return "beta".equals(this.product);
    }

    public boolean isNotRelease() {
        return !isRelease();
    }

    /**
     * Region is compared ignoring case, while the product checks are case-sensitive.
     */
    public boolean isExport() {
        return "export".equalsIgnoreCase(this.region);
    }

    public boolean isPall() {
        return "pall".equals(this.product);
    }

    public boolean isRcOrTrail() {
        if ("rc".equals(this.product) || "trail".equals(this.product)) {
            return true;
        }
        return false;
    }

    /**
     * Needs both build type "release" and product "pall"; a release build of the "beta" product is
     * therefore not a release, and isNotRelease returns true for it.
     */
    public boolean isRelease() {
        return "release".equals(this.buildType) && isPall();
    }
}
