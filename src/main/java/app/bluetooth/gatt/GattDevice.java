/*
 * Represents a device reached over up to two GATT links: a main link to the device itself and a
 * second link to a sub device found by address lookup. connect() builds a GattConnection for each
 * device on first use. Both connections report to the shared mGattCallback. connect() also arms a
 * timeout that onConnected or handleDisconnected stops. Messages go out on the main link when it
 * is connected and otherwise on the sub link. onConnected sets the mIsConnected flag, and only the
 * drop of the last active link clears it.
 */
package app.bluetooth.gatt;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;

import app.bluetooth3.BluetoothDeviceUtils;
import app.callback.OperationCallback;
import com.oplus.melody.btsdk.manager.support.SupportDeviceConfig;
import com.oplus.melody.btsdk.multidevice.DeviceInfoManager;
import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo;
import spp.device.BaseDevice;
import spp.device.DeviceListener;
import app.utils.Logger2;
import app.support.SupportConfigManager;
import util.ToastUtils;

import java.util.UUID;

/**
 * Gatt设备: 设备在连接管理中的相关接口定义，区别于GattConnection类
 */
public class GattDevice extends BaseDevice {
    private static final String TAG = "m_bt_le.GattDevice";

    public static final UUID SERVICE_UUID = UUID.fromString("0000079A-D102-11E1-9B23-00025B00A5A5");
    public static final UUID WRITE_CHARACTERISTIC_UUID = UUID.fromString("0100079A-D102-11E1-9B23-00025B00A5A5");
    public static final UUID NOTIFY_CHARACTERISTIC_UUID = UUID.fromString("0200079A-D102-11E1-9B23-00025B00A5A5");
    public static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * Second device paired with the main one. The constructor looks it up by the main address, and
     * connect() searches again while it is still null.
     */
    public BluetoothDevice mSubDevice;

    public GattConnection mGattConnection;
    public GattConnection mSubGattConnection;
    /**
     * Service that writes are addressed to. The constructor replaces it with the UUID from the
     * matching support config when that config gives one.
     */
    public UUID mServiceUuid = SERVICE_UUID;
    /**
     * Set by onConnected and cleared by mGattCallback once neither link is active. connect() and
     * sendMessage both branch on it.
     */
    public boolean mIsConnected = false;

    public GattDevice(Context context, DeviceInfo deviceInfo, DeviceListener listener) {
        super(context, deviceInfo, null);
        // The base class may leave the info null, so it is looked up from the device registry by
        // device.
        if (deviceInfo == null) {
            deviceInfo = DeviceInfoManager.getInstance().getDeviceInfo(device);
        }

        if (device != null) {
            mSubDevice = BluetoothDeviceUtils.findSubDevice(device.getAddress());
        }

        // deviceInfo must be non-null from here on. Its product id and name select the support
        // config.
        int productId = deviceInfo.getProductId();
        String deviceName = deviceInfo.getDeviceName();
        SupportDeviceConfig config = SupportConfigManager.Holder.INSTANCE.getSupportConfig(productId, deviceName);
        // With no config, the field keeps its SERVICE_UUID default. A config whose uuid is empty
        // also falls back to that default.
        if (config != null) {
            String uuid = config.mUuid;
            if (!TextUtils.isEmpty(uuid)) {
                mServiceUuid = UUID.fromString(uuid);
            } else {
                mServiceUuid = SERVICE_UUID;
            }
        }
        Logger2.debug(TAG, "GattDevice init, this: " + this);
    }

    @Override
    public int getDeviceType() {
        return 102;
    }

