/*
 * Runs as a bound Android service that follows Bluetooth earbud connections, passes battery,
 * headset-state, find-mode and version events to MiddleLayerManager, and drives firmware upgrades
 * through a bound GAIABREDRService. A BroadcastReceiver registered in onCreate handles adapter,
 * bond, profile, active-device and vendor headset events, keeps the current device in mAddress,
 * and saves battery levels through ListUtils and AppPrefs. Binding GAIABREDRService stores its
 * handle in the static sGaiaService. GaiaMessageHandler sends each of its messages to
 * handleGaiaMessage, which gives GAIA packets to HeadsetManager and posts upgrade messages to
 * UpgradeHandler on the ota_thread HandlerThread. In a two-ear upgrade, the finished message
 * switches sEquipmentType between 1 and 2 and moves to the other ear through the MSG_DISCONNECT,
 * MSG_UNBIND and MSG_RECONNECT handler chain.
 */
package com.brilanex.onepluspods.service;

import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.brilanex.onepluspods.AppHandler;
import com.brilanex.onepluspods.CoreManager;
import com.brilanex.onepluspods.EarPhone;
import com.brilanex.onepluspods.EquipmentManager;
import com.brilanex.onepluspods.EquipmentSet;
import com.brilanex.onepluspods.OnePlusPodsApp;
import com.brilanex.onepluspods.battery.BatteryInfoManager;
import com.brilanex.onepluspods.bluetooth.bond.BondManager;
import com.brilanex.onepluspods.device.DeviceManager;
import com.brilanex.onepluspods.middlelayer.MiddleLayerListener;
import com.brilanex.onepluspods.middlelayer.MiddleLayerManager;
import com.brilanex.onepluspods.model.BatteryInfo;
import com.brilanex.onepluspods.newconnect.ConnectActivity;
import com.brilanex.onepluspods.ota.OtaHelper;
import com.brilanex.onepluspods.ota.OtaManager;
import com.brilanex.onepluspods.ota.OtaVersion;
import com.brilanex.onepluspods.scan.Element;
import com.brilanex.onepluspods.scan.ScanService;
import com.brilanex.onepluspods.service.aidl.IPodsService;
import com.brilanex.onepluspods.service.aidl.UpgradeListener;
import com.brilanex.onepluspods.service.aidl.UpgradeRequest;
import com.brilanex.onepluspods.utils.AppPrefs;
import app.utils.IntentUtils;
import com.brilanex.onepluspods.utils.ListUtils;
import com.brilanex.onepluspods.utils.Logger;
import com.brilanex.onepluspods.utils.NameUtil;
import com.qualcomm.qti.gaiacontrol.services.GAIABREDRService;
import headset.gaia.core.client.control.HeadsetManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the HeadsetCallback that HeadsetManager calls, the MiddleLayerListener registered per
 * address, the EquipmentListener for foreground equipment changes and the OtaListener for
 * OtaManager; remote clients reach it through the ServiceBinder returned by onBind.
 */
