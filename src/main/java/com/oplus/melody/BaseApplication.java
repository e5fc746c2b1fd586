/*
 * Sets up the application process at start-up. onCreate runs a full start in the main process,
 * where the process name equals the package name, and only init in any other process. init creates
 * the shared AppConfig2 once, installs route resolution for UI paths, and registers the BLE
 * discover policy when basic functions are accepted. Bluetooth work waits until basic functions
 * are accepted and then observes the device manager state; each true value drives
 * dispatchBluetoothPermission, which sets up the Bluetooth manager, business components and
 * notifications. attachBaseContext publishes the context before onCreate runs.
 */
package com.oplus.melody;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.ixlalor.onlineresloader.service.ResUpdateJobService;
import com.oplus.melody.component.coveraction.DiscoveryActionManager;

import ble.OplusBleReceiver;

import bluetooth.bridge.DeviceManagerProvider;

import app.businesscenter.BusinessCenter;

import callback.InitCallback;

import app.utils2.BleSupportChecker;

import com.oplus.melody.component.discovery.DiscoveryDialogActivity;
import com.oplus.melody.component.discovery.DiscoveryJumpActivity;
import com.oplus.melody.component.statement.MyDeviceStatementRqActivity;
import com.oplus.melody.component.statement.PermissionRqActivity;
import com.oplus.melody.component.statement.StatementActivity;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.model.util.ExceptionCatchHandler;

import config.AppConfig2;

import app.executor.FragmentLoader;
import app.executor.MessengerServerHelper;
import app.executor.MessengerThreadHelper;

import device.DeviceInfo2;

import app.analytics.DcsTrackSender;

import fragment.FragmentHolder;

import app.headset3.DraneBexNotifyManager;

import kotlin.Lazy;

import app.melody.MelodyBtManager;

import app.zendedex.ActionObserver;

import app.process.ProcessUtils;

import setup.AppInitializer;

import toast.ToastUtils;

import ui.navigation.MelodyUiManager;

import app.update.check.UpdateCheckConfig;

import app.utils.AppContext;
import utils.AppUtils;
import app.utils.BluetoothPermissionUtils;
import app.utils.Logger;

import melody.whitelist.WhiteListRepository;

import java.util.List;
import java.util.Objects;

public abstract class BaseApplication extends Application {
    private static final String TAG = "MelodyApplication";

    private final Observer<Boolean> mBluetoothPermissionObserver = this::dispatchBluetoothPermission;

    private void init(Context context) {
        // Double-checked locking, so only one AppConfig2 is created even if init runs on several
        // threads; the inner check sees an instance set by another thread while this one waited
        // for the lock.
        if (AppConfig2.instance == null) {
            synchronized (AppConfig2.class) {
                if (AppConfig2.instance == null) {
                    AppConfig2.instance = new AppConfig2(this);
                    // Only in the main process is the crash handler created, by forcing its lazy
                    // holder with getValue.
                    if (TextUtils.equals(getPackageName(), ProcessUtils.getProcessName(this))) {
                        // creates the crash handler in the main process
                        ExceptionCatchHandler value = (ExceptionCatchHandler) ((Lazy) ExceptionCatchHandler.instanceLazy)
                                .getValue();
                    }
                }
            }
        }

        MelodyUiManager.UiConfig initConfig = new MelodyUiManager.UiConfig();
        // Paths opened through MelodyUiManager are turned into activity classes by
        // getActivityClassForPath.
        initConfig.routeResolver = BaseApplication::getActivityClassForPath;
        MelodyUiManager.init(context, initConfig);

        List<String> packages = AppUtils.PACKAGES;
        // In the com.oplus.melody package without Bluetooth permission, init stops here and skips
        // the discover policy; dispatchBluetoothPermission registers it later once the observed
        // state turns true.
        if ("com.oplus.melody".equals(getPackageName()) && !BluetoothPermissionUtils.hasBluetoothPermission()) {
            return;
        }
        if (BleSupportChecker.isBasicFunctionsAccepted() && TextUtils.equals(getPackageName(), ProcessUtils.getProcessName(this))) {
            Logger.log("MelodyApplication", "init: start registerDiscoverPolicy...");
            OplusBleReceiver.getInstance().registerDiscoverPolicy(this);
        }
    }

    private void initBluetooth() {
        Logger.log("MelodyApplication", "initBluetooth ...");
        BleSupportChecker.postWhenBasicFunctionsAccepted(this::observeBluetoothPermission);
    }

