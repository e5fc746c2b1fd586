/*
 * Drives a classic Bluetooth serial (SPP) link to one device through a single command connection,
 * chosen from a per-product support config. Public calls such as connect and closeConnection
 * change the shared connectionState under stateLock and then post numbered messages to a private
 * HandlerThread. On that thread handleMessage does the slower work and hands the device on to the
 * connection's own connect handler. Bytes from the command connection are passed to the registered
 * device listeners. A bond-state receiver clears the connection's bonded flag when this device is
 * unbonded, and shouldRetry honours that flag.
 */
package app.bluetooth2;

import app.bluetooth3.BluetoothDeviceUtils;
import app.bluetooth.SerialNumberGenerator;
import app.device.DeviceRegistry;
import app.executor.BluetoothHelper;
import app.utils.LogUtils;
import app.spp.BaseSppConnection;
import app.spp.BaseSppDevice;
import app.callback.OperationCallback;
import app.support.SupportConfigManager;
import app.common2.LogHelper;
import app.common2.StringUtils;
import app.utils.IntentUtils;
import app.utils.Logger2;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.oplus.melody.btsdk.manager.support.SupportDeviceConfig;
import com.oplus.melody.btsdk.multidevice.DeviceInfoManager;
import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo;

import java.util.UUID;

public class BrClientDevice extends BaseSppDevice implements Handler.Callback {
    /**
     * Bound to looperThread with this class as callback; it is null before initConnection and
     * after release or message 6, so callers check it before posting.
     */
    public Handler handler;
    public HandlerThread looperThread;
    public SppConnection commandConnection;

    /**
     * Only bytes from commandConnection are passed on, and each non-null listener gets this
     * device, not the connection, as the source.
     */
    public final DataListener dataListener = (connection, data) -> {
        if (connection == commandConnection) {
            for (spp.device.DeviceListener listener : listeners) {
                if (null != listener) listener.onDataReceived(BrClientDevice.this, data);
            }
        }
    };

    /**
     * Lets release unregister the receiver at most once; Android throws IllegalArgumentException
     * when a receiver that is not registered is unregistered.
     */
    public boolean receiverRegistered = false;

