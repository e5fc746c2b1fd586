/*
 * Base activity for the app's screens. Before the base context is attached, it rescales the
 * display density; onCreate then sets up the window and layout. It also keeps shared static state
 * in step with the lifecycle. A static counter in MessengerClientHelper goes up in onCreate and
 * down in onDestroy, so the activity that takes it from 0 binds a service on the application
 * context and the one that returns it to 0 unbinds. NetworkMonitor stays registered from onCreate
 * to onDestroy, and networkListener observes IntegerValue events only between onStart and onStop.
 */
package activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;

import androidx.appcompat.app.AppCompatActivity;

import bluetooth.bridge.CallbackDispatcher;
import config.AppConfig2;
import app.executor.FragmentLoader;
import app.executor.MelodyTask;
import app.executor.MessengerClientHelper;
import app.executor.MessengerThreadHelper;
import app.executor.ObserverRegistry;
import format.IntLogFormatter;
import app.config2.BooleanValue;
import network.NetworkMonitor;
import app.process.ProcessUtils;
import app.common2.StringUtils;
import app.task.TypedArg;
import app.routing.ActivityTracker;
import app.utils.AppContext;
import utils.BaseLegacy20Utils;
import app.utils.Logger2;
import app.utils.ScreenUtils;
import value.IntegerValue;
import melody.whitelist.WhiteListRepository;

import com.ixlalor.twspods.R;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

public abstract class BaseActivity extends AppCompatActivity {
    public static final int DEFAULT_FLAG = 0;
    /**
     * Filled lazily by getLogTag with the runtime subclass's simple name, so each subclass logs
     * under its own tag rather than BaseActivity.
     */
    public String simpleName;
    /**
     * Set in onCreate to an instance of a class loaded by name for beta or RC/trial builds, as
     * reported by AppConfig2, and to null for every other build, so each later read is guarded by
     * a null check.
     */
    public Object lifecycleDelegate = null;
    /**
     * Added to ObserverRegistry for IntegerValue events in onStart and removed in onStop; being
     * final, the same instance is passed to both calls so the removal matches the registration.
     */
    public final Consumer<IntegerValue> networkListener = new CallbackDispatcher(this, 2);

    /**
     * The name is computed once per instance and reused for every log line.
     */
    public final String getLogTag() {
        if (this.simpleName == null) {
            this.simpleName = getClass().getSimpleName();
        }
        return this.simpleName;
    }

    /**
     * Reads a boolean attribute from the activity's theme, which defaults to false when the theme
     * does not set it. onCreate calls this twice, and each call reads the theme again and logs the
     * result.
     */
    public final boolean isQuickDialog() {
        TypedArray obtainStyledAttributes = getTheme().obtainStyledAttributes(new int[]{R.attr.ixsaLinIsQuickDialog});
        boolean quickDialog = obtainStyledAttributes.getBoolean(0, false);
        Logger2.debug(getLogTag(), "isQuickDialog " + quickDialog);
        // The TypedArray must be recycled after use, so the value is held in a local first and
        // returned afterwards.
        obtainStyledAttributes.recycle();
        return quickDialog;
    }

