package com.oplus.melody.model.repository.earphone;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import app.belnolor.DeviceInfoObserver;
import app.bluetooth.state.BluetoothProfileStateManager;
import app.businesscenter.BusinessCenter;
import app.config2.FilterConfig;
import app.executor.BluetoothHelper;
import app.melody.MelodyBtManager;
import app.quareto.DeviceCommandRegistry;
import app.support.SupportConfigManager;
import app.update.check.UpdateCheckConfig;
import app.utils.AppContext;
import app.utils.FeatureSupportUtils;
import app.utils2.BleSupportChecker;
import app.zendedex.ActionObserver;
import bluetooth.bridge.BluetoothMessageHandler;
import bluetooth.bridge.DeviceManagerProvider;

import com.oplus.melody.alive.MelodyAliveService;
import com.oplus.melody.alive.provider.MelodyAliveWhitelistProvider;
import com.oplus.melody.btsdk.multidevice.DeviceInfoManager;
import com.oplus.melody.btsdk.multidevice.HeadsetCoreService;
import com.oplus.melody.btsdk.settinglib.RenmeZoDeviceManager;
import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo;
import com.oplus.melody.component.coveraction.DiscoveryActionManager;
import com.oplus.melody.triangle.manager.TriangleManager;
import com.oplus.mydevices.sdk.DeviceInfoManager2;
import com.oplus.mydevices.sdk.DeviceRepositoryHolder;
import com.oplus.mydevices.sdk.UtilsKt;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;

import download.DownloadRepository;
import melody.whitelist.DefaultWhiteListLoader;
import melody.whitelist.MainWhiteListRepository;
import melody.whitelist.WhiteListRepository;
import stubs.earphone.StandInEarphone;
import stubs.server.StandInServer;
import ui.navigation.MelodyUiManager;

/**
 * Test helper: starts the program as a new process does, with the stand-in earphone bonded,
 * A2DP-connected and on the far end of the RFCOMM socket; the system's ACL broadcast starts the
 * program's own Bluetooth chain, which connects it. Opens a route to it the way the detail screen
 * does.
 */
public final class ConnectedEarphone {
    /**
     * The same address, name and product id feed the bonded device, the served whitelist entry and
     * the route parameters, so all of them describe one earphone.
     */
    public static final String ADDRESS = "11:22:33:44:55:66";
    public static final String NAME = "Buds";
    public static final String PRODUCT_ID = "0A1B";
    /** The stand-in earphone of the last connect(); its fields are the values it keeps. */
    public static StandInEarphone earphone;
    /** The services other than the core that the program started since newProcess(), as until() finds them. */
    public static final List<Intent> startedServices = new ArrayList<>();
    /** The actions of the activities that the program started since newProcess(), as startedActivity() finds them. */
    public static final List<String> startedActions = new ArrayList<>();

    private ConnectedEarphone() {
    }