    /**
     * Maps a route path to its activity, for example "/permission" gives PermissionRqActivity;
     * "/home/detail" and any unknown path return null.
     */
    public static Class<?> getActivityClassForPath(String path) {
        switch (path) {
            case "/home/statement":
                return StatementActivity.class;
            case "/permission":
                return PermissionRqActivity.class;
            case "/discovery":
                return DiscoveryDialogActivity.class;
            case "/discovery_jump":
                return DiscoveryJumpActivity.class;
            case "/home/detail/find_device/map":
                // the map activity is resolved by name
                return FragmentLoader.load("com.oplus.melody.map.MapActivity").clazz;
            case "/home/my_device_statement_rq":
                return MyDeviceStatementRqActivity.class;
            case "/home/detail":
            default:
                return null;
        }
    }

    /**
     * observeForever keeps the observer registered with no lifecycle owner, so every state change
     * for the life of the process reaches dispatchBluetoothPermission.
     */
    private void observeBluetoothPermission() {
        DeviceManagerProvider.getInstance().getStateLiveData().observeForever(this.mBluetoothPermissionObserver);
    }

    /** The permission observer's entry when it is reached as a shared dispatcher (EventDispatcher 0). */
    public static void dispatchBluetoothPermission(BaseApplication application, Boolean bool) {
        application.dispatchBluetoothPermission(bool);
    }

    private void dispatchBluetoothPermission(Boolean bool) {
        Logger.log("MelodyApplication", "getBluetoothPermission value=" + bool);
        // Null or false is ignored, so setup starts only on true; because the observer stays
        // registered, the steps below run again on each later true value.
        if (bool == null || !bool.booleanValue()) {
            return;
        }
        AppInitializer.setEnabled(this, false);
        MelodyBtManager btManager = MelodyBtManager.Holder.INSTANCE;
        // The manager is initialized before it is given the white list of devices to track.
        btManager.init(this);
        btManager.updateDevices(WhiteListRepository.getInstance().getWhiteList());
        DiscoveryActionManager.getInstance();
        List<String> packages = AppUtils.PACKAGES;
        // Business-center components are skipped in the com.heytap.headset package.
        if (!TextUtils.equals(getPackageName(), "com.heytap.headset")) {
            BusinessCenter businessCenter = BusinessCenter.InstanceHolder.instance;
            // The initialized flag makes the component callbacks run once, even when true is
            // posted again.
            if (!businessCenter.initialized) {
                businessCenter.initialized = true;
                businessCenter.componentClasses.forEach(new InitCallback(this, 1));
            }
        }
        OplusBleReceiver.getInstance().registerDiscoverPolicy(this);
        DraneBexNotifyManager.Companion companion = DraneBexNotifyManager.Companion;
        companion.getInstance().init();
    }

    @Override // android.content.ContextWrapper
    public void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // Set before onCreate so that code running during onCreate can already reach the
        // application context.
        AppContext.context = this;
        Logger.log("MelodyApplication", "attachBaseContext");
        ToastUtils.init(this);
        MessengerThreadHelper threadHelper = MessengerThreadHelper.INSTANCE;
    }

    @Override // android.app.Application
    public void onCreate() {
        super.onCreate();
        Logger.log("MelodyApplication", "onCreate");
        if (TextUtils.equals(getPackageName(), ProcessUtils.getProcessName(this))) {
            AppInitializer.init(this);
            // Runs before init, which reads isBasicFunctionsAccepted to decide on the discover
            // policy.
            BleSupportChecker.resetPrivacyStatementAndBasicFunctionsOnly();
            init(this);
            initBluetooth();
            MessengerServerHelper serverHelper = MessengerServerHelper.INSTANCE;
            Context applicationContext = getApplicationContext();
            Intent intent = new Intent();
            // Starts MelodyAliveService by class name in this package before checkKillMainProcess
            // runs on the messenger server helper.
            intent.setClassName(applicationContext, "com.oplus.melody.alive.MelodyAliveService");
            applicationContext.startService(intent);
            serverHelper.checkKillMainProcess();
            int mode = UpdateCheckConfig.INITIAL_VERSION;
            UpdateCheckConfig updateCheckConfig = UpdateCheckConfig.Holder.INSTANCE;
            Objects.requireNonNull(updateCheckConfig);
            // Each connected-address change is passed through ActionObserver to the update check
            // config; requireNonNull fails fast if the holder has no instance.
            EarphoneRepository.getInstance().observeConnectedAddress().observeForever(new ActionObserver(updateCheckConfig, this, 1));
            ResUpdateJobService.schedule(this);
        } else {
            init(this);
        }
        // Runs in every process: the track reporter is skipped only when the app is limited and
        // the device is unsupported; on a supported device BLE support is also enabled when it is
        // off and the app is not disabled.
        if (!app.utils.AppConfig2.isLimited(this) || DeviceInfo2.isSupportedDevice()) {
            if (DeviceInfo2.isSupportedDevice() && !BleSupportChecker.isEnabled() && !AppUtils.isDisabled()) {
                BleSupportChecker.enable();
            }
            FragmentHolder.reporter = new DcsTrackSender(this);
        }
    }
}
