/*
 * Sets up Bluetooth headset support once per process. init wires the shared headset core service
 * to its connection manager, command managers and packet processor on one background handler
 * thread. It then loads the device whitelist, registers a content observer that reloads that
 * whitelist, registers receivers for discovery and for connection and adapter events, and brings
 * up the profile and setting managers. The settings field doubles as the done flag: it is assigned
 * last, inside the lock, so a non-null value means every step ran.
 */
package app.melody;

import app.common2.LogHelper;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.HandlerThread;

import app.bluetooth.BtStateReceiver;
import app.bluetooth.BtStateReceiver2;
import app.bluetooth.state.BluetoothProfileStateManager;
import app.bluetooth.state.BluetoothSettingLibManager;
import app.command.CommandQueueManager;
import app.command.PollCommandManager;
import app.command.SetCommandManager;
import app.quareto.DeviceCommandRegistry;
import app.quareto.PacketProcessor;
import app.config2.ProductInfo;
import app.device.connection.DeviceConnectionManager;
import app.executor.ThreadPools;
import app.headset.service.HeadsetServiceController;
import app.headset.service.HeadsetServiceMonitor;
import app.headset.task.HeadsetTaskManager;
import app.headset2.RequestCommandManager;
import app.utils.Logger2;
import app.sdk.BtSdkSettings;
import app.support.SupportConfigManager;
import app.common.ToastUtils;
import app.utils.FeatureSupportUtils;

import com.oplus.melody.btsdk.multidevice.DeviceInfoManager;
import com.oplus.melody.btsdk.multidevice.HeadsetCoreService;
import com.oplus.melody.btsdk.protocol.commands.ProtocolCommandManager;

import device.connection.DeviceConnectionImpl;

import protocol.packet.PacketBuilder;

import spp.callback.DataListener;
import spp.callback.DeviceCallback;

import java.util.List;
import java.util.Objects;

public class MelodyBtManager {
    /**
     * Created on first registration and then kept, so a later call to registerBluetoothReceiver
     * registers this same instance again rather than a new one.
     */
    public BroadcastReceiver bluetoothReceiver;
    /**
     * Null until init completes; volatile so the unlocked null check in init sees the value
     * written inside the lock.
     */
    public volatile BtSdkSettings settings;

    /**
     * The argument is ignored; Holder passes null.
     */
    public MelodyBtManager(LogHelper logHelper) {
    }

    /**
     * Holds the shared instance, which the JVM creates on first use of Holder; class
     * initialisation keeps that creation to one thread.
     */
    public static class Holder {
        public static final MelodyBtManager INSTANCE = new MelodyBtManager(null);
    }

    /**
     * Double-checked locking: the first check skips the lock once setup is done, and the second
     * stops two threads that both saw null from running setup twice. If a step throws, settings
     * stays null and the next call runs every step again.
     */
    public void init(Context context) {
        if (this.settings == null) {
            synchronized (this) {
                if (this.settings == null) {
                    // The application context is used because the service, observer and receivers
                    // outlive any single activity.
                    startHeadsetService(context.getApplicationContext());
                    updateDevices(FeatureSupportUtils.getProductInfos(context));
                    Context applicationContext = context.getApplicationContext();
                    ContentResolver contentResolver = applicationContext.getContentResolver();
                    // notifyForDescendants is true, so a change under any path of this authority
                    // reaches SettingsObserver, which reloads the product list on the main
                    // handler.
                    Uri parse = Uri.parse("content://" + FeatureSupportUtils.getProviderAuthority(applicationContext));
                    int cpuCount = ThreadPools.cpuCount;
                    contentResolver.registerContentObserver(parse, true, new SettingsObserver(this, ThreadPools.MainAndSerialExecutors.mainHandler, applicationContext));
                    registerBluetoothReceiver(context.getApplicationContext());
                    Context applicationContext2 = context.getApplicationContext();
                    IntentFilter intentFilter = new IntentFilter();
                    // Discovery events go to a separate BtStateReceiver; connection and adapter
                    // events go to the receiver from registerBluetoothReceiver.
                    intentFilter.addAction("android.bluetooth.device.action.FOUND");
                    intentFilter.addAction("android.bluetooth.adapter.action.DISCOVERY_STARTED");
                    intentFilter.addAction("android.bluetooth.adapter.action.DISCOVERY_FINISHED");
                    applicationContext2.registerReceiver(new BtStateReceiver(), intentFilter);
                    BluetoothSettingLibManager settingLibManager = BluetoothSettingLibManager.INSTANCE;
                    context.getApplicationContext();
                    settingLibManager.initialize();
                    BluetoothProfileStateManager.getInstance(context);
                    // Written last, so a non-null value means all earlier steps finished.
                    this.settings = BtSdkSettings.Holder.INSTANCE;
                }
            }
        }
    }