    /**
     * The process-wide state that the program starts with in a new process, on a phone whose
     * Bluetooth is on; the test classes share one process, where an earlier class leaves its link,
     * whitelist, caches and started parts behind.
     */
    public static void newProcess() {
        // The "my devices" cards of earlier tests' applications follow the earphones' reports, each
        // through its own map of them (getReceiveLiveData maps anew on each call), and build each
        // card on their own thread, which Robolectric's reset may have ended: a new process has
        // none of them, nor their spatial audio managers (ActionObserver kind 0).
        LiveData<?> reports = ((BluetoothMessageHandler) DeviceManagerProvider.getInstance()).receiveData;
        // Only observers that are MediatorLiveData sources wrapping a Transformations map are
        // examined. For each, the map's result LiveData ("val$result") is opened and its observers
        // are checked. If any of them is a card of kind 1 or a spatial audio manager of kind 0,
        // the whole map is cut off from the reports. observers() returns a copy, so removing
        // during this loop is allowed.
        for (Observer<?> watch : observers(reports)) {
            Object map = sourceObserver(watch);
            if (map != null && map.getClass().getName().equals("androidx.lifecycle.Transformations$1")
                    && observers(ReflectionHelpers.getField(map, "val$result")).stream().map(ConnectedEarphone::sourceObserver)
                            .anyMatch(card -> card instanceof DeviceInfoObserver && ((DeviceInfoObserver) card).type == 1
                                    || card instanceof ActionObserver && ((ActionObserver) card).type == 0)) {
                reports.removeObserver((Observer) watch);
            }
        }
        // hangUp returns at once if no earlier connect() left an earphone. Otherwise it waits for
        // the program to see the link down before the state below is reset.
        hangUp();
        // What the test or an earlier one posted runs first, before the state is set afresh.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        // The singletons and caches below are nulled or cleared so that each one's next use builds
        // it against this run's application.
        BluetoothHelper.instance.cachedState.set(-1);
        DiscoveryActionManager.sInstance = null;
        DeviceCommandRegistry.instance = null;
        SupportConfigManager.Holder.INSTANCE.whitelist.clear();
        SupportConfigManager.Holder.INSTANCE.configMap.clear();
        // The whitelist goes back to the default loader's content, so a product served by an
        // earlier test is gone until whitelist() serves it again.
        MainWhiteListRepository.whitelistLiveData.setValue((FilterConfig) DefaultWhiteListLoader.INSTANCE.get());
        MelodyBtManager.Holder.INSTANCE.settings = null;
        BluetoothProfileStateManager.instance = null;
        BusinessCenter.InstanceHolder.instance.initialized = false;
        ReflectionHelpers.setStaticField(TriangleManager.class, "sHasInited", false);
        DownloadRepository.instance = null;
        RenmeZoDeviceManager.instance = null;
        // AppContext is set here because every call below reads AppContext.context.
        AppContext.context = RuntimeEnvironment.getApplication();
        // Start-up watches the privacy file once per process: the watch moves to this app's file.
        // Robolectric drops the main looper's queue after each test, and a LiveData whose post
        // was dropped keeps it pending and takes no later post.
        ReflectionHelpers.setField(BleSupportChecker.privacyLiveData, "mPendingData", ReflectionHelpers.getStaticField(LiveData.class, "NOT_SET"));
        // Removing the observer first leaves exactly one registration. observeForever then
        // dispatches the current privacy value to it, if one has been set.
        BleSupportChecker.privacyLiveData.removeObserver(BleSupportChecker.privacyObserver);
        BleSupportChecker.privacyLiveData.observeForever(BleSupportChecker.privacyObserver);
        // The application's start waits for the statement, then watches the Bluetooth permission
        // (BaseApplication.initBluetooth); earlier tests' applications leave theirs behind, and the
        // test may have run this one's already: a new process holds this application's, not run.
        synchronized (BleSupportChecker.pendingActions) {
            // Each pending action keeps its runnable in "val$runnable". Actions whose runnable
            // refers to an Application are dropped, whichever application that is. The list's lock
            // is held during the removal.
            BleSupportChecker.pendingActions.removeIf(action -> ofApplication(ReflectionHelpers.getField(action, "val$runnable")));
        }
        LiveData<Boolean> permission = DeviceManagerProvider.getInstance().getStateLiveData();
        // Permission watchers that belong to any application are removed before initBluetooth
        // registers this application's own. Doing it in this order leaves just one watcher.
        observers(permission).stream().filter(ConnectedEarphone::ofApplication).forEach(watch -> permission.removeObserver((Observer) watch));
        ReflectionHelpers.callInstanceMethod(AppContext.context, "initBluetooth");
        // The repository is dropped after initBluetooth, so the getInstance call at the end of
        // this method builds a new one.
        EarphoneRepository.instance = null;
        // Android makes the process's providers on its main thread before the application starts;
        // Robolectric makes each one when it is first asked for, on the asking thread.
        Robolectric.setupContentProvider(MelodyAliveWhitelistProvider.class, FeatureSupportUtils.getProviderAuthority(AppContext.context));
        // The "my devices" card store keeps the application that first used it, and its provider.
        ReflectionHelpers.setField(DeviceInfoManager2.contextLazy, "_value", AppContext.context);
        // The card store gets a new repository bound to this application's provider authority,
        // replacing any holder built for an earlier application.
        ReflectionHelpers.setStaticField(DeviceInfoManager2.class, "repository",
                new DeviceRepositoryHolder(AppContext.context, UtilsKt.getDeviceRepositoryProvider(AppContext.context).authority));
        startedServices.clear();
        startedActions.clear();
        // The application's self-update check watches the connected address of the process's
        // repository (BaseApplication.onCreate), at most once a minute.
        UpdateCheckConfig.Holder.INSTANCE.lastCheckTime = System.nanoTime() - UpdateCheckConfig.MINUTE_IN_NANOS;
        EarphoneRepository.getInstance().observeConnectedAddress().observeForever(new ActionObserver(UpdateCheckConfig.Holder.INSTANCE, AppContext.context, 1));
    }