    @Override
    public void connect() {
        Logger2.debug(TAG, "begin connect " + this);
        if (device != null && mSubDevice == null) {
            mSubDevice = BluetoothDeviceUtils.findSubDevice(device.getAddress());
        }

        // When the device is already marked connected, a link is reopened only if its profile is
        // ready and its connection is missing or down. For example, main ready and connected with
        // sub ready but down gives needConnect true. A true result from the main check skips the
        // sub check.
        if (mIsConnected) {
            Logger2.i(TAG, "needConnect, " + this);
            boolean needConnect = false;
            if (BluetoothDeviceUtils.isProfileReady(device)) {
                needConnect = mGattConnection == null || !mGattConnection.isConnected();
            }

            if (!needConnect && BluetoothDeviceUtils.isProfileReady(mSubDevice)) {
                needConnect = mSubGattConnection == null || !mSubGattConnection.isConnected();
            }

            if (!needConnect) {
                Logger2.debug(TAG, "is connected not need connect");
                return;
            }
        }

        Logger2.debug(TAG, "begin gattConnect, " + this);
        if (device != null) {
            // Connections are created once and reused across connect() calls, and all of them
            // report to mGattCallback.
            if (mGattConnection == null) {
                mGattConnection = new GattConnection(context, device, mGattCallback);
            }

            // No connect is issued when the profile is not ready or the link is already up, so
            // repeated calls do not reopen a live link.
            if (!BluetoothDeviceUtils.isProfileReady(device) || mGattConnection.isConnected()) {
                Logger2.warn(TAG, "begin gattConnect, mGattConnection profile not ready, mGattConnection: " + mGattConnection);
            } else {
                mGattConnection.connect();
            }
        }


        if (mSubDevice != null) {
            if (mSubGattConnection == null) {
                mSubGattConnection = new GattConnection(context, mSubDevice, mGattCallback);
            }

            if (!BluetoothDeviceUtils.isProfileReady(mSubDevice) || mSubGattConnection.isConnected()) {
                Logger2.warn(TAG, "begin gattConnect, mSubGattConnection profile not ready, mSubGattConnection: " + mSubGattConnection);
            } else {
                mSubGattConnection.connect();
            }
        }
        Logger2.debug("Device", "startConnectionTimeTooLongTimer,and time out = 300000, handler  " + handler + ", needStartConnectionTimer = " + needStartConnectionTimer);
        // Any earlier timeout task is removed before reposting, so only one is pending.
        // postDelayed takes milliseconds, so the task fires after five minutes unless
        // stopConnectionTimer runs first.
        needStartConnectionTimer = false;
        handler.removeCallbacks(connectionTimeoutTask);
        handler.postDelayed(connectionTimeoutTask, 300000);
    }