    public final BroadcastReceiver bondStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            newIntent(intent);
        }

        private void newIntent(Intent intent) {
            // initConnection registers only this action; the check still keeps any other intent
            // away from the handler.
            if (TextUtils.equals(intent.getAction(), "android.bluetooth.device.action.BOND_STATE_CHANGED")) {
                BrClientDevice.this.handleBTDeviceBondStateChanged(intent);
            }
        }
    };

    @Override
    public int getDeviceType() {
        return 101;
    }

    public BrClientDevice(Context context, DeviceInfo deviceInfo, DeviceRegistry.Listener persistTimeStamp) {
        super(context, deviceInfo, null);
        // When deviceInfo is still null after the super call, it is looked up by bluetoothDevice
        // from the shared DeviceInfoManager.
        if (this.deviceInfo == null) {
            this.deviceInfo = DeviceInfoManager.getInstance().getDeviceInfo(bluetoothDevice);
        }
        int productId = this.deviceInfo.getProductId();
        // The config is keyed by product id and device name. A null config skips initConnection,
        // leaving commandConnection, handler and the receiver unset, so connect returns early and
        // sendMessage returns -10.
        SupportDeviceConfig config = SupportConfigManager.Holder.INSTANCE.getSupportConfig(productId, this.deviceInfo.getDeviceName());
        if (null != config) {
            String str = config.mUuid;
            // An empty UUID string falls back to DEFAULT_UUID; a malformed one makes
            // UUID.fromString throw IllegalArgumentException out of the constructor.
            if (!TextUtils.isEmpty(str)) {
                UUID mUuid = UUID.fromString(str);
                initConnection(mUuid);
            } else {
                initConnection(DEFAULT_UUID);
            }
        }
    }

    /**
     * Builds the command connection, starts the handler thread and registers the bond receiver.
     * Each call creates another thread and registers the receiver again, and the constructor calls
     * it once.
     */
    public final void initConnection(UUID uuid) {
        SppConnection connection = new SppConnection();
        commandConnection = connection;
        connection.isCommandConnection = true;
        connection.tag = SppConnection.class.getSimpleName() + "_command";
        // Listener and UUID are set while holding the connection's monitor, the same lock other
        // methods take to change connectMode and bonded.
        synchronized (connection) {
            connection.connectionListener = connectionCallback;
        }
        commandConnection.dataListeners.add(dataListener);
        synchronized (connection) {
            connection.uuid = uuid;
        }
        looperThread = new HandlerThread("BRClientDevice");
        looperThread.start();
        handler = new Handler(looperThread.getLooper(), this);

        // Set before registering, so release knows the receiver must be removed.
        receiverRegistered = true;
        IntentFilter bondFilter = new IntentFilter();
        bondFilter.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED");
        context.registerReceiver(bondStateReceiver, bondFilter);

    }

    /**
     * Allows a retry only when Bluetooth is on, the device is back in state 3, the address is
     * still in the system's bonded list, connect last set connectMode to 2 and no BOND_NONE
     * broadcast has cleared bonded. For example, after closeCommandClient sets connectMode to 1
     * this returns false even for a bonded device. The failure reason is not consulted.
     */
    @Override
    public boolean shouldRetry(int deviceConnectFailReason) {
        if (!BluetoothHelper.instance.isBluetoothEnabled()) {
            return false;
        } else {
            synchronized (stateLock) {
                int connectState = connectionState;
                if (connectState != 3) {
                    return false;
                }
            }

            BluetoothDevice bluetoothDevice = this.bluetoothDevice;
            if (bluetoothDevice == null) {
                return false;
            } else {
                String deviceAddress = bluetoothDevice.getAddress();
                boolean isInBondedDevices = BluetoothDeviceUtils.isBonded(deviceAddress);
                if (!isInBondedDevices) {
                    LogUtils.warn("BRClientDevice", "checkNeedRetry, deviceAddress is not in bonded devices, ignore");
                    return false;
                }

                SppConnection connection = commandConnection;
                return connection.connectMode == 2 && connection.bonded;
            }
        }
    }

    /**
     * Starts a connect only from state 3. Moving to 1 inside stateLock makes a second concurrent
     * call see 1 and return. The connect itself is posted as message 1 to the handler thread, so
     * the caller does not block.
     */
    @Override
    public void connect() {
        synchronized (stateLock) {
            if (null == commandConnection) {
                LogUtils.info("BRClientDevice", "m_spp_le.connect: mCommandBRClientConnection == null return...");
                return;
            }
            LogUtils.info("BRClientDevice", "m_spp_le.connect: start connect....");
            LogUtils.info("BRClientDevice", "m_spp_le.connect(), mConnectionState is : " + this.connectionState + "  mBluetoothDevice " + Logger2.maskAddress(this.bluetoothDevice.getAddress()));
            int connectState = this.connectionState;
            if (connectState != 3) {
                LogUtils.info("BRClientDevice", "m_spp_le.connect(), mConnectionState is : " + this.connectionState + ", return it");
                return;
            }
            this.connectionState = 1;
        }
        synchronized (this) {
            // Resets the flag that closeCommandClient sets, under the same monitor.
            this.closed = false;
        }
        this.stateHandler.sendEmptyMessage(127);
        SppConnection connection = this.commandConnection;
        synchronized (connection) {
            // Mode 2 marks a connect started here; shouldRetry requires it, and closeCommandClient
            // resets it to 1.
            connection.connectMode = 2;
        }
        Handler dataHandler = this.handler;
        if (null != dataHandler) {
            (Message.obtain(dataHandler, 1, this.bluetoothDevice)).sendToTarget();
        }
    }

    @Override
    public void disconnect(int reason) {
        closeConnection(false);
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        return this.deviceInfo;
    }

    @Override
    public void retryConnect() {
        connect();
    }

    /**
     * Moves state 1 or 2 to 4 and leaves other states alone. With force the close runs at once on
     * the calling thread, and a queued message 3 is removed so the close does not run twice.
     * Without force, message 3 is queued, so the close runs on the handler thread after messages
     * already posted, such as a pending connect. The return is the state afterwards, e.g. 4 when
     * called while connected, or 3 unchanged when already idle.
     */
    public int closeConnection(boolean force) {
        LogUtils.info("BRClientDevice", "close the connection.... foreClose = " + force);
        synchronized (stateLock) {
            LogUtils.info("BRClientDevice", "start to close the connection : " + this.connectionState);
            int state = this.connectionState;
            if (state == 2 || state == 1) {
                this.connectionState = 4;
            }
        }
        if (force) {
            Handler dataHandler = this.handler;
            if (dataHandler != null) {
                dataHandler.removeMessages(3);
            }
            closeCommandClient();
        } else {
            Handler dataHandler = this.handler;
            if (dataHandler != null) {
                dataHandler.sendEmptyMessage(3);
            }
        }
        synchronized (stateLock) {
            return this.connectionState;
        }
    }

    /**
     * Sets closed even when commandConnection is null. Setting connectMode to 1 makes shouldRetry
     * refuse retries before the connection is closed.
     */
    public final void closeCommandClient() {
        synchronized (this) {
            this.closed = true;
        }
        LogUtils.info("BRClientDevice", "close client command");
        SppConnection connection = this.commandConnection;
        if (connection == null) {
            return;
        }
        synchronized (connection) {
            connection.connectMode = 1;
        }
        this.commandConnection.closeConnect2();
    }

    @Override
    public boolean isConnected() {
        synchronized (stateLock) {
            return this.connectionState == 2;
        }
    }

    /**
     * Runs on looperThread. Message 1 starts a connect, 3 closes the command client, 4 closes the
     * connection and returns the device to state 3, and 6 stops the thread and handler. Every path
     * returns false.
     */
    @Override
    public boolean handleMessage(Message message) {
        int message_what = message.what;
        if (message_what != 1) {
            if (message_what != 6) {
                if (message_what != 3) {
                    if (message_what == 4) {
                        int disconnect = commandConnection.closeConnect2();
                        LogHelper.infoWithValue("handleCloseDataClientConnection, commandConnectionState is : ", disconnect, "BRClientDevice");
                        // Only a result of 3 from closeConnect2 moves the device to state 3; any
                        // other result leaves the state, e.g. at 4 set by closeConnection.
                        if (disconnect == 3) {
                            synchronized (stateLock) {
                                LogUtils.info("BRClientDevice", "handleCloseCommandClientConnection, set handleCloseCommandClientConnection to DEVICE_DISCONNECTED");
                                this.connectionState = 3;
                            }
                        }
                    }
                } else {
                    closeCommandClient();
                }
            } else {
                // Quitting the thread ends this loop. The handler is then emptied and set to null,
                // so later connect and closeConnection calls post nothing.
                HandlerThread handlerThread = this.looperThread;
                if (null != handlerThread) {
                    handlerThread.quit();
                    this.looperThread = null;
                }
                Handler dataHandler = this.handler;
                if (null != dataHandler) {
                    dataHandler.removeCallbacksAndMessages(null);
                    this.handler = null;
                }
            }
        } else {
            BluetoothDevice device = (BluetoothDevice) message.obj;
            // Discovery is cancelled first because an ongoing inquiry slows a new Bluetooth
            // connection.
            BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
            if (defaultAdapter != null && defaultAdapter.isDiscovering()) {
                defaultAdapter.cancelDiscovery();
            }
            SppConnection connection = this.commandConnection;
            LogUtils.debug(connection.tag, StringUtils.newBuilder("m_spp_le.start to create the connect : ").append(connection.state).append(", device: ").append(device).toString());
            synchronized (connection.connectionLock) {
                LogUtils.info(connection.tag, "m_spp_le.enter to modify the state");
                // The connection's own state gates the attempt under connectionLock: only from 3
                // does it move to 1, so a second message 1 arriving while one is in flight is
                // dropped.
                if (connection.state != 3) {
                    LogUtils.info(connection.tag, "m_spp_le.startConnect, mState is : " + connection.state + ", return it");
                    return false;
                }
                connection.state = 1;
            }
            synchronized (connection) {
                // Set on each attempt so shouldRetry can allow retries until a BOND_NONE broadcast
                // clears it.
                connection.bonded = true;
            }
            // Frames still queued are dropped before the connection's connect handler receives the
            // device.
            connection.pendingFrames.clear();
            (Message.obtain(connection.connectHandler, 1, device)).sendToTarget();

        }
        return false;
    }

    /**
     * 释放
     */
    @Override
    public void release() {
        // The close is forced onto the calling thread because the handler thread is stopped below.
        closeConnection(true);
        if (receiverRegistered) {
            receiverRegistered = false;
            context.unregisterReceiver(bondStateReceiver);
        }

        // With no support config initConnection never ran, so there is nothing more to release.
        BaseSppConnection baseConnection = commandConnection;
        if (null == baseConnection) {
            return;
        }
        baseConnection.dataListeners.remove(dataListener);

        // quit discards pending messages, including any queued close; the forced close above has
        // already run.
        HandlerThread handlerThread = this.looperThread;
        if (null != handlerThread) {
            handlerThread.quit();
            this.looperThread = null;
        }
        Handler dataHandler = this.handler;
        if (null != dataHandler) {
            dataHandler.removeCallbacksAndMessages(null);
            this.handler = null;
        }

        // The connection's worker threads are stopped with quit, which discards their queued work.
        // timeoutThread uses quitSafely, which still delivers messages already due.
        BaseSppConnection connection = commandConnection;
        if (null != connection.connectThread) {
            connection.connectThread.quit();
            connection.connectThread = null;
        }
        if (null != connection.readThread) {
            connection.readThread.quit();
            connection.readThread = null;
        }
        if (null != connection.writeThread) {
            connection.writeThread.quit();
            connection.writeThread = null;
        }
        commandConnection.timeoutThread.quitSafely();
    }

    @Override
    public String toString() {
        return StringUtils.newBuilder("BRClientDevice").append(super.toString()).toString();
    }

    /**
     * Tags each command with the next serial number. A given callback is stored in the
     * connection's operationCallbacks under that same number, which is also passed to sendCommand.
     * Returns 10 once the command is handed to the connection, and -10 when there is no command
     * connection, as when no support config was found.
     */
    @Override
    public int sendMessage(byte[] data, OperationCallback<Void> operationCallback) {
        BaseSppConnection connection = commandConnection;
        if (null != connection) {
            long serialNumber = SerialNumberGenerator.getInstance().next();
            if (null != operationCallback) {
                connection.operationCallbacks.put(serialNumber, operationCallback);
            }

            connection.sendCommand(BaseSppConnection.DATA_COMMAND, data, serialNumber);
            return 10;
        }
        return -10;
    }

    /**
     * Acts only when the broadcast's device has the same address as bluetoothDevice, compared
     * ignoring case; null devices and empty addresses count as no match. Only BOND_NONE changes
     * anything, by clearing bonded so that shouldRetry returns false. Other bond states are
     * ignored.
     */
    private void handleBTDeviceBondStateChanged(Intent intent) {
        LogUtils.info("BRClientDevice", "handleBTDeviceBondStateChanged");
        BluetoothDevice bluetoothDevice = this.bluetoothDevice;
        if (bluetoothDevice == null) {
            LogUtils.info("BRClientDevice", "handleBTDeviceBondStateChanged, mBluetoothDevice is null, ignore");
        } else {
            BluetoothDevice bondChangedDevice = (BluetoothDevice) IntentUtils.getParcelableExtra(intent, "android.bluetooth.device.extra.DEVICE");
            String bondChangedDeviceAddress = bondChangedDevice != null ? bondChangedDevice.getAddress() : "";
            LogUtils.infoValue("BRClientDevice", "handleBTDeviceBondStateChanged bondChangedDevice = ", bondChangedDeviceAddress);
            BluetoothDevice localDevice = this.bluetoothDevice;
            boolean isLocalDeviceChanged;
            if (localDevice == null) {
                LogUtils.warn("BluetoothUtil", "isLocalDeviceBondChanged, localDevice is null, bondChangedDevice is not the dst device");
                isLocalDeviceChanged = false;
            } else if (bondChangedDevice == null) {
                LogUtils.warn("BluetoothUtil", "bondChangedDevice is null, invalid");
                isLocalDeviceChanged = false;
            } else {
                String localDeviceAddress = localDevice.getAddress();
                String changedDeviceAddress = bondChangedDevice.getAddress();
                if (TextUtils.isEmpty(changedDeviceAddress)) {
                    LogUtils.warn("BluetoothUtil", "bondChangedDeviceAddress is empty, invalid");
                    isLocalDeviceChanged = false;
                } else if (TextUtils.isEmpty(localDeviceAddress)) {
                    LogUtils.warn("BluetoothUtil", "localDeviceAddress is empty, invalid");
                    isLocalDeviceChanged = false;
                } else if (changedDeviceAddress.equalsIgnoreCase(localDeviceAddress)) {
                    isLocalDeviceChanged = true;
                } else {
                    LogUtils.warn("BluetoothUtil", "bondChangedDeviceAddress not equalsIgnoreCase localDeviceAddress");
                    isLocalDeviceChanged = false;
                }
            }
            if (!isLocalDeviceChanged) {
                LogUtils.info("BRClientDevice", "this bond changed device is not local device, ignore");
            } else if (bondChangedDevice.getBondState() == BluetoothDevice.BOND_NONE) {
                LogUtils.info("BRClientDevice", "local device is bond none, remove it from preference");
                SppConnection connection = commandConnection;
                synchronized (connection) {
                    connection.bonded = false;
                }
            }
        }
    }

}