    public final void registerBluetoothReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED");
        intentFilter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
        intentFilter.addAction("android.bluetooth.headset.action.VENDOR_SPECIFIC_HEADSET_EVENT");
        // The LE audio action is added only on API 31 and newer; older devices get just the other
        // actions.
        if (Build.VERSION.SDK_INT >= 31) {
            intentFilter.addAction("android.bluetooth.action.LE_AUDIO_CONNECTION_STATE_CHANGED");
        }
        intentFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        intentFilter.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED");
        intentFilter.addAction("android.bluetooth.device.action.ACL_CONNECTED");
        intentFilter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
        intentFilter.addAction("android.bluetooth.device.action.BATTERY_LEVEL_CHANGED");
        if (this.bluetoothReceiver == null) {
            this.bluetoothReceiver = new BtStateReceiver2();
        }
        context.registerReceiver(this.bluetoothReceiver, intentFilter);
    }

    /**
     * When the list counts as empty by ToastUtils.isEmpty, the current whitelist is left as it
     * was, so an empty read never replaces it.
     */
    public void updateDevices(List<ProductInfo> list) {
        if (!ToastUtils.isEmpty(list)) {
            SupportConfigManager.Holder.INSTANCE.setWhitelist(list);
        }
    }

    /**
     * Fills the core service singleton's fields directly, then calls start. The handler thread
     * must be started before getLooper, which returns null for a thread that is not running. The
     * handler must exist before the managers that take it, and packetBuilder before
     * PacketProcessor. All managers share that one looper, so their messages run one at a time.
     */
    public final void startHeadsetService(Context context) {
        Logger2.i("MelodyBtSdkManager", "startHeadsetDeviceService");
        HeadsetCoreService headsetCoreService = HeadsetCoreService.Holder.INSTANCE;
        Objects.requireNonNull(headsetCoreService);
        Logger2.i("HeadsetCoreService", "on create");
        headsetCoreService.context = context;
        headsetCoreService.connectionManager = DeviceConnectionManager.Holder.INSTANCE;
        headsetCoreService.deviceInfoManager = DeviceInfoManager.getInstance();
        headsetCoreService.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        HandlerThread handlerThread = new HandlerThread("HeadsetCoreService", 10);
        headsetCoreService.handlerThread = handlerThread;
        handlerThread.start();
        headsetCoreService.handler = new HeadsetCoreService.ServiceHandler(headsetCoreService, headsetCoreService.handlerThread.getLooper());
        headsetCoreService.packetBuilder = PacketBuilder.getInstance();
        headsetCoreService.serviceController = new HeadsetServiceController(context, headsetCoreService);
        headsetCoreService.serviceMonitor = new HeadsetServiceMonitor(headsetCoreService, context);
        headsetCoreService.pollCommandManager = new PollCommandManager(headsetCoreService, headsetCoreService.handler);
        headsetCoreService.setCommandManager = new SetCommandManager(headsetCoreService, headsetCoreService.handler);
        headsetCoreService.requestCommandManager = new RequestCommandManager(headsetCoreService, headsetCoreService.handler);
        headsetCoreService.protocolCommandManager = new ProtocolCommandManager(headsetCoreService, headsetCoreService.handler);
        headsetCoreService.taskManager = new HeadsetTaskManager(headsetCoreService, headsetCoreService.handler);
        headsetCoreService.commandRegistry = DeviceCommandRegistry.getInstance();
        headsetCoreService.packetProcessor = new PacketProcessor(headsetCoreService, headsetCoreService.packetBuilder, headsetCoreService.handlerThread.getLooper());
        headsetCoreService.commandQueueManager = new CommandQueueManager(headsetCoreService.handler.getLooper(), headsetCoreService);
        // The service's device and data callbacks join the connection's state and message listener
        // lists. This needs the connection to be a DeviceConnectionImpl; any other type throws
        // ClassCastException.
        DeviceCallback deviceCallback = headsetCoreService.deviceCallback;
        ((DeviceConnectionImpl) headsetCoreService.connectionManager.connection).stateListeners.add(deviceCallback);
        DataListener dataListener = headsetCoreService.dataListener;
        ((DeviceConnectionImpl) headsetCoreService.connectionManager.connection).messageListeners.add(dataListener);
        headsetCoreService.start();
    }
}
