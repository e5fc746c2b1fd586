/*
 * Connects the app to the Bluetooth stack: it builds the shared manager and adapter, registers
 * itself with the event manager, and then handles adapter and profile events. Adapter-state and
 * bond changes are forwarded to registered StateListener objects. Bond notifications are only sent
 * when the reported state differs from the last one stored for that address, and they are
 * delivered on the main thread through the handler. initialize must run first, because connect,
 * findDevice, readPairedDevices and setBluetoothEnabled all return false, null or do nothing until
 * it has filled in the manager, adapter and event-manager fields.
 */
package app.bluetooth.state;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.oplus.melody.btsdk.multidevice.HeadsetCoreService;

import app.common2.LogHelper;
import app.common2.StringUtils;
import app.executor.ThreadPools;
import app.utils.Logger2;
import app.support.SupportConfigManager;
import app.ui.ToastUtils;
import app.utils.AppContext;
import java.util.Arrays;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

public class BluetoothSettingLibManager implements CachedDeviceListener {
    public static final BluetoothSettingLibManager INSTANCE = new BluetoothSettingLibManager();
    /**
     * The set is backed by a concurrent map, so listeners can be added or removed while another
     * thread is iterating to notify them.
     */
    public final Set<StateListener> callbacks = Collections.newSetFromMap(new ConcurrentHashMap(8, 0.9f, 1));
    /**
     * Holds the last state reported per device address. An address with no entry reads as 10 in
     * getCachedBluetoothState, and an entry is dropped once a 10 notification has been delivered.
     */
    public final HashMap<String, Integer> cachedStates = new LinkedHashMap();
    public final FeatureManager.FeatureCallback featureCallback = new FeatureManager.FeatureCallback() {
    };
    /**
     * Only Runnables are posted to this handler. Android runs a message's callback instead of
     * handleMessage, so handleMessage only sees plain messages sent to this handler.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {

        @Override // android.os.Handler
        public void handleMessage(Message msg) {
            // A message with what 0 is silently ignored; every other code is logged as an error.
            if (msg.what != 0) {
                StringBuilder sb = StringUtils.newBuilder("Message not expected: ");
                sb.append(msg.what);
                Logger2.error("BluetoothSettingLibManager", sb.toString());
            }
        }
    };
    public BluetoothEventManager headSetEventManager;
    public LocalBluetoothAdapter localAdapter;
    public BluetoothManagerWrapper mBluetoothManager;
    public CachedBlueDeviceManager mCachedBluetoothDeviceManager;
    /**
     * A copy-on-write list, so the iterator in readPairedDevices walks a fixed view even if
     * another call clears and refills the list at the same time.
     */
    public List<BluetoothDevice> mPairedDevices = new CopyOnWriteArrayList();
    public final BluetoothManagerWrapper.BluetoothManagerCallback managerCallback = new BluetoothManagerWrapper.BluetoothManagerCallback() {
    };

    public interface StateListener {
        void onDeviceBondChanged(CachedBluetoothDevice cachedBluetoothDevice, int i);

        void onStateChanged(int i);
    }

    public static BluetoothSettingLibManager getInstance() {
        return INSTANCE;
    }

    @Override // app.bluetooth.state.CachedDeviceListener
    public void onAdapterStateChanged(int state) {
        LogHelper.logValue("onBluetoothStateChanged bluetoothState = ", state, "BluetoothSettingLibManager");
        // On state 12 the paired list is refreshed before listeners are told, so they see the
        // updated list. The loop runs on the caller's thread and does not go through the handler.
        if (state == 12) {
            readPairedDevices();
        }
        for (StateListener callback : this.callbacks) {
            callback.onStateChanged(state);
        }
    }

    @Override // app.bluetooth.state.CachedDeviceListener
    public void onDevicesChanged() {
    }

    @Override // app.bluetooth.state.CachedDeviceListener
    public void onBondStateChanged(CachedBluetoothDevice device, int state) {
        if (device != null) {
            Logger2.info("BluetoothSettingLibManager", "onConnectionStateChanged cachedDevice  " + Logger2.maskAddress(device.getAddress()) + "  state = " + state);
        }
    }