    /**
     * Swaps in a context with an adjusted densityDpi before the activity's resources exist, so
     * views inflate at the chosen density. Two branches pick the target density, depending on the
     * context's package name. Both keep the original context if resources, configuration or
     * display metrics are null, or if the target is -1 or equals the current density; the second
     * also keeps it when the resolution setting is 2.
     */
    @Override // android.content.ContextWrapper
    public void attachBaseContext(Context context) {
        List<String> packageNames = BaseLegacy20Utils.packageNames;
        // Branch for one specific package name: the target comes from the screen's shorter pixel
        // side, and the smallest width is never allowed to drop below 360dp.
        if ("com.heytap.headset".equals(context.getPackageName())) {
            Resources resources = context.getResources();
            Context displayContext = context;
            if (resources != null) {
                Configuration configuration = resources.getConfiguration();
                if (configuration != null) {
                    DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                    if (displayMetrics != null) {
                        int densityDpi = configuration.densityDpi;
                        // Read before the width lookup so it can serve as the fallback and appear
                        // in the log.
                        int initialDensity = ScreenUtils.getInitialDisplayDensity();
                        StringBuilder builder = StringUtils.newBuilder("getDefaultDisplayContext smallestScreenWidthDp = ");
                        builder.append(configuration.smallestScreenWidthDp);
                        builder.append(", screenWidthDp = ");
                        builder.append(configuration.screenWidthDp);
                        builder.append(", oldscreenHeightDp = ");
                        StringUtils.appendPair(builder, configuration.screenHeightDp, ", oldDensityDpi = ", densityDpi,
                                ", getInitialDisplayDensity = ");
                        Logger2.debug("DisplayUtils",
                                builder.append(initialDensity)
                                .append(", Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels) = ")
                                .append(Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels)).toString());
                        // Uses the shorter pixel side so portrait and landscape give the same
                        // density; a -1 result from this lookup falls back to the initial display
                        // density.
                        int newDensityDpi = ScreenUtils.getDensityForWidth(Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels));
                        if (newDensityDpi == -1) {
                            newDensityDpi = initialDensity;
                        }
                        // Both lookups gave -1: only an error is logged, and displayContext stays
                        // the original context.
                        if (newDensityDpi == -1) {
                            Logger2.error("DisplayUtils",
                                    new StringBuilder("getDefaultDisplayContext invalid newDensityDpi = ").append(newDensityDpi)
                                    .append(", oldDensityDpi = ").append(densityDpi).append(", screenWidthDp = ").append(configuration.screenWidthDp)
                                    .append(", screenHeightDp = ").append(configuration.screenHeightDp)
                                    .append(", getInitialDisplayDensity = ").append(ScreenUtils.getInitialDisplayDensity())
                                    .append(", getDensityFromSwitch = ").append(ScreenUtils.getDensityFromSwitch())
                                    .append(", widthPixels=")
                                    .append(Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels))
                                    .toString());
                        } else if (newDensityDpi != densityDpi) {
                            // Copies the configuration so the original is untouched, then rescales
                            // dp sizes by old/new density, because the pixel size is fixed and dp
                            // = px * 160 / dpi.
                            Configuration newConfiguration = new Configuration(configuration);
                            newConfiguration.densityDpi = newDensityDpi;
                            // Example: smallestScreenWidthDp 411 at 480 dpi with a 560 dpi target
                            // gives scaledWidth = 197280 and smallestWidth = 197280 / 560 = 352.
                            int scaledWidth = newConfiguration.smallestScreenWidthDp * densityDpi;
                            int smallestWidth = scaledWidth / newDensityDpi;
                            // keep the smallest width at no less than 360dp
                            if (smallestWidth < 360) {
                                // Below 360dp, the density is lowered so the shorter side is
                                // exactly 360dp. In the example, 197280 / 360 = 548 dpi, and
                                // screenWidthDp is then rescaled by 480 / 548 instead of the
                                // requested density.
                                int adjustedDensityDpi = newConfiguration.densityDpi = scaledWidth / 360;
                                newConfiguration.smallestScreenWidthDp = 360;
                                newConfiguration.screenWidthDp = newConfiguration.screenWidthDp * densityDpi / adjustedDensityDpi;
                            } else {
                                // At or above 360dp the requested density stands. For example,
                                // 400dp at 480 dpi with a 420 dpi target gives 192000 / 420 =
                                // 457dp.
                                newConfiguration.smallestScreenWidthDp = smallestWidth;
                                newConfiguration.screenWidthDp = newConfiguration.screenWidthDp * densityDpi / newDensityDpi;
                            }
                            StringBuilder newBuilder = StringUtils.newBuilder("getDefaultDisplayContext smallestScreenWidthDp = ");
                            newBuilder.append(newConfiguration.smallestScreenWidthDp);
                            newBuilder.append(", screenWidthDp = ");
                            newBuilder.append(newConfiguration.screenWidthDp);
                            newBuilder.append(", screenHeightDp = ");
                            StringUtils.appendPair(newBuilder, newConfiguration.screenHeightDp, ", oldDensityDpi = ", densityDpi,
                                    ", newDensityDpi = ");
                            Logger2.info("DisplayUtils", newBuilder.append(newConfiguration.densityDpi).toString());
                            // createConfigurationContext returns a new context whose resources use
                            // newConfiguration, and that context is then passed to
                            // super.attachBaseContext.
                            displayContext = context.createConfigurationContext(newConfiguration);
                        } else {
                            IntLogFormatter.log("getDefaultDisplayContext same densityDpi = ", newDensityDpi, "DisplayUtils");
                        }
                    }
                }
            }
            // Reached on every path of this branch, with either the adjusted or the original
            // context.
            super.attachBaseContext(displayContext);
        } else {
            // Default branch: it starts from the initial display density. A width-based density or
            // a resolution-switch density may replace it, unless a secure setting asks to keep the
            // context as it is.
            Resources resources = context.getResources();
            Context displayContext = context;
            if (resources != null) {
                Configuration configuration = resources.getConfiguration();
                if (configuration != null) {
                    DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                    if (displayMetrics != null) {
                        int densityDpi = configuration.densityDpi;
                        int newDensityDpi = ScreenUtils.getInitialDisplayDensity();
                        // resolution id 2 keeps the context as it is
                        boolean keepDefault = false;
                        // When shouldUseWidthDensity holds, the width result is used as is with no
                        // fallback, so a -1 here ends in the error log below.
                        if (BaseLegacy20Utils.shouldUseWidthDensity(AppContext.context)) {
                            newDensityDpi = ScreenUtils.getDensityForWidth(Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels));
                        } else {
                            // Whether the default display supports resolution switching is probed
                            // once per process and cached in a static Boolean, where null means
                            // not yet probed.
                            Boolean cached = ScreenUtils.supportResolutionSwitch;
                            boolean resolutionSwitch;
                            if (cached != null) {
                                resolutionSwitch = cached;
                            } else {
                                // Set to false before probing, so a missing display leaves false
                                // cached and the probe is not repeated.
                                ScreenUtils.supportResolutionSwitch = Boolean.FALSE;
                                // Display id 0 is the default display.
                                Display display = ((DisplayManager) context.getApplicationContext()
                                        .getSystemService("display")).getDisplay(0);
                                if (display != null) {
                                    Display.Mode[] supportedModes = display.getSupportedModes();
                                    // Only distinct physical widths count: modes 1080, 1080 and
                                    // 1440 give the set {1080, 1440}, size 2, so switching is
                                    // supported; modes that differ only in refresh rate count
                                    // once.
                                    androidx.collection.ArraySet<Integer> physicalWidths = new androidx.collection.ArraySet<>(supportedModes.length);
                                    for (Display.Mode mode : supportedModes) {
                                        physicalWidths.add(mode.getPhysicalWidth());
                                    }
                                    Logger2.info("DisplayUtils", "isSupportResolutionSwitch " + physicalWidths);
                                    ScreenUtils.supportResolutionSwitch = physicalWidths.size() > 1;
                                }
                                Logger2.warning("DisplayUtils",
                                        StringUtils.newBuilder("isSupportResolutionSwitch sIsSupportResolutionSwitch = ")
                                        .append(ScreenUtils.supportResolutionSwitch).toString());
                                resolutionSwitch = ScreenUtils.supportResolutionSwitch;
                            }
                            // The switch density replaces the initial one only when switching is
                            // supported and that density is not -1.
                            if (resolutionSwitch && ScreenUtils.getDensityFromSwitch() != -1) {
                                newDensityDpi = ScreenUtils.getDensityFromSwitch();
                            }
                            // Read on every attach, not cached. A missing setting throws
                            // SettingNotFoundException, which is logged and leaves keepDefault
                            // false.
                            try {
                                int resolutionId = Settings.Secure.getInt(context.getContentResolver(),
                                        "oplus_customize_screen_resolution_adjust");
                                Logger2.debug("DisplayUtils", "resolutionId:" + resolutionId);
                                if (resolutionId == 2) {
                                    keepDefault = true;
                                }
                            } catch (Settings.SettingNotFoundException e) {
                                Logger2.error("DisplayUtils",
                                        StringUtils.newBuilder("get resolutionId error:").append(e.getMessage()).toString());
                            }
                        }
                        // With keepDefault the original context is used, whatever density was
                        // computed above.
                        if (!keepDefault) {
                            if (newDensityDpi == -1) {
                                Logger2.error("DisplayUtils",
                                        new StringBuilder("getDefaultDisplayContext invalid newDensityDpi = ").append(newDensityDpi)
                                        .append(", getInitialDisplayDensity = ").append(ScreenUtils.getInitialDisplayDensity())
                                        .append(", getDensityFromSwitch = ").append(ScreenUtils.getDensityFromSwitch())
                                        .append(", widthPixels=")
                                        .append(Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels))
                                        .toString());
                            } else if (newDensityDpi != densityDpi) {
                                Configuration newConfiguration = new Configuration(configuration);
                                newConfiguration.densityDpi = newDensityDpi;
                                // Both widths scale by old/new density: screenWidthDp 411 at 480
                                // dpi with a 420 dpi target gives 411 * 480 / 420 = 469 after
                                // integer division. screenHeightDp is left unchanged in both
                                // branches.
                                newConfiguration.screenWidthDp = newConfiguration.screenWidthDp * densityDpi / newDensityDpi;
                                newConfiguration.smallestScreenWidthDp = newConfiguration.smallestScreenWidthDp
                                        * densityDpi / newDensityDpi;
                                StringBuilder builder = StringUtils.newBuilder("getDefaultDisplayContext new smallestScreenWidthDp = ");
                                builder.append(newConfiguration.smallestScreenWidthDp);
                                builder.append(", screenWidthDp = ");
                                StringUtils.appendPair(builder, newConfiguration.screenWidthDp, ", oldDensityDpi = ",
                                        densityDpi, ", newDensityDpi = ");
                                Logger2.info("DisplayUtils", builder.append(newDensityDpi).toString());
                                displayContext = context.createConfigurationContext(newConfiguration);
                            } else {
                                IntLogFormatter.log("getDefaultDisplayContext same densityDpi = ", newDensityDpi, "DisplayUtils");
                            }
                        }
                    }
                }
            }
            super.attachBaseContext(displayContext);
        }
    }

    /**
     * Layout passed to setContentView in onCreate; subclasses override it. A layout used under
     * ErrorStateActivity must contain melody_ui_error_view_stub, which that class looks up right
     * after this.
     */
    public int getLayoutResId() {
        return R.layout.melody_ui_main_layout;
    }

    /**
     * The default only logs; ErrorStateActivity overrides it to retry when the network comes back.
     */
    public void onNetworkChanged(int state) {
        IntLogFormatter.log("onNetworkChanged ", state, getLogTag());
    }

    /**
     * Only logs; the density adjustment made in attachBaseContext is not applied again here.
     */
    @Override // android.content.ComponentCallbacks
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        Logger2.debug(getLogTag(), "onConfigurationChanged newConfig = " + configuration);
    }

    /**
     * adaptActivity and the transition override run before super.onCreate, and setContentView runs
     * right after it. Subclasses that call super.onCreate first can therefore find their views
     * immediately.
     */
    @Override // android.app.Activity
    public void onCreate(Bundle bundle) {
        BaseLegacy20Utils.adaptActivity(this);
        if (isQuickDialog()) {
            // Zero animation resources turn off the opening transition for quick-dialog themes.
            overridePendingTransition(0, 0);
        }
        super.onCreate(bundle);
        setContentView(getLayoutResId());
        ActivityTracker.Holder.INSTANCE.attach(this);
        // Beta and RC/trial builds each load a class by name and create it with this activity
        // wrapped in a TypedArg typed as BaseActivity; other builds keep no delegate.
        if (AppConfig2.getInstance().isBeta()) {
            this.lifecycleDelegate = FragmentLoader.load("com.oplus.melody.demo.beta.DemoBetaLifecycleImpl").create(new TypedArg(BaseActivity.class, this));
        } else if (AppConfig2.getInstance().isRcOrTrail()) {
            this.lifecycleDelegate = FragmentLoader.load("com.oplus.melody.demo.rc.DemoRcLifecycleImpl").create(new TypedArg(BaseActivity.class, this));
        } else {
            this.lifecycleDelegate = null;
        }
        Object earScanFragment = this.lifecycleDelegate;
        if (earScanFragment != null) {
            Objects.requireNonNull(earScanFragment);
        }
        if (!isQuickDialog()) {
            // Quick dialogs skip this window setup. Other screens get immersive flags and a
            // card-background light navigation bar. They are also locked to portrait (orientation
            // 1) below a smallest width of 610dp, except under the package name special-cased in
            // attachBaseContext.
            if (!"com.heytap.headset".equals(getPackageName()) && getResources().getConfiguration().smallestScreenWidthDp < 610) {
                setRequestedOrientation(1);
            }
            ScreenUtils.applyImmersive(this, true, true, true, true);
            ScreenUtils.setNavigationBarColor(this, getColor(R.color.coui_color_background_with_card));
            ScreenUtils.setLightNavigation(this, true);
        }
        // Paired with NetworkMonitor.unregister in onDestroy.
        NetworkMonitor.register(this);
        MessengerClientHelper messengerClientHelper = MessengerClientHelper.INSTANCE;
        AtomicInteger atomicInteger = MessengerClientHelper.sequence;
        // getAndIncrement returns the count before this activity, so only the activity that moves
        // it from 0 to 1 binds; later ones only increment.
        if (atomicInteger.getAndIncrement() == 0) {
            Intent intent = new Intent();
            Context applicationContext = getApplicationContext();
            intent.setClassName(applicationContext, "com.oplus.melody.alive.MelodyAliveService");
            // Binding through the application context lets the connection outlive this activity.
            // Flag 1 is Context.BIND_AUTO_CREATE, and each bind also dispatches
            // BooleanValue(true).
            applicationContext.bindService(intent, MessengerClientHelper.serviceConnection, 1);
            ObserverRegistry.dispatchEvent(new BooleanValue(true));
            Runnable runnable = MessengerClientHelper.pendingUnbind;
            // A runnable posted by an earlier last onDestroy is cancelled here, because a live
            // activity exists again.
            if (runnable != null) {
                MessengerThreadHelper messengerThreadHelper = MessengerThreadHelper.INSTANCE;
                MessengerThreadHelper.getHandler().removeCallbacks(runnable);
            }
        }
        // Logs the counter after the increment, for example count=1 for the first activity.
        StringBuilder builder = StringUtils.newBuilder("bind id=");
        builder.append(MessengerClientHelper.pid);
        builder.append(" count=");
        builder.append(atomicInteger);
        builder.append(" codes=");
        builder.append(messengerClientHelper.getListeningIds());
        Logger2.debug("MelodyMessengerClientHelper", builder.toString());
    }

    /**
     * Mirrors onCreate: it decrements the shared counter and tears down the binding at zero, then
     * unregisters NetworkMonitor before super.onDestroy.
     */
    @Override // android.app.Activity
    public void onDestroy() {
        Object earScanFragment = this.lifecycleDelegate;
        if (earScanFragment != null) {
            Objects.requireNonNull(earScanFragment);
        }
        MessengerClientHelper messengerClientHelper = MessengerClientHelper.INSTANCE;
        AtomicInteger atomicInteger = MessengerClientHelper.sequence;
        // Only the activity that brings the counter back to 0 unbinds and dispatches
        // BooleanValue(false); this relies on each onCreate having incremented it exactly once.
        if (atomicInteger.decrementAndGet() == 0) {
            Context applicationContext = getApplicationContext();
            applicationContext.unbindService(MessengerClientHelper.serviceConnection);
            ObserverRegistry.dispatchEvent(new BooleanValue(false));
            // In a process whose name differs from the package name, MelodyTask.CHECK_FUTURE is
            // stored as the pending runnable, but only if none is stored yet.
            if (MessengerClientHelper.pendingUnbind == null && !TextUtils.equals(applicationContext.getPackageName(), ProcessUtils.getProcessName(applicationContext))) {
                MessengerClientHelper.pendingUnbind = MelodyTask.CHECK_FUTURE;
            }
            Runnable runnable = MessengerClientHelper.pendingUnbind;
            if (runnable != null) {
                MessengerThreadHelper messengerThreadHelper = MessengerThreadHelper.INSTANCE;
                // The pending runnable runs 30 seconds later on the messenger handler, unless a
                // new first onCreate removes it in the meantime.
                MessengerThreadHelper.getHandler().postDelayed(runnable, TimeUnit.SECONDS.toMillis(30L));
            }
        }
        StringBuilder builder = StringUtils.newBuilder("unbind id=");
        builder.append(MessengerClientHelper.pid);
        builder.append(" count=");
        builder.append(atomicInteger);
        builder.append(" codes=");
        builder.append(messengerClientHelper.getListeningIds());
        Logger2.debug("MelodyMessengerClientHelper", builder.toString());
        NetworkMonitor.unregister(this);
        super.onDestroy();
    }

    @Override // android.app.Activity
    public void onPause() {
        Object earScanFragment = this.lifecycleDelegate;
        if (earScanFragment != null) {
            Objects.requireNonNull(earScanFragment);
        }
        super.onPause();
    }

    @Override // androidx.appcompat.app.AppCompatActivity, android.app.Activity
    public void onResume() {
        super.onResume();
        Object earScanFragment = this.lifecycleDelegate;
        if (earScanFragment != null) {
            Objects.requireNonNull(earScanFragment);
        }
    }

    @Override // androidx.appcompat.app.AppCompatActivity, android.app.Activity
    public void onStart() {
        super.onStart();
        Object earScanFragment = this.lifecycleDelegate;
        if (earScanFragment != null) {
            Objects.requireNonNull(earScanFragment);
        }
        // The whitelist repository is refreshed on every start, not once per creation.
        WhiteListRepository.getInstance().refresh();
        // Observing only while started means IntegerValue events do not reach a stopped activity.
        ObserverRegistry.addObserver(this.networkListener, IntegerValue.class);
    }

    @Override // androidx.appcompat.app.AppCompatActivity, android.app.Activity
    public void onStop() {
        Object earScanFragment = this.lifecycleDelegate;
        if (earScanFragment != null) {
            Objects.requireNonNull(earScanFragment);
        }
        // Removed before super.onStop, the reverse of onStart's order.
        ObserverRegistry.removeObserver(this.networkListener);
        super.onStop();
    }
}