    /** Whether the hook is a method of an application. */
    private static boolean ofApplication(Object hook) {
        // Only the fields declared by the hook's own class are read, not inherited ones. The first
        // field holding an Application answers true.
        for (Field field : hook.getClass().getDeclaredFields()) {
            if (ReflectionHelpers.getField(hook, field.getName()) instanceof Application) {
                return true;
            }
        }
        return false;
    }

    /** The screens' clients bind the app's alive service, as the system would connect it. */
    public static void bindAliveService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent alive = new Intent().setClassName(app, MelodyAliveService.class.getName());
        // The service is created, and its onBind binder is registered for the component. A later
        // bindService to MelodyAliveService then receives that binder through the shadow
        // application.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MelodyAliveService.class),
                Robolectric.buildService(MelodyAliveService.class, alive).create().get().onBind(alive));
    }

    /** {@link #connect(String)} for a product whose whitelist entry lists no functions. */
    public static DeviceInfo connect() {
        // "{}" is an empty JSON object, so the product entry has a function field with nothing in
        // it.
        return connect("{}");
    }

    /** {@link #connect(String, StandInEarphone)} with a new stand-in earphone. */
    public static DeviceInfo connect(String function) {
        return connect(function, new StandInEarphone());
    }

    /**
     * In a {@link #newProcess()}, with the statement accepted and Bluetooth permission granted, the
     * stand-in earphone connects through the program's chain; the whitelist entry of its product
     * has these functions (JSON). Returns once the repository shows the link up with what the
     * earphone reported; returns the DeviceInfo that the Bluetooth part keeps.
     */
    public static DeviceInfo connect(String function, StandInEarphone standIn) {
        // newProcess comes first. It hangs up any earlier earphone and clears the lists, so
        // everything below starts from a fresh state.
        newProcess();
        BluetoothDevice device = bonded();
        // The earphone is linked before the program's Bluetooth part starts, as on a phone.
        bindAliveService();
        earphone = standIn;
        attach(device, standIn);

        // The whitelist must name the product before the ACL broadcast, because the chain that the
        // broadcast starts consults it.
        whitelist(function);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        // newProcess set settings to null, so a non-null value shows that the Bluetooth part has
        // started again for this run.
        until(() -> MelodyBtManager.Holder.INSTANCE.settings != null);
        LiveData<EarphoneDTO> shown = EarphoneRepository.getInstance().getDistinctEarphone(ADDRESS);
        // The empty observer keeps the LiveData active. Without an active observer its sources
        // would not feed it, and getValue would stay stale.
        shown.observeForever(dto -> { });
        until(() -> shown.getValue() != null && EarphoneHelper.isSppConnected(shown.getValue()) && shown.getValue().getLeftBattery() > 0
                && shown.getValue().getEarCapability() != null && (standIn.earStatus.isEmpty() || reportedEars(shown.getValue().getEarStatus(), standIn)));
        return DeviceInfoManager.getInstance().getDeviceInfo(ADDRESS);
    }

    /** Whether the repository shows where the stand-in's buds are: an earlier test's earphone may have left another report. */
    private static boolean reportedEars(EarStatusDTO ears, StandInEarphone standIn) {
        // Key 1 is compared with the left status and key 2 with the right. A missing key counts as
        // 0, so earStatus {1=1} expects left 1 and right 0.
        return ears != null && ears.getLeftStatus() == standIn.earStatus.getOrDefault(1, 0)
                && ears.getRightStatus() == standIn.earStatus.getOrDefault(2, 0);
    }

    /**
     * The earphone, bonded and A2DP-connected, with Bluetooth permission granted; the system has not
     * reported its link yet.
     */
    public static BluetoothDevice bonded() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Shadow.newInstanceOf makes an A2DP proxy without a system service. setProfileProxy makes
        // the adapter hand that proxy out for A2DP requests.
        BluetoothA2dp a2dp = Shadow.newInstanceOf(BluetoothA2dp.class);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, a2dp);
        // These are the three permissions that PermissionRqActivityTest takes back after
        // connecting.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.POST_NOTIFICATIONS);
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName(NAME);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        // The bonded set is replaced by this single device, so a device bonded by an earlier test
        // is no longer listed.
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        shadowOf(a2dp).addDevice(device, BluetoothProfile.STATE_CONNECTED);
        return device;
    }

    /** The stand-in earphone takes the far end of the RFCOMM socket that the program opens to the device. */
    public static void attach(BluetoothDevice device, StandInEarphone standIn) {
        try {
            // Robolectric hands out every RFCOMM socket as one instance, without its remote device.
            BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.randomUUID());
            // The device is set by reflection so that the shared socket reports the earphone as
            // its remote end. The UUID is random because every request returns the same instance.
            ReflectionHelpers.setField(socket, "mDevice", device);
            standIn.attach(socket);
        } catch (IOException e) {
            // IOException is rethrown as an AssertionError, so callers need no throws clause and
            // the test fails at this point.
            throw new AssertionError(e);
        }
    }

    /**
     * The stand-in server's whitelist names the earphone's product with these functions; the
     * program's refresh fetches it, and the whitelist's change reaches the Bluetooth part.
     */
    private static void whitelist(String function) {
        try {
            StandInServer server = StandInServer.start();
            // The function text is spliced in raw, so it must be valid JSON. With "{}" the entry
            // reads {"id":"0A1B","name":"Buds","type":"T","supportSpp":true,"function":{}}.
            server.put("whitelist/whitelist.json", "{\"versionCode\":99,\"whiteList\":[{\"id\":\"" + PRODUCT_ID
                    + "\",\"name\":\"" + NAME + "\",\"type\":\"T\",\"supportSpp\":true,\"function\":" + function + "}]}");
            // The statement accepted, the whitelist is refreshed as each activity's start does.
            BleSupportChecker.acceptStatement();
            // versionCode 99 marks the served file. Seeing 99 shows that the fetch replaced the
            // default whitelist set in newProcess.
            refreshWhitelist(() -> WhiteListRepository.getInstance().getWhiteListData().getVersionCode() == 99);
            server.stop();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The program's whitelist refresh, as each activity's start runs it, until the whitelist holds what is looked for. */
    public static void refreshWhitelist(BooleanSupplier fetched) {
        // refresh runs again on every pass of until(), so a fetch that has not landed yet is
        // simply retried until the condition holds or the deadline passes.
        until(() -> {
            WhiteListRepository.getInstance().refresh();
            return fetched.getAsBoolean();
        });
    }

    /** The observers that the LiveData holds. */
    private static List<Observer<?>> observers(LiveData<?> data) {
        List<Observer<?>> observers = new ArrayList<>();
        ((Iterable<Map.Entry<Observer<?>, ?>>) ReflectionHelpers.getField(data, "mObservers")).forEach(watch -> observers.add(watch.getKey()));
        return observers;
    }

    /** The observer that a MediatorLiveData's source hands its values to, or null. */
    private static Object sourceObserver(Observer<?> watch) {
        // Only MediatorLiveData's Source wrapper carries an inner mObserver. Every other observer
        // yields null, which callers skip.
        return watch.getClass().getName().equals("androidx.lifecycle.MediatorLiveData$Source") ? ReflectionHelpers.getField(watch, "mObserver") : null;
    }

    /** The earphone of the last connect() hangs up, and the program sees its link down. */
    public static void hangUp() {
        if (earphone == null) {
            return;
        }
        try {
            earphone.detach();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        // The field is cleared before the wait, so a second hangUp returns at once.
        earphone = null;
        DeviceInfo info = DeviceInfoManager.getInstance().getDeviceInfo(ADDRESS);
        // The DeviceInfo is read once, and the wait follows that object until its connect state is
        // no longer 2. It returns immediately if the Bluetooth part kept no info for the address.
        until(() -> info == null || info.getDeviceConnectState() != 2);
    }

    /** Hands the device info to the repository as the Bluetooth part does, and lets it publish. */
    public static void report(DeviceInfo info) {
        ((EarphoneRepositoryServerImpl) EarphoneRepository.getInstance()).updateDeviceInfo(info);
        // The cast makes the server implementation a requirement. Idling the main looper lets the
        // repository's posts reach its observers before this method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds; the link's own threads run meanwhile, and
     * the command intents started for the core service reach it, as Android delivers them.
     */
    public static void until(BooleanSupplier condition) {
        Application app = RuntimeEnvironment.getApplication();
        // The deadline is 60 s in nanoseconds, 60_000_000_000. The condition is checked before
        // each pass and once more at the end, so a late success still passes.
        long end = System.nanoTime() + 60_000_000_000L;
        while (!condition.getAsBoolean() && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Started services are drained on every pass. Each core-service intent builds a new
            // HeadsetCoreService and runs create and then startCommand with flags 0 and startId 1.
            // Every other service is only recorded for tests to inspect.
            for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
                if (started.getComponent() != null && HeadsetCoreService.class.getName().equals(started.getComponent().getClassName())) {
                    Robolectric.buildService(HeadsetCoreService.class, started).create().startCommand(0, 1);
                } else {
                    startedServices.add(started);
                }
            }
            // yield gives the link's own threads a chance to run between passes of the main
            // looper.
            Thread.yield();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The earphone, its link ended, is linked again on a new RFCOMM socket, as a page's connect asks. */
    public static void linkAgain(StandInEarphone standIn) {
        ShadowBluetoothDevice.reset();
        attach(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS), standIn);
        earphone = standIn;
        // This only asks for the connection. Callers wait for the link with until().
        EarphoneRepository.getInstance().connectEarphone(RuntimeEnvironment.getApplication(), ADDRESS);
    }

    /** The text view that shows exactly this text, on the screen or below the view, or null. */
    public static View find(View view, String text) {
        // contentEquals compares the characters exactly, so "Buds" does not match "Buds Pro". The
        // search is depth-first in child order, and the first match wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the row or button that shows the text. */
    public static void tap(View screen, String text) {
        View view = find(screen, text);
        // The climb runs from the text view to the nearest ancestor with a click listener. That
        // reaches a row whose label is not clickable itself.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Whether the program has started an activity with this action since newProcess() or the last clear of startedActions. */
    public static boolean startedActivity(String action) {
        // The shadow's started-activity queue is drained into startedActions. An activity seen
        // here is no longer returned by getNextStartedActivity, and actions build up until the
        // list is cleared.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            startedActions.add(next.getAction());
        }
        return startedActions.contains(action);
    }

    /** The intent that the route table starts for this earphone's page. */
    public static Intent route(String path) {
        MelodyUiManager.RouteBuilder route = MelodyUiManager.getInstance().resolveRoute(path);
        route.withParam("device_mac_info", ADDRESS);
        route.withParam("device_name", NAME);
        route.withParam("product_id", PRODUCT_ID);
        // Every parameter is passed as a string, including the colour "0".
        route.withParam("product_color", "0");
        route.navigate(RuntimeEnvironment.getApplication());
        // The queue must hold no activity started earlier. Otherwise that one is returned instead
        // of the routed page.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