    @Override // app.bluetooth.state.CachedDeviceListener
    public void onDeviceAdded(CachedBluetoothDevice device) {
    }

    @Override // app.bluetooth.state.CachedDeviceListener
    public void onConnectionStateChanged(CachedBluetoothDevice device, int type, int state) {
    }

    @Override // app.bluetooth.state.CachedDeviceListener
    public void onProfileConnectionChanged(CachedBluetoothDevice device, int state) {
    }

    @Override // app.bluetooth.state.CachedDeviceListener
    public void onScanStateChanged(boolean start) {
    }

    @Override // app.bluetooth.state.CachedDeviceListener
    public void onProfileStateChanged(final CachedBluetoothDevice cachedDevice, final int bondState) {
        LogHelper.logValue("onDeviceBondStateChanged bondState = ", bondState, "BluetoothSettingLibManager");
        // Any value other than 11 triggers a reread of the bonded devices. This happens before the
        // cache check, so the list refreshes even when no notification follows.
        if (bondState != 11) {
            readPairedDevices();
        }
        String address = cachedDevice.getAddress();
        if (!TextUtils.isEmpty(address)) {
            // Example: a first event of 12 for address A reads the default 10, stores 12 and posts
            // a notification; a repeat 12 matches and is dropped. A first event of 10 for an
            // unknown address also matches the default, so no notification is sent.
            int state = getCachedBluetoothState(address);
            LogHelper.logValue("getCachedBluetoothState state:", state, "BluetoothSettingLibManager");
            if (state != bondState) {
                this.cachedStates.put(address, Integer.valueOf(bondState));
                Handler mainHandler = this.handler;
                final String str = address;
                Runnable notifyTask = new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        CachedBluetoothDevice cachedBluetoothDevice = cachedDevice;
                        int i = bondState;
                        for (StateListener stateListener : BluetoothSettingLibManager.this.callbacks) {
                            stateListener.onDeviceBondChanged(cachedBluetoothDevice, i);
                        }
                        // After listeners see a 10, the entry is removed, so the next event for
                        // that address is compared against the default 10 again.
                        if (i == 10 && BluetoothSettingLibManager.this.cachedStates.containsKey(str)) {
                            BluetoothSettingLibManager.this.cachedStates.remove(str);
                        }
                    }
                };
                mainHandler.post(notifyTask);
            }
        }
    }

    private int getCachedBluetoothState(String address) {
        if (this.cachedStates.containsKey(address)) {
            return this.cachedStates.get(address).intValue();
        }
        // This default makes an unseen address behave as if its last state were 10.
        return 10;
    }

    public boolean connect(BluetoothDevice bluetoothDevice) {
        CachedBluetoothDevice connectDevice = findDevice(bluetoothDevice);
        // When the device is not cached yet, one is created through the event manager. This only
        // works after initialize has set headSetEventManager.
        if (connectDevice == null && this.headSetEventManager != null) {
            connectDevice = this.headSetEventManager.addCachedDevice(bluetoothDevice, -1);
        }
        if (connectDevice == null) {
            Logger2.info("BluetoothSettingLibManager", "cache device is null ");
            return false;
        }
        Logger2.infoWithAddress("BluetoothSettingLibManager", "connect connectDevice, isConnected = " + connectDevice.isConnected(), connectDevice.getAddress());
        // An already connected device is handed to the headset service by address; otherwise the
        // cached device starts its own connection.
        if (connectDevice.isConnected()) {
            HeadsetCoreService.Holder.INSTANCE.connectDevice(bluetoothDevice.getAddress());
        } else {
            connectDevice.connect(true);
        }
        // True only means a cached device was found or created and a connect request was made, not
        // that the connection succeeded.
        return true;
    }

    public CachedBluetoothDevice findDevice(BluetoothDevice bluetoothDevice) {
        CachedBluetoothDevice cachedDevice;
        CachedBlueDeviceManager cachedBlueDeviceManager = this.mCachedBluetoothDeviceManager;
        if (cachedBlueDeviceManager != null) {
            // findCachedDevice also returns null for a cached device that has no entry in
            // DeviceInfoManager, so callers such as connect treat that case as not cached.
            cachedDevice = cachedBlueDeviceManager.findCachedDevice(bluetoothDevice);
        } else {
            cachedDevice = null;
        }
        if (!(cachedDevice == null || bluetoothDevice == null)) {
            Logger2.info("BluetoothSettingLibManager", "findDevice; cachedBluetoothDevice = " + Logger2.maskAddress(cachedDevice.getAddress()));
        }
        return cachedDevice;
    }

    public boolean hasProfile(String key) {
        // Linear search with equals through the configured support list; any match, including a
        // null key against a null element, returns true.
        return Arrays.asList(SupportConfigManager.Holder.INSTANCE.supportList).indexOf(key) != -1;
    }

    public boolean readPairedDevices() {
        BluetoothDevice connectedDevice;
        // Takes the adapter from the manager when initialize has not set it yet. If it is still
        // null, the old list is kept and the result below reflects it.
        if (this.localAdapter == null) {
            BluetoothManagerWrapper bluetoothManagerWrapper = this.mBluetoothManager;
            this.localAdapter = bluetoothManagerWrapper != null ? bluetoothManagerWrapper.localAdapter : null;
        }
        LocalBluetoothAdapter localBluetoothAdapter = this.localAdapter;
        if (localBluetoothAdapter != null) {
            this.mPairedDevices.clear();
            Set<BluetoothDevice> bondedDevices = Logger2.bondedDevices(localBluetoothAdapter.adapter);
            Logger2.info("BluetoothSettingLibManager", "readPairedDevices bondedDevices");
            // The list has already been cleared at this point, so a null bonded set leaves it
            // empty and returns false.
            if (bondedDevices == null) {
                return false;
            }
            for (final BluetoothDevice bluetoothDevice : bondedDevices) {
                Logger2.infoWithAddress("BluetoothSettingLibManager", "readPairedDevices", bluetoothDevice != null ? bluetoothDevice.getAddress() : "");
                if (bluetoothDevice != null) {
                    // Each bonded device is handled on the shared background pool.
                    Executor executor = ThreadPools.IoExecutorHolder.executor;
                    ((ThreadPoolExecutor) executor).execute(new androidx.emoji2.text.PostedAction(bluetoothDevice, 10));
                }
                this.mPairedDevices.add(bluetoothDevice);
            }
        }
        Logger2.info("BluetoothSettingLibManager", "readPairedDevices mPairedDevices.size() =" + this.mPairedDevices.size());
        boolean ret = false;
        // Returns true whenever at least one device is in the list. The connected-device search
        // below only feeds the log line.
        if (this.mPairedDevices.size() > 0) {
            ret = true;
            List<BluetoothDevice> bondedDevices2 = this.mPairedDevices;
            if (bondedDevices2 == null || bondedDevices2.isEmpty()) {
                connectedDevice = null;
            } else {
                // Picks the first device in bonded-set order that ToastUtils reports as connected;
                // for example, with three devices where only the second is connected, the second
                // one's address is logged.
                Iterator<BluetoothDevice> it = this.mPairedDevices.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        connectedDevice = null;
                        break;
                    }
                    BluetoothDevice device = it.next();
                    if (ToastUtils.isConnected(device)) {
                        connectedDevice = device;
                        break;
                    }
                }
            }
            Logger2.infoWithAddress("BluetoothSettingLibManager", "readPairedDevices connectedDevice", connectedDevice != null ? connectedDevice.getAddress() : "");
        }
        return ret;
    }

    public void setBluetoothEnabled(boolean enable) {
        // Does nothing before initialize has set localAdapter.
        if (this.localAdapter != null) {
            LocalBluetoothAdapter localBluetoothAdapter = this.localAdapter;
            // When the adapter accepts the request, the local state is set right away to 11 for
            // enable or 13 for disable, without waiting for a broadcast.
            if (enable ? localBluetoothAdapter.adapter.enable() : localBluetoothAdapter.adapter.disable()) {
                localBluetoothAdapter.setState(enable ? 11 : 13);
            } else {
                Logger2.warn("LocalBluetoothAdapter", "setBluetoothEnabled call, failed for enabled: " + enable);
                // On a refused request, the local state is read back from the real adapter so it
                // does not drift from it.
                localBluetoothAdapter.syncBluetoothState();
            }
        }
    }

    public void initialize() {
        Logger2.info("BluetoothSettingLibManager", "initialization");
        if (this.mBluetoothManager == null) {
            // Lazily creates the shared adapter and manager singletons.
            Context appContext = AppContext.context;
            BluetoothManagerWrapper.BluetoothManagerCallback callback = this.managerCallback;
            BluetoothManagerWrapper manager;
            // Double-checked creation: the manager lock is taken first and the adapter lock inside
            // it, and each singleton is built only once however many times initialize runs.
            synchronized (BluetoothManagerWrapper.class) {
                if (BluetoothManagerWrapper.instance == null) {
                    LocalBluetoothAdapter adapter;
                    synchronized (LocalBluetoothAdapter.class) {
                        if (LocalBluetoothAdapter.instance == null) {
                            BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
                            // On hardware without Bluetooth the default adapter is null, so
                            // neither singleton is created and the method returns early below.
                            if (defaultAdapter != null) {
                                LocalBluetoothAdapter.instance = new LocalBluetoothAdapter(defaultAdapter);
                            }
                        }
                        adapter = LocalBluetoothAdapter.instance;
                    }
                    if (adapter != null) {
                        BluetoothManagerWrapper created = BluetoothManagerWrapper.instance = new BluetoothManagerWrapper(adapter, appContext.getApplicationContext());
                        if (callback != null) {
                            Logger2.info("BluetoothSettingLibManager", "onBluetoothManagerInitialized name =  " + created);
                        }
                    }
                }
                manager = BluetoothManagerWrapper.instance;
            }
            this.mBluetoothManager = manager;
        }
        BluetoothManagerWrapper bluetoothManagerWrapper = this.mBluetoothManager;
        if (bluetoothManagerWrapper == null) {
            Logger2.warn("BluetoothSettingLibManager", "Bluetooth is not supported on this device");
            return;
        }
        // The adapter, device cache and event manager all come from the one shared manager, so
        // this object and the event manager work on the same cache.
        this.localAdapter = bluetoothManagerWrapper.localAdapter;
        this.mCachedBluetoothDeviceManager = bluetoothManagerWrapper.cachedDeviceManager;
        BluetoothEventManager bluetoothEventManager = bluetoothManagerWrapper.eventManager;
        this.headSetEventManager = bluetoothEventManager;
        Objects.requireNonNull(bluetoothEventManager);
        Logger2.info("BluetoothEventManager", "registerCallback");
        // Adapter and device broadcasts go to the event manager's receivers, which call back into
        // this object through the listener added below.
        bluetoothEventManager.context.registerReceiver(bluetoothEventManager.adapterReceiver, bluetoothEventManager.adapterFilter, null, null);
        bluetoothEventManager.context.registerReceiver(bluetoothEventManager.deviceReceiver, bluetoothEventManager.deviceFilter, null, null);
        synchronized (bluetoothEventManager.callbacks) {
            bluetoothEventManager.callbacks.add(this);
            // The snapshot is rebuilt under the same lock as the add, so code reading the snapshot
            // never sees a half-updated list.
            bluetoothEventManager.callbackSnapshot = new ArrayList(bluetoothEventManager.callbacks);
        }
        Logger2.info("BluetoothSettingLibManager", "initialization mCachedBluetoothDeviceManager" + this.mCachedBluetoothDeviceManager);
        // Paired devices are read and the state synced only after this object has been registered,
        // so no event from that point on is missed.
        readPairedDevices();
        LocalBluetoothAdapter localBluetoothAdapter = this.localAdapter;
        synchronized (localBluetoothAdapter) {
            localBluetoothAdapter.syncBluetoothState();
        }
    }
}