    @Override
    public void disconnect(final int reason) {
        Logger2.debug(TAG, "disconnect, reason: " + reason + ", " + this);
        // Only links that report active are told to disconnect. Unlike release(), the connection
        // objects are kept for reuse.
        if (mGattConnection != null && mGattConnection.isActive()) {
            mGattConnection.disconnect(reason);
        }
        if (mSubGattConnection != null && mSubGattConnection.isActive()) {
            mSubGattConnection.disconnect(reason);
        }
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    @Override
    public void retryConnect() {
        Logger2.debug(TAG, "handleRetry, " + this);
    }

    @Override
    public boolean isConnected() {
        return mIsConnected;
    }

    @Override
    public void release() {
        Logger2.debug(TAG, "onRelease, " + this);
        // Each link is disconnected and dropped, so the next connect() builds new GattConnection
        // objects.
        if (mGattConnection != null) {
            mGattConnection.disconnect(1002);
            mGattConnection = null;
        }

        if (mSubGattConnection != null) {
            mSubGattConnection.disconnect(1002);
            mSubGattConnection = null;
        }
    }

    @Override
    public int sendMessage(final byte[] data, final OperationCallback<Void> callback) {
        Logger2.error(TAG, "sendMessage, mIsConnected: " + mIsConnected + ", " + this);
        // The main link is preferred, and the sub link is used only when main is absent or down.
        // 10 means the write was handed to a link; -10 means nothing was sent. The callback is
        // failed here only when the flag is clear. With the flag set but no link connected, the
        // method returns -10 without calling it.
        if (mIsConnected) {
            OperationCallback<Void> opCallback = callback;
            if (mGattConnection != null && mGattConnection.isConnected()) {
                GattConnection gattConnection = mGattConnection;
                gattConnection.write(mServiceUuid, WRITE_CHARACTERISTIC_UUID, data, opCallback, "write");
                return 10;
            } else if (mSubGattConnection != null && mSubGattConnection.isConnected()) {
                GattConnection gattConnection2 = mSubGattConnection;
                gattConnection2.write(mServiceUuid, WRITE_CHARACTERISTIC_UUID, data, opCallback, "write");
                return 10;
            }
        } else if (callback != null) {
            callback.onFailure(new RuntimeException("Not connected"), 2001);
        }
        Logger2.warn(TAG, "sendMessage Not connected return, mIsConnected: " + mIsConnected + ", " + "data: " + ToastUtils.toHexString(data) + " this: " + this);
        return -10;
    }

    public static boolean isGattDisconnected(GattDevice device) {
        // True only when each link is either absent or reports a state other than 1 or 2. One link
        // in either of those states keeps the device counted as up.
        return (device.mGattConnection == null || (device.mGattConnection.getState() != 1 && device.mGattConnection.getState() != 2))
                && (device.mSubGattConnection == null || (device.mSubGattConnection.getState() != 1 && device.mSubGattConnection.getState() != 2));
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("GattDevice[");
        sb.append(super.toString());
        sb.append("], subDev: ");
        String str = null;
        if (mSubDevice != null) {
            str = Logger2.maskAddress(mSubDevice.getAddress());
        }
        sb.append(str);
        sb.append("], main: ");
        sb.append(mGattConnection);
        sb.append(", sub: ");
        sb.append(mSubGattConnection);
        return sb.toString();
    }

    /**
     * Both links share this listener, so one link dropping is ignored while the other is still in
     * state 1 or 2. Only the last drop clears the flag, notifies the base class and stops the
     * timer.
     */
    public final GattConnectionListener mGattCallback = new Callback() {
        @Override
        public void onDisconnected(int reason) {
            Logger2.i(TAG, "onDisconnected, reason: " + reason + ", canDisconnect: " + isGattDisconnected(GattDevice.this) + ", " + GattDevice.this);
            if (!isGattDisconnected(GattDevice.this)) {
                return;
            }

            mIsConnected = false;
            notifyDisconnected(mGattConnection, reason);
            handleDisconnected();
        }
    };

    /** Options of the last connect, handed back when the link is up. */
    public Object connectOptions;

    /**
     * The listener that the device gives its GATT links; outer is the device.
     */
    public class Callback implements GattConnectionListener {
        public final GattDevice outer = GattDevice.this;

        @Override
        public void onDisconnected(int reason) {
        }

        /**
         * The link could not be set up (services not found): it is closed.
         */
        public void onFailure(int reason) {
            // Closes both links of the device, passing the failure reason on as the disconnect
            // reason.
            outer.disconnect(reason);
        }

        @Override
        public void onDataReceived(byte[] data) {
            // Data from either link goes to every listener of the device, with the device given as
            // the source.
            for (DeviceListener listener : outer.listeners) {
                listener.onDataReceived(outer, data);
            }
        }
    }

    /**
     * Marks the device up, cancels the connect timeout and reports the link and its device to the
     * base class. The options argument is not used here.
     */
    public void onConnected(GattConnection connection, Object options) {
        this.mIsConnected = true;
        stopConnectionTimer();
        onDeviceConnected(connection, connection.device);
    }

    public void onDisconnected(GattConnection connection, int status) {
        // Routed through mGattCallback so the both-links-down check applies here too.
        this.mGattCallback.onDisconnected(status);
    }

    public void notifyDisconnected(GattConnection connection, int reason) {
        onDeviceDisconnected(connection, reason);
    }

    /** Asks the main link's gatt to discover its services again. */
    public void discoverServices() {
        // Covers the main link only, and does nothing when that link or its gatt is absent.
        if (mGattConnection != null && mGattConnection.gatt != null) {
            mGattConnection.gatt.discoverServices();
        }
    }

    public void handleDisconnected() {
        stopConnectionTimer();
    }
}