public class OnePlusPodsService extends Service
        implements HeadsetManager.HeadsetCallback, MiddleLayerListener, EquipmentManager.EquipmentListener, OtaManager.OtaListener {
    private static final String TAG = "OnePlusPodsService";
    public static final String ACTION_START_SERVICE = "com.onepluspods.start.service";
    public static final String ACTION_INIT_SERVICE = "com.onepluspods.init.service";
    public static final String EXTRA_MAC_ADDRESS = "mac_address";
    /**
     * Message codes for UpgradeHandler, all handled on the ota_thread looper; MSG_DISCONNECT
     * queues MSG_UNBIND, and MSG_RECONNECT is queued when the GAIA link drops while mIsUpgrading
     * is set.
     */
    private static final int MSG_DISCONNECT = 1;
    private static final int MSG_UNBIND = 2;
    private static final int MSG_RECONNECT = 3;
    private static final int MSG_CHECK_VERSION = 4;
    private static final int MSG_UPGRADE_FAIL = 5;
    private static final int MSG_UPGRADE_DONE = 6;
    private static final int MSG_EXIT_UPGRADE_MODE = 7;
    /**
     * Delays in milliseconds: reconnect and unbind wait 1 s, version checks and the upgrade-done
     * and exit messages wait 3 s, and an upgrade failure is reported after 5 s.
     */
    private static final int RECONNECT_DELAY = 1000;
    private static final int MSG_DELAY = 3000;
    private static final int UPGRADE_FAIL_DELAY = 5000;
    private static final int UNBIND_DELAY = 1000;
    /**
     * ACTION_START_SERVICE requests that arrive within 200 ms of the previous one are dropped
     * unless an upgrade is running; sLastStartTime holds the previous arrival time in epoch
     * milliseconds.
     */
    private static final int START_INTERVAL = 200;
    private static long sLastStartTime;
    /**
     * Created in init2, passed to sGaiaService.s in initService and to sGaiaService.u on GAIA
     * disconnect and in onDestroy; it is static, so it is shared across service instances.
     */
    private static GaiaMessageHandler sGaiaHandler;
    /**
     * Set by enterFindMode and cleared by exitFindMode; onEnterFindMode2 reads it to choose
     * between the enter and exit calls on MiddleLayerManager.
     */
    private static boolean sEnterFindMode;
    private static final String FIND_MODE_PREFIX = "FIDE_MODE:";
    /**
     * Both stay -1 until onGetHeadsetVersion2 parses a version string, and resetVersions sets them
     * back to -1 when the GAIA link or the foreground equipment goes away.
     */
    private static int sLeftVersion = -1;
    private static int sRightVersion = -1;
    /**
     * Replaced in updateModel by the name of the device that sGaiaService.v() returns;
     * getEarPhoneVersion answers only while the value still equals this initial string.
     */
    private static String sModel = "ONEPLUS O-Free";
    /**
     * Returned by getRightBatteryLevel, by getLeftBatteryLevel and, as text, by
     * ServiceBinder.getVersion; no code in this class changes it.
     */
    public static int sRightBatteryLevel = 11;
    private static int sHeadsetBatteryMax = 11;
    /**
     * Holds the ear currently targeted by an upgrade, 1 or 2; the expression 3 - type swaps them,
     * so 1 becomes 2 and 2 becomes 1.
     */
    private static int sEquipmentType = 1;
    private static int sReserved;
    /**
     * Vendor-specific headset event commands that the receiver reacts to: the first saves a
     * version text, the second parses battery levels.
     */
    private static final String CMD_VERSION = "+VDRV";
    private static final String CMD_BATTERY = "+VDBTY";
    /**
     * The same connection object must be passed to both bindService and unbindService, so one
     * instance is kept for the life of the service.
     */
    private final ServiceConnection mServiceConnection = new GaiaServiceConnection(this);
    /**
     * Static handle set in onServiceConnected and cleared on disconnect, unbind and destroy;
     * callers check it for null before each use.
     */
    static com.qualcomm.qti.gaiacontrol.services.b_2 sGaiaService;
    /**
     * True for a one-ear upgrade, or once the first ear of a two-ear upgrade has finished; a
     * finish message that arrives while it is false starts the second ear instead of ending the
     * upgrade.
     */
    private static boolean sSingleEarOta;
    /**
     * Set to 1 by bindGaiaService; processServiceConnected2 turns 1 into HeadsetManager mode 1 and
     * any other value into mode 0.
     */
    private int mServiceType = -1;
    /**
     * Current device address, updated by start commands, active-device changes and
     * reconnectToAnotherEar; a headset-profile disconnect of the same address sets it to null.
     */
    private String mAddress = "";
    private boolean mReserved = false;
    /**
     * Kept so that readyToUpgrade can restart the transfer with the same file after the GAIA link
     * is rebuilt.
     */
    private File mUpgradeFile;
    /**
     * While set, version requests and headset-state requests are skipped, the start-command
     * debounce is off, and a GAIA disconnect schedules MSG_RECONNECT instead of tearing the link
     * down.
     */
    private boolean mIsUpgrading = false;
    /**
     * Set when a version packet is sent and cleared when onGetHeadsetVersion2 answers;
     * MSG_CHECK_VERSION resends the packet only while it is still set.
     */
    private boolean mSendVersionPacket = false;
    /**
     * Built with the no-argument constructor during field initialisation, so it runs on the looper
     * of the thread that creates the service.
     */
    private final Handler mHandler = new Handler();
    private OtaManager mOtaManager;
    /**
     * Runs on the ota_thread looper, so upgrade steps and posted upgrade messages run one at a
     * time off the main thread.
     */
    private UpgradeHandler mUpgradeHandler;
    /**
     * Foreground equipment set delivered by EquipmentManager; null means none, and startUpgrade,
     * reconnectToAnotherEar and getEarPhoneVersion do nothing useful without it.
     */
    private EquipmentSet mEquipment;
    private HandlerThread mOtaThread;
    /**
     * Once true, addNewEquipment returns early for the rest of this service instance's life.
     */
    private boolean mNewEquipmentAdded = false;
    private MiddleLayerManager mMiddleLayerManager;
    private HeadsetManager mHeadsetManager;
    /**
     * Taken from OtaManager in onCreate; it receives the start, progress, finish and failure
     * reports for each ear, identified by sEquipmentType.
     */
    private OtaManager.UpgradeCallback mUpgradeCallback;
    /**
     * Registered in onCreate and unregistered in onDestroy; a dynamically registered receiver runs
     * on the main thread.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.i(TAG, "onReceive() " + action);
            // Turning the Bluetooth adapter off stops the whole service, which leads to onDestroy.
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                int state = IntentUtils.getIntExtra(intent, BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                Logger.i(TAG, BluetoothAdapter.ACTION_STATE_CHANGED + " state is " + state);
                if (state == BluetoothAdapter.STATE_OFF) {
                    stopSelf();
                }
            } else if (action != null && action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
                int state = IntentUtils.getIntExtra(intent, BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device == null) {
                    return;
                }
                String name = device.getName();
                String address = device.getAddress();
                // Only a completed bond is passed to BondManager; the bonding and none states are
                // just logged.
                if (state == BluetoothDevice.BOND_BONDED) {
                    BondManager.getInstance().onDeviceBonded(device);
                }
                Logger.i(TAG, "name: " + name + ", address: " + Logger.maskAddress(address) + ", bondState: "
                        + state);
            } else if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device != null) {
                    String addr = device.getAddress();
                    String name = device.getName();
                    Logger.i(TAG,"addr: " + Logger.maskAddress(addr) + ", name: " + name + ",mIsUpgrading: " + mIsUpgrading);
                }
            } else if (BluetoothHeadset.ACTION_VENDOR_SPECIFIC_HEADSET_EVENT.equals(action)) {
                // A vendor event is used only when the device, the command and the argument array
                // are all present, the address passes AppPrefs.isValidAddress, and a non-zero
                // product id is stored for it.
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                String cmd = IntentUtils.getStringExtra(intent, BluetoothHeadset.EXTRA_VENDOR_SPECIFIC_HEADSET_EVENT_CMD);
                Object[] results = null;
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    results = (Object[]) bundle
                            .get(BluetoothHeadset.EXTRA_VENDOR_SPECIFIC_HEADSET_EVENT_ARGS);
                }
                if (device == null || cmd == null || results == null) {
                    Logger.e(TAG, "parameter is invalid");
                    return;
                }
                String address = device.getAddress();
                if (!AppPrefs.isValidAddress(address)) {
                    return;
                }

                if (AppPrefs.getProductId(address) == 0) {
                    Logger.i(TAG, "productId not valid, don't start connection activity");
                    return;
                }
                if (CMD_VERSION.equals(cmd)) {
                    // ListUtils builds the version text from the device and the raw arguments, and
                    // AppPrefs stores it under the device address.
                    String versionText = ListUtils.getVersionString(device, results);
                    AppPrefs.saveVersion(OnePlusPodsApp.getAppContext(), address, versionText);
                }
                if (CMD_BATTERY.equals(cmd)) {
                    // Battery arguments are keyed 1 for left, 2 for right and 3 for the case, and
                    // a missing key leaves that level at 0; for example, a value of 1085 gives 85
                    // and a value of 5 gives 60 through getBatteryLevel.
                    HashMap<?, ?> batteryInfoMap = ListUtils.parseEventArgs(results);
                    int leftLevel = 0;
                    int rightLevel = 0;
                    int boxLevel = 0;
                    if (batteryInfoMap.containsKey(1)) {
                        Object leftValue = batteryInfoMap.get(1);
                        leftLevel = getBatteryLevel(leftValue);
                    }
                    if (batteryInfoMap.containsKey(2)) {
                        Object leftValue = batteryInfoMap.get(2);
                        rightLevel = getBatteryLevel(leftValue);
                    }
                    if (batteryInfoMap.containsKey(3)) {
                        Object leftValue = batteryInfoMap.get(3);
                        boxLevel = getBatteryLevel(leftValue);
                    }
                    Logger.i(TAG, "address = " + Logger.maskAddress(address) + ", leftLevel: " + leftLevel + ", rightLevel: " + rightLevel + ", boxLevel: " + boxLevel);
                    // Levels are saved and forwarded only while a MiddleLayerManager exists, so an
                    // event that arrives after onDestroy is dropped.
                    if (mMiddleLayerManager != null) {
                        ListUtils.saveBatteryLevels(context, address, leftLevel, rightLevel);
                        ListUtils.saveBatteryLevelsWithBox(address, leftLevel, rightLevel, boxLevel);
                        mMiddleLayerManager.updateBatteryLevel(address, leftLevel, rightLevel, boxLevel);
                    }
                }
            } else if ("android.bluetooth.a2dp.profile.action.ACTIVE_DEVICE_CHANGED".equals(action)
                    || "android.bluetooth.headset.profile.action.ACTIVE_DEVICE_CHANGED".equals(action)) {
                // Either the A2DP or the headset profile changing its active device makes a valid
                // address the current one.
                BluetoothDevice activeDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (activeDevice == null || !AppPrefs.isValidAddress(activeDevice.getAddress())) {
                    return;
                }
                onActiveDeviceChanged(activeDevice);
            } else if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)
                    || BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                // Handles connection changes from both the headset and A2DP profiles; a missing
                // device leaves the address empty for the validity check below.
                int state = IntentUtils.getIntExtra(intent, BluetoothProfile.EXTRA_STATE, BluetoothAdapter.ERROR);
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                String address = "";
                String name = "";
                if (device != null) {
                    address = device.getAddress();
                    name = device.getName();
                }
                if (!AppPrefs.isValidAddress(address)) {
                    return;
                }
                Logger.i(TAG,"state: " + state + ", addr: " + Logger.maskAddress(address) + ", name: " + name
                        + ", mIsUpgrading: " + mIsUpgrading);
                // On connect, the device name is saved, a missing product id is taken from the
                // name when it matches the single accepted id and then persisted, and the
                // start-command path runs for this address.
                if (state == BluetoothProfile.STATE_CONNECTED) {
                    AppPrefs.saveModelName(name);
                    if (AppPrefs.isValidAddress(address)) {
                        int productId = AppPrefs.getProductId(address);
                        if (productId == 0) {
                            // fall back to the product id derived from the device name
                            if (NameUtil.getProductIdByName(name) == 328724) {
                                productId = 328724;
                            }
                            if (productId == 0) {
                                Log.d(TAG, "productId not valid, don't start connection activity");
                                return;
                            }
                            AppPrefs.saveProductId(address, productId);
                        }
                        Intent myIntent = new Intent();
                        Bundle myBundle = new Bundle();
                        myBundle.putString(EXTRA_MAC_ADDRESS, address);
                        myIntent.putExtras(myBundle);
                        myIntent.setAction(ACTION_START_SERVICE);
                        // Calls onStartCommand directly with flags and startId 0, so the 200 ms
                        // debounce there drops the second broadcast when both profiles connect
                        // almost at once.
                        onStartCommand(myIntent, 0, 0);
                    }
                }
                // Only a headset-profile disconnect detaches this listener for the address and
                // clears mAddress when it was the current one.
                if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action) && state == BluetoothProfile.STATE_DISCONNECTED) {
                    if (mMiddleLayerManager != null) {
                        mMiddleLayerManager.setListener(address, null);
                        if (address.equals(mAddress)) {
                            mAddress = null;
                        }
                    }
                }
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                Logger.i(TAG, "ScreenBroadcastReceiver screen ACTION_USER_PRESENT");
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Clears notification id 2 once the user unlocks the screen.
                notificationManager.cancel(2);
            }
        }
    };
    /**
     * Calls initService when it runs; onDestroy removes any pending post of it from mHandler.
     */
    private final Runnable mConnectGaiaRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.i(TAG, "run() connect gaia");
            initService();
        }
    };

    /**
     * Forwards messages from the GAIA service to the service.
     */
    private class GaiaMessageHandler extends Handler {
        /**
         * The no-argument Handler constructor binds to the calling thread's looper; init2 creates
         * it from onCreate, so GAIA messages are handled on the main thread.
         */
        GaiaMessageHandler() {
            super();
        }

        @Override
        public void handleMessage(Message msg) {
            handleGaiaMessage(msg);
        }
    }

    /**
     * Static, with only a WeakReference to the service, so queued delayed messages do not keep a
     * destroyed service alive; a message that arrives after the service is gone is logged and
     * dropped.
     */
    private static class UpgradeHandler extends Handler {
        private final WeakReference<OnePlusPodsService> mServiceRef;

        public UpgradeHandler(Looper looper, OnePlusPodsService oneplusPodsService) {
            super(looper);
            mServiceRef = new WeakReference<>(oneplusPodsService);
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            int arg1 = msg.arg1;
            int arg2 = msg.arg2;
            OnePlusPodsService oneplusPodsService = mServiceRef.get();
            Logger.i(TAG,"mUpgradeHandler, msg= " + what + ", arg1= " + arg1 + ", arg2= " + arg2 + ", oneplusPodsService= "
                    + oneplusPodsService);
            if (oneplusPodsService == null) {
                return;
            }
            switch (what) {
                case OnePlusPodsService.MSG_DISCONNECT: {
                    // Disconnects the current GAIA device and unbinds one second later, which
                    // gives the disconnect time to happen before the binding is released.
                    if (sGaiaService != null) {
                        oneplusPodsService.disconnectGaia();

                        sendEmptyMessageDelayed(OnePlusPodsService.MSG_UNBIND, OnePlusPodsService.UNBIND_DELAY);
                    } else {
                        Logger.i(TAG, "mService is null.");
                    }

                }
                break;
                case OnePlusPodsService.MSG_UNBIND: {
                    // Unbinding also clears the static handle, so a later MSG_RECONNECT binds
                    // again instead of reusing it.
                    if (sGaiaService != null) {
                        oneplusPodsService.unbindService(oneplusPodsService.mServiceConnection);
                        sGaiaService = null;
                    } else {
                        Logger.i(TAG,"mService is null.");
                    }
                }
                break;
                case OnePlusPodsService.MSG_RECONNECT: {
                    // Binds anew when there is no service, otherwise reconnects the existing
                    // service to the current mAddress through initService.
                    if (sGaiaService == null) {
                        oneplusPodsService.bindGaiaService();
                    } else {
                        oneplusPodsService.initService();
                    }
                }
                break;
                case OnePlusPodsService.MSG_CHECK_VERSION: {
                    // Resends the version request only if the last one is still unanswered.
                    if (oneplusPodsService.mSendVersionPacket) {
                        oneplusPodsService.sendHeadsetVersionGaia();
                    }
                }
                break;
                case OnePlusPodsService.MSG_UPGRADE_FAIL: {
                    // Without equipment the failure is neither reported nor followed by the exit
                    // message.
                    if (oneplusPodsService.mEquipment == null) {
                        Logger.i(TAG,"MSG_UPGRADE_FAIL, mEquipment is null.");
                        return;
                    }

                    if (oneplusPodsService.mUpgradeCallback != null) {
                        Object obj = msg.obj;
                        // Builds the error as "arg2: obj", with -1 when obj is not an Integer; for
                        // example, arg2 4 and obj 7 give "4: 7".
                        String error = arg2 + ": "
                                + ((obj != null && obj instanceof Integer) ? (Integer) obj : -1);
                        oneplusPodsService.mUpgradeCallback.onUpgradeFail(arg1, "" + error);
                    }
                    // At most one exit message is pending, so repeated failures do not stack exit
                    // calls.
                    if (!hasMessages(OnePlusPodsService.MSG_EXIT_UPGRADE_MODE)) {
                        sendEmptyMessageDelayed(OnePlusPodsService.MSG_EXIT_UPGRADE_MODE, OnePlusPodsService.MSG_DELAY);
                    }
                }
                break;
                case OnePlusPodsService.MSG_UPGRADE_DONE: {
                    // After a finished upgrade, sGaiaService.L(false) is called and the firmware
                    // version is asked for again.
                    if (sGaiaService != null) {
                        sGaiaService.L(false);
                    }
                    oneplusPodsService.requestHeadsetVersion();
                }
                break;
                case OnePlusPodsService.MSG_EXIT_UPGRADE_MODE: {
                    // Calls sGaiaService.L(false) and then getDefaultValue, which returns 0 in
                    // this class.
                    if (sGaiaService != null) {
                        sGaiaService.L(false);
                    }
                    oneplusPodsService.getDefaultValue();
                }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs from onCreate on the main thread, so the GAIA handler created here uses the main
     * looper.
     */
    private void init2() {
        Logger.i(TAG,"init()");
        sGaiaHandler = new GaiaMessageHandler();
    }

    /**
     * Connects to the target device through GAIABREDRService.
     */
    private class GaiaServiceConnection implements ServiceConnection {

        /**
         * The passed service is not stored; the outer instance is reached through the inner-class
         * reference.
         */
        GaiaServiceConnection(Service context) {
            super();
            Logger.i(TAG,"ActivityServiceConnection()");
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder rawBinder) {

            Logger.i(TAG,"onServiceConnected()");

            // The binder is cast to GAIABREDRService.a_2, so a binder of any other class would
            // throw a ClassCastException here.
            sGaiaService = ((GAIABREDRService.a_2) rawBinder).a();

            if (sGaiaService != null) {
                // initService connects to mAddress first, and processServiceConnected2 then
                // creates a new HeadsetManager and refreshes sModel.
                initService();

                processServiceConnected2();
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

            Logger.i(TAG,"onServiceDisconnected()");
            // Losing the service during an upgrade schedules a rebind one second later through
            // MSG_RECONNECT; otherwise the handle is just dropped.
            sGaiaService = null;

            if (mIsUpgrading) {
                mUpgradeHandler.sendEmptyMessageDelayed(MSG_RECONNECT, RECONNECT_DELAY);
            }
        }
    }

    /**
     * Asks DeviceManager to disconnect the device that sGaiaService.v() returns, if any; it does
     * nothing when there is no service.
     */
    private void disconnectGaia() {
        if (sGaiaService == null) {
            Logger.i(TAG,"disconnect, mService is null.");
            return;
        }
        BluetoothDevice device = sGaiaService.v();
        Logger.i(TAG,"disconnected device: " + device);
        if (device != null) {
            DeviceManager.getInstance()
                    .disconnectDevice(device);
        }
    }

    /**
     * Converts one battery argument to a level: null gives 0, any String gives 1, an int above
     * 1000 keeps the remainder by 1000 (1085 gives 85), and any other int gives (value + 1) * 10
     * (5 gives 60).
     */
    private int getBatteryLevel(Object object) {
        int level = 0;
        if (object == null) {
            return level;
        }
        if (object instanceof String) {
            level = 1;
            return level;
        } else {
            // A non-String argument that is not an Integer would throw a ClassCastException on
            // this unboxing cast.
            int value = (int) object;
            if (value > 1000) {
                level = value % 1000;
            } else {
                level = (value + 1) * 10;
            }
            Log.d(TAG, "getBatteryLevel value = " + value + " level = " + level);
        }
        return level;
    }
    
    /**
     * Tears down after a GAIA disconnect outside an upgrade: versions reset, the handler is passed
     * to u, the handle is dropped, the binding is released unless upgrading, and the listener for
     * mAddress is detached.
     */
    private void processGaiaDisconnected2() {

        Logger.i(TAG, "processGaiaDisconnected()");
        resetVersions();
        if (sGaiaService != null) {
            sGaiaService.u(sGaiaHandler);
            sGaiaService = null;
            if (!mIsUpgrading) {

                unbindService(mServiceConnection);
            }
        }
        if (mMiddleLayerManager != null) {
            mMiddleLayerManager.setListener(mAddress, null);
        }
    }

    private void resetVersions() {
        sLeftVersion = -1;
        sRightVersion = -1;
    }
    
    /**
     * Applies only to one-ear upgrades: when the connected address is empty or differs from the
     * target ear's address, it starts switching to sEquipmentType and returns true so that
     * startUpgrade stops there.
     */
    private boolean needReconnect(String macAddress) {
        if (!sSingleEarOta) {
            return false;
        }
        boolean needReconnected;
        if (TextUtils.isEmpty(mAddress) || !mAddress.equals(macAddress)) {
            needReconnected = true;
        } else {
            needReconnected = false;
        }

        if (needReconnected) {
            reconnectToAnotherEar(sEquipmentType);
        }

        return needReconnected;
    }
    /**
     * Handles a message received from the GAIA service.
     */
    private void handleGaiaMessage(Message msg) {
        BluetoothDevice connectedDevice = null;
        if (sGaiaService != null) {
            connectedDevice = sGaiaService.v();
        }
        String logStr = "Handle a message from BLE service( " + connectedDevice + "): ";
        switch (msg.what) {
            case 0: { // connection state changed
                int state = (Integer) msg.obj;
                String stateStr = "UNKNOWN";
                switch (state) {
                    case 2:
                        stateStr = "CONNECTED";
                        break;
                    case 1:
                        stateStr = "CONNECTING";
                        break;
                    case 3:
                        stateStr = "DISCONNECTING";
                        break;
                    case 0:
                        stateStr = "DISCONNECTED";
                        break;
                    default:
                        break;
                }
                Logger.i(TAG,logStr + "CONNECTION_STATE_HAS_CHANGED: " + stateStr);

                // State 0 zeroes the saved levels for mAddress, then either schedules a reconnect
                // during an upgrade or tears the link down.
                if (state == 0) {
                    ListUtils.saveBatteryLevels(OnePlusPodsService.this, mAddress, 0, 0);
                    Logger.i(TAG,"mIsUpgrading: " + mIsUpgrading);
                    if (mIsUpgrading) {
                        mUpgradeHandler.sendEmptyMessageDelayed(MSG_RECONNECT, RECONNECT_DELAY);
                    } else {
                        processGaiaDisconnected2();
                    }
                }
            }
            break;
            case 1: { // bond state changed
                int state = (Integer) msg.obj;
                Logger.i(TAG,logStr + "DEVICE_BOND_STATE_HAS_CHANGED: " + ((state == BluetoothDevice.BOND_BONDED) ? "BONDED" : ((state == BluetoothDevice.BOND_BONDING) ? "BONDING" : "BOND NONE")));
            }
            break;
            case 3: { // GAIA packet
                if (Logger.DEBUG)
                    Logger.i(TAG,logStr + "GAIA_PACKET");
                byte[] rawPacket = (byte[]) msg.obj;
                // Raw GAIA packets are parsed by HeadsetManager, which reports back through the
                // HeadsetCallback methods below.
                mHeadsetManager.handleGaiaPacket(rawPacket);
            }
            break;
            case 7: { // upgrade message
                final int type = msg.arg1;
                final Object content = msg.obj;
                // Posting to mUpgradeHandler moves upgrade handling to ota_thread, in order with
                // the delayed upgrade messages queued there.
                mUpgradeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleUpgradeMessage(type, content);
                    }
                });
            }
            break;
            case 4: { // GAIA ready
                if (Logger.DEBUG)
                    Logger.i(TAG,logStr + "GAIA_READY");
                // Once GAIA is ready, this service listens for mAddress, asks for the firmware
                // version and resumes any pending upgrade.
                mMiddleLayerManager.setListener(mAddress, this);
                requestHeadsetVersion();
                readyToUpgrade();
            }
            break;
            case 5: { // GATT ready
                if (Logger.DEBUG)
                    Logger.i(TAG,logStr + "GATT_READY");
            }
            break;
            case 6: { // GATT message
                int gattMessageType = msg.arg1;
                Object messageContent = msg.obj;
                if (Logger.DEBUG) {
                    Logger.i(TAG,logStr + "GATT_MESSAGE > " + gattMessageType);
                }
            }
            break;
            default:
                if (Logger.DEBUG) {
                    Logger.i(TAG,logStr + "UNKNOWN MESSAGE: " + msg.what);
                }
                break;
        }
    }

    /**
     * Runs on ota_thread; msgId selects finish, confirmation, step, error or progress handling,
     * and every message except progress is logged with its content.
     */
    private void handleUpgradeMessage(int msgId, Object content) {
        StringBuilder sb = new StringBuilder("Handle a message from BLE service: UPGRADE_MESSAGE, ");
        switch (msgId) {
            case 0: { // upgrade finished
                Logger.i(TAG, "UPGRADE_FINISHED sSingleEarOta= " + sSingleEarOta);
                sb.append("UPGRADE_FINISHED");
                mUpgradeCallback.onUpgradeFinished(sEquipmentType);
                // A finish with sSingleEarOta set ends the upgrade; otherwise the other ear
                // becomes the target and sSingleEarOta is set so that its finish ends it.
                if (sSingleEarOta) {
                    mIsUpgrading = false;
                    if (sGaiaService != null) {
                        BluetoothDevice connectedDevice = sGaiaService.v();
                        Logger.i(TAG,"connect A2DP and Headset profile after UPGRADE finish");
                        if (connectedDevice != null) {
                            DeviceManager.getInstance().connectProfiles(connectedDevice);
                        }
                    }

                    // Both follow-up messages are scheduled 3 s later, and only if one of the same
                    // kind is not already pending.
                    if (!mUpgradeHandler.hasMessages(MSG_UPGRADE_DONE)) {
                        mUpgradeHandler.sendEmptyMessageDelayed(MSG_UPGRADE_DONE, MSG_DELAY);
                    }

                    if (!mUpgradeHandler.hasMessages(MSG_EXIT_UPGRADE_MODE)) {
                        mUpgradeHandler.sendEmptyMessageDelayed(MSG_EXIT_UPGRADE_MODE, MSG_DELAY);
                    }
                } else {
                    sSingleEarOta = true;
                    // Swaps the target ear: 1 becomes 2 and 2 becomes 1.
                    sEquipmentType = 3 - sEquipmentType;
                    reconnectToAnotherEar(sEquipmentType);
                }
                break;
            }

            case 1: // request confirmation
                sb.append("UPGRADE_REQUEST_CONFIRMATION");
                break;
            case 3: { // upgrade error
                com.qualcomm.qti.libraries.vmupgrade.b_2 error = (com.qualcomm.qti.libraries.vmupgrade.b_2) content;
                if (error != null) {
                    Logger.i(TAG,"UPGRADE_ERROR " + error.a());
                }
                sb.append("UPGRADE_ERROR");
                mIsUpgrading = false;
                // Only one failure report is queued at a time; it carries the ear in arg1, the
                // code from a() in arg2 and c() in obj, and it is delivered 5 s later.
                if (!mUpgradeHandler.hasMessages(MSG_UPGRADE_FAIL)) {
                    Message msg = mUpgradeHandler.obtainMessage(MSG_UPGRADE_FAIL);
                    msg.arg1 = sEquipmentType;
                    msg.arg2 = (error != null) ? error.a() : -1;
                    msg.obj = (error != null) ? error.c() : -1;
                    mUpgradeHandler.sendMessageDelayed(msg, UPGRADE_FAIL_DELAY);
                }
            }
            break;
            case 2: { // step changed
                sb.append("UPGRADE_STEP_HAS_CHANGED");
            }
            break;
            case 4: { // upload progress
                // Progress arrives as a Double and is truncated for the callback, so 42.7 is
                // reported as 42.
                double progress = (Double) content;
                if (mUpgradeCallback != null) {
                    mUpgradeCallback.onUploadProgress((int) progress, sEquipmentType);
                }
                sb.append("UPGRADE_UPLOAD_PROGRESS");
            }
            break;
            default:
                break;
        }
        if (msgId != 4) {
            Logger.i(TAG, sb.append(", content= " + content).toString());
        }
    }
    
    /**
     * Hands the GAIA handler to the service and asks it to connect to mAddress; a false result
     * from g is only logged.
     */
    private void initService() {
        if (sGaiaService == null) {
            Logger.i(TAG, "initService, mService is null.");
            return;
        }
        sGaiaService.s(sGaiaHandler);
        Logger.i(TAG, "connectToDevice, device= " + sGaiaService.v() + ", isConnected= false");
        if (!sGaiaService.g(mAddress)) {
            Logger.w(TAG,"connection failed");
        }
    }

    /**
     * Called when GAIA becomes ready, and restarts the transfer only while an upgrade is in
     * progress, using the stored file, ear and mode.
     */
    private void readyToUpgrade() {
        if (mIsUpgrading) {
            Logger.i(TAG, "readyToUpgrade,sEquipmentType= " + sEquipmentType);
            startUpgrade(sEquipmentType, mUpgradeFile, sSingleEarOta);
        }
    }

    /**
     * Returns false for an address that BluetoothAdapter.checkBluetoothAddress rejects or that is
     * empty; otherwise it binds with BIND_AUTO_CREATE and returns the bind result, and any
     * exception from binding yields false.
     */
    private boolean bindGaiaService() {
        Logger.i(TAG,"startService()");
        Context context = this;
        String addr = mAddress;
        if (addr != null && addr.length() == 0 || !BluetoothAdapter.checkBluetoothAddress(addr)) {
            return false;
        }
        mServiceType = 1;
        Logger.i(TAG,"startService() address: " + Logger.maskAddress(addr));
        Intent intent = new Intent(context, GAIABREDRService.class);
        intent.putExtra("Device Bluetooth address", addr);
        try {
            return context.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            Logger.e(TAG, "bind service GAIABREDRService " + e.getMessage());
            return false;
        }
    }

    /**
     * Skipped during an upgrade; sends the version packet and replaces any pending check with a
     * single one 3 s later, which resends if no reply has arrived.
     */
    public void requestHeadsetVersion() {
        if (mIsUpgrading) {
            return;
        }
        sendHeadsetVersionGaia();
        if (mUpgradeHandler.hasMessages(MSG_CHECK_VERSION)) {
            mUpgradeHandler.removeMessages(MSG_CHECK_VERSION);
        }
        mUpgradeHandler.sendEmptyMessageDelayed(MSG_CHECK_VERSION, MSG_DELAY);
    }

    /**
     * Does nothing during an upgrade or before a HeadsetManager exists; otherwise it marks a reply
     * as pending and sends the packet.
     */
    private void sendHeadsetVersionGaia() {
        if (mIsUpgrading) {
            return;
        }
        if (mHeadsetManager != null) {
            Logger.i(TAG,"sendHeadsetVersionGaia, mSendVersionPacket= " + mSendVersionPacket);
            mSendVersionPacket = true;
            mHeadsetManager.sendVersionPacket();
            return;
        }
    }

    int getServiceType() {
        return mServiceType;
    }

    /**
     * HeadsetManager gets mode 1 when this service bound GAIA itself, since bindGaiaService sets
     * mServiceType to 1.
     */
    private void processServiceConnected2() {
        Logger.i(TAG,"processServiceConnected()");
        int headmodel = getServiceType() != 1 ? 0 : 1;
        mHeadsetManager = new HeadsetManager(this, headmodel);
        updateModel();
    }

    /**
     * Replaces sModel with the name of the connected GAIA device, and leaves it unchanged when
     * there is no service or device.
     */
    private void updateModel(){
        if (sGaiaService != null && sGaiaService.v() != null) {
            sModel = sGaiaService.v().getName();
            Logger.i(TAG,"setModel= " + sModel);
        }
    }

    /**
     * Targets the ear's address, marks the upgrade running, and replaces any pending disconnect
     * with one a second later, which starts the disconnect, unbind and rebind chain.
     */
    private void reconnectToAnotherEar(int equipmentType) {
        if (mEquipment == null) {
            return;
        }
        Logger.i(TAG,"reconnectToAnotherEar, equipmentType= " + equipmentType);
        mAddress = mEquipment.getAddressByType(equipmentType);
        mIsUpgrading = true;
        if (mUpgradeHandler.hasMessages(MSG_DISCONNECT)) {
            mUpgradeHandler.removeMessages(MSG_DISCONNECT);
        }
        mUpgradeHandler.sendEmptyMessageDelayed(MSG_DISCONNECT, RECONNECT_DELAY);
    }

    /**
     * Requires an existing file and equipment; in a two-ear upgrade whose requested ear is not the
     * connected one, it starts with the other ear, so index 1 with the right ear connected gives
     * sEquipmentType 2. It then binds or reconnects if needed, or disconnects and hands the file
     * to A.
     */
    @Override
    public void startUpgrade(int payloadIndex, File file, boolean singleEarOta) {
        Logger.i(TAG,"startUpgrade, file= " + file + ", singleEarOta= " + singleEarOta);
        if (file != null && mEquipment != null && file.exists()) {

            String mac = mEquipment.getAddressByType(payloadIndex);
            Logger.i(TAG,"startUpgrade, equipmentType= " + payloadIndex + ",mAddr= " + Logger.maskAddress(mAddress) + ", mac= " + Logger.maskAddress(mac));

            mUpgradeFile = file;
            sSingleEarOta = singleEarOta;
            sEquipmentType = payloadIndex;
            if (!singleEarOta && (TextUtils.isEmpty(mAddress) || !mAddress.equals(mac))) {
                Logger.i(TAG,"startUpgrade, macAddr is not equals to mac.");
                sEquipmentType = 3 - payloadIndex;
            }
            if (mUpgradeCallback != null) {
                mUpgradeCallback.onUpgradeStart(sEquipmentType);
            }
            mIsUpgrading = true;
            if (needReconnect(mac)) {
                Logger.i(TAG,"needReconnectToAnotherEar.");
                return;
            }
            if (sGaiaService == null) {
                Logger.i(TAG,"startUpgrade, service is null.");
                bindGaiaService();
                return;
            }
            disconnectGaia();
            sGaiaService.L(true);
            sGaiaService.A(mUpgradeFile);
        } else {
            Logger.i(TAG,"the file or mEquipment is not exist!");
            OtaManager.UpgradeCallback callback = mUpgradeCallback;
            if (callback != null) {
                // A missing file or missing equipment is reported as a failure for the requested
                // index, and the upgrade state is not touched.
                callback.onUpgradeFail(payloadIndex, "the file not exist.");
            }
        }
    }

    /**
     * Binder handed to remote clients; its methods run on binder threads unless they post their
     * work elsewhere.
     */
    private final class ServiceBinder extends IPodsService.ServiceStubBase {

        @Override
        public void setMacAddress(final String leftMac, final String rightMac) throws RemoteException {
            // The work is posted to AppHandler, so the call returns at once and does nothing if
            // CoreManager or its MiddleLayerManager is missing when it runs.
            AppHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    CoreManager coreManager = CoreManager.getInstance();
                    if (coreManager == null || coreManager.getMiddleLayerManager() == null) {
                        return;
                    }
                    Logger.i(TAG, "setMacAddress");
                    coreManager.getMiddleLayerManager().setMacAddress(leftMac, rightMac);
                }
            });
        }

        /**
         * Type 0 writes the foreground set's addresses, connection flag and both battery levels;
         * type 2 writes the battery level of the earphone at keyValue under "leftBattery"; it
         * returns true only when something was written, and type 1 writes nothing.
         */
        @Override
        public boolean getOnePlusOFreeInfo(int type, String keyValue, Bundle bundle, String versionInfo) throws RemoteException {
            EquipmentManager equipmentManager = EquipmentManager.getInstance();
            Logger.i(TAG, "getOnePlusOFreeInfo  equipmentManager = " + equipmentManager);
            if (type == 0) {
                EquipmentSet equipmentSet = equipmentManager.getForegroundEquipmentSet();
                if (equipmentSet != null) {
                    bundle.putString("leftMacAddress", equipmentSet.getLeftAddress());
                    bundle.putString("reftMacAddress", equipmentSet.getRightAddress());
                    bundle.putInt("connectedState", equipmentSet.isConnected() ? 1 : 0);
                    bundle.putInt("leftBattery", equipmentSet.getLeftBattery());
                    bundle.putInt("rightBattery", equipmentSet.getRightBattery());
                    return true;
                }
            } else if (type == 1) {
                equipmentManager.getEarPhoneByAddress(keyValue);
            } else if (type == 2) {
                EarPhone earPhone = equipmentManager.getEarPhoneByAddress(keyValue);
                if (earPhone != null) {
                    bundle.putInt("leftBattery", earPhone.getBatteryLevel());
                    return true;
                }
            }
            return false;
        }

        @Override
        public void addUpgradeListener(UpgradeListener listener, String versionInfo) throws RemoteException {
            Logger.i(TAG, "addUpgradeListener: pkgName= " + versionInfo + ", listener= " + listener);
            // Listeners are stored by the versionInfo string, which is logged as a package name.
            mOtaManager.addUpgradeListener(versionInfo, listener);
        }

        @Override
        public void removeUpgradeListener(UpgradeListener listener, String versionInfo) throws RemoteException {
            Logger.i(TAG, "removeUpgradeListener: pkgName= " + versionInfo + ", listener= " + listener);
            // Removal uses only the versionInfo key; the listener argument is only logged.
            mOtaManager.removeUpgradeListener(versionInfo);
        }

        @Override
        public int checkOtaVersion() throws RemoteException {
            if(mOtaManager == null){
                return 0;
            }
            OtaVersion lastOtaVersion = mOtaManager.getOtaVersion(1);
            OtaVersion currentOtaVersion = mOtaManager.getOtaVersion(2);
            int equipmentType = mOtaManager.compareOtaVersion(lastOtaVersion, currentOtaVersion);
            Logger.i(TAG,"checkOtaVersion, equipmentType= " + equipmentType);
            if (equipmentType != 0) {
                mOtaManager.startOta(equipmentType, "manually");
            }

            int result = 1;
            if (equipmentType != 3) {
                result = equipmentType == 0 ? 3 : equipmentType;
            }
            return result;
        }

        @Override
        public String refreshOtaVersion() throws RemoteException {
            OtaHelper.getInstance(OnePlusPodsApp.getAppContext()).refreshVersion();
            requestHeadsetVersion();
            updateModel();
            return getModel();
        }

        @Override
        public void addNewEquipment(Bundle bundle) {
            if (AppPrefs.hasEquipment()) {
                return;
            }
            if (mNewEquipmentAdded) {
                return;
            }
            Intent intent = new Intent(OnePlusPodsService.this, ScanService.class);
            intent.putExtra("extra.should.start", true);
            try {
                startService(intent);
            } catch (Exception e) {
                Logger.e(TAG, "add new equipment start service " + e.getMessage());
            }
            mNewEquipmentAdded = true;

            ConnectActivity.Companion.startActivity(bundle);
            AppPrefs.notifyEquipmentAdded();
        }

        @Override
        public void addNewEquipmentSet(Element element) {
            mNewEquipmentAdded = true;
            Logger.i(TAG, "addNewEquipmentSet2 element = " + element.toString());
            ConnectActivity.Companion.startActivity(element);
            AppPrefs.notifyEquipmentAdded();
        }


        @Override
        public int getEarPhoneVersion(String macAddress) throws RemoteException {
            if (mEquipment == null
                    || TextUtils.isEmpty(macAddress)
                    || TextUtils.isEmpty(getModel())
                    || !"ONEPLUS O-Free".equals(getModel())) {
                return -1;
            }

            Logger.i(TAG, "getEarPhoneVersion, macAddress= " + macAddress);

            EarPhone leftEarPhone = mEquipment.getLeftEarPhone();
            if (leftEarPhone != null && macAddress.equals(leftEarPhone.getAddress())) {
                return getLeftVersion();
            }

            EarPhone rightEarPhone = mEquipment.getRightEarPhone();
            if (rightEarPhone != null && macAddress.equals(rightEarPhone.getAddress())) {
                return getRightVersion();
            }

            return -1;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            Logger.i(TAG,"onTransact  code = " + code  + " flags = " + flags);
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public String getVersion() throws RemoteException {
            // Returns the right battery level as text, so the initial value gives "11".
            return String.valueOf(getRightBatteryLevel());
        }

        @Override
        public void handleUpgradeRequest(UpgradeRequest request) throws RemoteException {}
    }

    /**
     * A new binder object is made on each bind call.
     */
    @Override
    public IBinder onBind(Intent intent) {
        Logger.i(TAG,"onBind()");
        return new ServiceBinder();
    }

    /**
     * Order matters here: the managers are fetched after CoreManager.init, and the OTA thread must
     * be started before its looper is passed to UpgradeHandler.
     */
    @Override
    public void onCreate() {
        Logger.i(TAG,"onCreate()");
        if (!AppPrefs.hasEquipment()) {
            try {
                Intent intent = new Intent(this, ScanService.class);
                startService(intent);
            } catch (Exception e) {
                Logger.e(TAG, "start scan service " + e.getMessage());
            }
        }
        CoreManager.getInstance().init(OnePlusPodsApp.getAppContext());
        mMiddleLayerManager = CoreManager.getInstance().getMiddleLayerManager();
        mOtaManager = CoreManager.getInstance().getOtaManager();
        if (mOtaManager == null) {
            mOtaManager = OtaManager.getInstance(OnePlusPodsApp.getAppContext());
        }
        mOtaManager.setOtaListener(this);
        mUpgradeCallback = mOtaManager.getUpgradeCallback();
        EquipmentManager.getInstance().addListener(this);
        mOtaThread = new HandlerThread("ota_thread");
        mOtaThread.start();
        // getLooper can only return the looper once the HandlerThread has started, which is why
        // start() comes first.
        mUpgradeHandler = new OnePlusPodsService.UpgradeHandler(mOtaThread.getLooper(), this);
        super.onCreate();
        init2();
        IntentFilter intent = new IntentFilter();
        intent.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        intent.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        intent.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intent.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        intent.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        intent.addAction("android.bluetooth.a2dp.profile.action.ACTIVE_DEVICE_CHANGED");
        intent.addAction("android.bluetooth.headset.profile.action.ACTIVE_DEVICE_CHANGED");
        intent.addAction(BluetoothHeadset.ACTION_VENDOR_SPECIFIC_HEADSET_EVENT);
        intent.addAction(Intent.ACTION_USER_PRESENT);
        intent.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mReceiver, intent);
    }

    /**
     * Releases the GAIA binding, managers, receiver, equipment and handlers, then detaches the
     * listeners registered in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.i(TAG,"onDestroy()");
        if (sGaiaService != null) {
            if (sGaiaHandler != null) {
                sGaiaService.u(sGaiaHandler);
                sGaiaHandler.removeCallbacksAndMessages(null);
                sGaiaHandler = null;
            }
            sGaiaService = null;
            unbindService(mServiceConnection);
        }
        if (mMiddleLayerManager != null) {
            mMiddleLayerManager.release();
            mMiddleLayerManager = null;
        }
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        if (mEquipment != null) {
            mEquipment.clear();
        }
        mHandler.removeCallbacks(mConnectGaiaRunnable);
        CoreManager coreManager = CoreManager.getInstance();
        if (null != coreManager) {
            coreManager.release();
        }

        if (mOtaThread != null){
            // Quitting the thread drops pending messages, and the handler is then cleared so no
            // more upgrade work is posted to it.
            mOtaThread.quit();
            mOtaThread = null;
        }

        if (mUpgradeHandler != null) {
            mUpgradeHandler.removeCallbacksAndMessages(null);
            mUpgradeHandler = null;
        }
        EquipmentManager.getInstance().removeListener(this);
        if (mOtaManager != null) {
            mOtaManager.setOtaListener(null);
            mOtaManager = null;
        }
    }

    /**
     * ACTION_START_SERVICE adopts the address, saves the device name, attaches the listener and
     * pushes the stored battery levels, and always returns START_NOT_STICKY; ACTION_INIT_SERVICE
     * reconnects GAIA and falls through to the default return.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            Logger.e(TAG,"onStartcommand() intent is null");
            return Service.START_NOT_STICKY;
        }
        Logger.i(TAG,"onStartcommand() " + intent.getAction());
        if (ACTION_START_SERVICE.equals(intent.getAction())) {
            long currentTime = System.currentTimeMillis();
            // Example: a previous start at 1000 ms and a new one at 1150 ms is dropped, and
            // because the time is still updated, another at 1300 ms is dropped as well.
            if (!mIsUpgrading && (currentTime - sLastStartTime) < START_INTERVAL) {
                sLastStartTime = currentTime;
                Logger.i(TAG,"onStartcommand() filter duplicate action");
                return Service.START_NOT_STICKY;
            }
            sLastStartTime = currentTime;

            String address = IntentUtils.getStringExtra(intent, EXTRA_MAC_ADDRESS);
            // An empty address keeps the current mAddress, so the rest of the method works on the
            // last known device.
            if (!TextUtils.isEmpty(address) && !address.equals(mAddress)) {
                mAddress = address;
            }
            String name = "";
            BluetoothDevice bluetoothDevice = DeviceManager.getInstance()
                    .getBluetoothDevice(mAddress);

            if (bluetoothDevice != null) {
                name = bluetoothDevice.getName();
                // A device whose name is not yet known ends the start here, before the listener is
                // attached.
                if (name == null) {
                    return Service.START_NOT_STICKY;
                }
                AppPrefs.saveModelName(name);
            }
            Logger.i(TAG,"onStartcommand() name: " + name);

            mMiddleLayerManager.setListener(mAddress, this);

            if(AppPrefs.isValidAddress(mAddress)){
                // Levels for types 1, 2 and 3 (left, right and case) come from BatteryInfoManager
                // for the current address.
                List<BatteryInfo> list = BatteryInfoManager.getInstance().getBatteryInfoList(mAddress);
                int leftLevel = ListUtils.getLevelByType(list, 1);
                int rightLevel = ListUtils.getLevelByType(list, 2);
                int boxLevel = ListUtils.getLevelByType(list, 3);
                Logger.i(TAG,"onStartcommand() TWS device leftLevel: " + leftLevel + ", rightLevel: " + rightLevel + ", boxLevel: " + boxLevel);
                mMiddleLayerManager.updateBatteryLevel(mAddress, leftLevel, rightLevel, boxLevel);
            }
            return Service.START_NOT_STICKY;

        } else if (ACTION_INIT_SERVICE.equals(intent.getAction())) {
            Logger.i(TAG,"ACTION_COMMAND_INIT_SERVICE");
            initService();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent p_Intent) {
        Logger.i(TAG,"onUnbind()");
        return super.onUnbind(p_Intent);
    }

    /**
     * Makes the active device current and attaches this service as its MiddleLayerManager
     * listener; an empty address is ignored.
     */
    private void onActiveDeviceChanged(BluetoothDevice activeDevice) {
        String address = activeDevice.getAddress();
        if (!TextUtils.isEmpty(address)) {
            mAddress = address;
            mMiddleLayerManager.setListener(address, this);
        }
    }

    /**
     * Losing the foreground set resets the versions and, if an upgrade was running, cancels it
     * through onDisconnectUpgrade.
     */
    @Override
    public void onForegroundEquipmentChanged(EquipmentSet p_EquipmentSet) {
        Logger.i(TAG,"onForegroundEquipmentChanged, equipmentSet= " + p_EquipmentSet);
        mEquipment = p_EquipmentSet;
        if (p_EquipmentSet == null) {
            resetVersions();
            if (mIsUpgrading) {
                onDisconnectUpgrade();
                mIsUpgrading = false;
            }
        }
    }

    /**
     * Clears the upgrade flag and, when a service exists, calls J and then L(false) on it.
     */
    @Override
    public void onDisconnectUpgrade() {
        mIsUpgrading = false;
        if (sGaiaService != null) {
            sGaiaService.J();
            sGaiaService.L(false);
        }
    }

    @Override
    public void onNoOp() {

    }

    @Override
    public void onSetEarState(int power) {

    }

    @Override
    public void onSetCaseState(boolean lowpower) {

    }

    @Override
    public void onSetLevel(int level) {

    }

    @Override
    public void onSetMode(int action) {

    }

    @Override
    public void onSetTypeState(int state) {

    }

    @Override
    public void onSetFlag(boolean enabled) {

    }

    /**
     * Always returns 0; MSG_EXIT_UPGRADE_MODE calls it after leaving upgrade mode.
     */
    @Override
    public int getDefaultValue() { return 0; }

    /**
     * A state value of exactly 1 is passed on as true for that ear; levels are saved for mAddress,
     * and 0 is passed as the last argument.
     */
    @Override
    public void onLowBatteryStateChange2(int leftHeadsetState, int leftHeadsetBattery, int rightHeadsetState, int rightHeadsetBattery) throws RemoteException {
        Logger.i(TAG,"onLowBatteryStateChange() leftHeadsetState: " + leftHeadsetState + ", leftHeadsetBattery: " + leftHeadsetBattery + ", rightHeadsetState: "
                + rightHeadsetState +   ", rightHeadsetBattery: " + rightHeadsetBattery);
        if (mMiddleLayerManager != null) {
            ListUtils.saveBatteryLevels(OnePlusPodsService.this, mAddress, leftHeadsetBattery, rightHeadsetBattery);
            mMiddleLayerManager.onLowBatteryStateChange((leftHeadsetState == 1),
                    (rightHeadsetState == 1), leftHeadsetBattery, rightHeadsetBattery,0);
        } else {
            Logger.i(TAG,"onLowBatteryStateChange() mMiddleLayerManager is null");
        }
    }

    @Override
    public void onGetApiVersion(int sppVersion, int gattVersion, int gatt2Version) {
        Logger.i(TAG,"onGetAPIVersion() part1: " + sppVersion + ", part2: "
                + gattVersion + ", part3: " + gatt2Version);

        if (mMiddleLayerManager != null) {
            mMiddleLayerManager.onGetApiVersion(sppVersion, gattVersion, gatt2Version);
        }
    }

    /**
     * Levels are always saved for mAddress, but they are forwarded only when the foreground
     * equipment's address passes AppPrefs.isValidAddress.
     */
    @Override
    public void onGetBatteryInfo2(int leftHeadset, int rightHeadset, int chargeBox) {

        Logger.i(TAG, "onGetBatteryInfo() leftHeadset: " + leftHeadset + ", rightHeadset: "
                + rightHeadset + ", chargeBox: " + chargeBox);
        // only send O-Free device to upper layer for display.
        if (mMiddleLayerManager != null && mEquipment != null && AppPrefs.isValidAddress(mEquipment.getAddress())) {
            mMiddleLayerManager.updateBatteryLevel(mAddress, leftHeadset, rightHeadset, chargeBox);
        } else {
            Logger.i(TAG,"onGetBatteryInfo() mMiddleLayerManager is null or current device is not O_Free");
        }
        ListUtils.saveBatteryLevels(OnePlusPodsService.this, mAddress, leftHeadset, rightHeadset);
    }

    /**
     * A value of exactly 1 becomes true for each ear; any other value becomes false.
     */
    @Override
    public void onGetHeadsetState2(int leftHeadset, int rightHeadset) {
        Logger.i(TAG,"onGetHeadsetState() leftHeadset: " + leftHeadset + ", rightHeadset: " + rightHeadset);

        if (mMiddleLayerManager != null) {
            mMiddleLayerManager.onHeadsetStateChange((leftHeadset == 1),
                    (rightHeadset == 1));
        }
    }

    @Override
    public void onBatteryInfoChange2(int leftHeadset, int rightHeadset, int chargeBox) {

        Logger.i(TAG,"onBatteryInfoChange() leftHeadset: " + leftHeadset + ", rightHeadset: " + rightHeadset + ", chargeBox: " + chargeBox);
        if (mMiddleLayerManager != null) {
            ListUtils.saveBatteryLevels(OnePlusPodsService.this, mAddress, leftHeadset, rightHeadset);
            mMiddleLayerManager.onBatteryInfoChange(leftHeadset, rightHeadset, chargeBox);
        } else {
            Logger.i(TAG,"onBatteryInfoChange() mMiddleLayerManager is null");
        }

    }

    /**
     * A value of exactly 1 means charging for each earbud and for the case; any other value means
     * not charging.
     */
    @Override
    public void onChargeStateChange2(int leftHeadset, int rightHeadset, int chargeBox) {
        Logger.i(TAG,"onChargeStateChange() leftHeadsetState: " + leftHeadset
                + ", rightHeadsetState: " + rightHeadset + ", chargeBoxState: " + chargeBox);
        if (mMiddleLayerManager != null) {
            mMiddleLayerManager.onChargeStateChange((leftHeadset == 1),
                    (rightHeadset == 1), (chargeBox == 1));
        }
    }

    @Override
    public boolean onCheckUpgrade(boolean isForceUpgrade) {
        return false;
    }


    @Override
    public boolean onCheckAddress(String macAddress) {
        return false;
    }

    /**
     * The same callback serves enter and exit: sEnterFindMode, set by enterFindMode or
     * exitFindMode, decides which MiddleLayerManager method receives isLeft.
     */
    @Override
    public void onEnterFindMode2(boolean isLeft) {
        Logger.i(TAG,"FIDE_MODE:onEnterFindMode() activate: " + isLeft + " mEnterFindMode = " + sEnterFindMode);
        if (mMiddleLayerManager != null){
            if (sEnterFindMode) {
                mMiddleLayerManager.onEnterFindMode(isLeft);
            } else{
                mMiddleLayerManager.onExitFindMode(isLeft);
            }

        }
    }

    /**
     * A reply clears the pending flag; when the last part is longer than 10 characters, characters
     * 0 to 2 become the left version and 6 to 8 the right, so "101xxx102xx" gives 101 and 102.
     */
    @Override
    public void onGetHeadsetVersion2(String deviceNamePart1, String firmwareVersion, String headetHardwareVer, String stateHardwareVers, String pluginHardwareVers) {
        Logger.i(TAG,"onGetHeadsetVersion() versionPart1: " + deviceNamePart1 + ", versionPart2: "
                + firmwareVersion + ", versionPart3: " + headetHardwareVer
                + ", versionPart4: " + stateHardwareVers + ", versionPart5: " + pluginHardwareVers + ", mSendVersionPacket= " + mSendVersionPacket);

        mSendVersionPacket = false;

        // Save versions to show in my device page
        if(!TextUtils.isEmpty(pluginHardwareVers) && pluginHardwareVers.length() > 10){
            String currVersionStr = pluginHardwareVers.substring(0,3);
            String nextVersionStr = pluginHardwareVers.substring(6,9);
            AppPrefs.saveVersions(OnePlusPodsApp.getAppContext(), "ONEPLUS O-Free", currVersionStr,nextVersionStr);

            // Non-numeric text is still saved to AppPrefs, but a parse failure keeps the previous
            // static value; if only the right part fails, the left one is already updated.
            try {
                sLeftVersion = Integer.parseInt(currVersionStr);
                sRightVersion = Integer.parseInt(nextVersionStr);
            }catch (NumberFormatException exception){}
            Logger.i(TAG,"onGetHeadsetVersion() mLeftHeadsetVersion: " + sLeftVersion + ", mRightHeadsetVersion: " + sRightVersion);
            // A parsed reply cancels the pending resend of the version request.
            if (mUpgradeHandler.hasMessages(MSG_CHECK_VERSION)) {
                mUpgradeHandler.removeMessages(MSG_CHECK_VERSION);
            }
        }
    }

    /**
     * Returns false when no GAIA service is bound; otherwise it returns the result of
     * sGaiaService.a for the packet.
     */
    @Override
    public boolean sendGaiaPacket(byte[] data) {
        Logger.i(TAG, "sendGAIAPacket() " + Arrays.toString(data));
        boolean result = false;
        if (sGaiaService != null) {
            result = sGaiaService.a(data);
            Logger.i(TAG, "sendGAIAPacket() return " + result);
        }
        return result;
    }

    @Override
    public String getModel() {
        Logger.i(TAG,"getModel= " + sModel);
        return sModel;
    }

    /**
     * Returns 0 once find mode 3 has been requested through HeadsetManager, and -1 before a
     * HeadsetManager exists.
     */
    @Override
    public int enterHeadsetFindMode(){
        if (mHeadsetManager != null) {
            mHeadsetManager.setFindMode(3);
            return 0;
        }
        return -1;
    }

    @Override
    public int getRightBatteryLevel() {
        return sRightBatteryLevel;
    }

    /**
     * Returns the same value as getRightBatteryLevel.
     */
    @Override
    public int getLeftBatteryLevel() {
        return getRightBatteryLevel();
    }

	/**
	 * Returns -1 during an upgrade or without a HeadsetManager; 0 only means the request was sent,
	 * not the state itself.
	 */
	@Override
	public int getHeadsetState() {
        if (mIsUpgrading) {
            return -1;
        }
        Logger.i(TAG, "getHeadsetState " + mHeadsetManager);
        if (mHeadsetManager != null) {
            mHeadsetManager.requestHeadsetState();
            return 0;
        }
		return -1;
	}

	/**
	 * Records find mode as entered only when the request could be sent; sEnterFindMode is static,
	 * so it outlives this instance.
	 */
	@Override
	public int enterFindMode() {
        Logger.i(TAG, FIND_MODE_PREFIX + "enterFindMode:" + mHeadsetManager);
        if (mHeadsetManager != null) {
            mHeadsetManager.enterFindMode();
            sEnterFindMode = true;
            return 0;
        }
		return -1;
	}

	/**
	 * Clears the static find-mode flag only when a HeadsetManager exists to send the exit.
	 */
	@Override
	public int exitFindMode() {
        Logger.i(TAG, FIND_MODE_PREFIX + "exitFindMode " + mHeadsetManager);
        if (mHeadsetManager != null) {
            mHeadsetManager.exitFindMode();
            sEnterFindMode = false;
            return 0;
        }
		return -1;
	}

	@Override
	public String getModelName() {
		return getModel();
	}

	@Override
	public int getLeftVersionCompat() {
		return getLeftVersion();
	}

	@Override
	public int getRightVersionCompat() {
		return getRightVersion();
	}

	/**
	 * Left earbud firmware version, -1 if unknown.
	 */
	@Override
	public int getLeftVersion() {
		// Filled from the first three characters of the last version part in onGetHeadsetVersion2.
		return sLeftVersion;
	}

	/**
	 * Right earbud firmware version, -1 if unknown.
	 */
	@Override
	public int getRightVersion() {
		// Filled from characters 6 to 8 of the last version part in onGetHeadsetVersion2.
		return sRightVersion;
	}

	/**
	 * Returns 11, and no code in this class changes sHeadsetBatteryMax.
	 */
	@Override
	public int getHeadsetBatteryMax() { return sHeadsetBatteryMax; }
}
