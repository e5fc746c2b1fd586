/*
 * Extends BaseDevice for earphones reached over RFCOMM, exposing BaseDevice's device and handler
 * as bluetoothDevice and stateHandler. Each connection is given connectionCallback, whose outer
 * field leads back to this device. When a connection reports a loss, onConnectionLost lets
 * BaseDevice mark the device disconnected, then schedules a retry only if shouldRetry agrees.
 */
package app.spp;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo;

import java.util.UUID;

import spp.device.BaseDevice;

/**
 * An earphone reached over RFCOMM (SPP). Its links report to connectionCallback; a lost link
 * marks the device disconnected and retries when shouldRetry allows.
 */
public abstract class BaseSppDevice extends BaseDevice {
    /** The serial port profile's service UUID, used when the product config names none. */
    public static final UUID DEFAULT_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    public final BluetoothDevice bluetoothDevice;
    /** The main-thread handler of BaseDevice, which tells the listeners. */
    public final Handler stateHandler;
    public final DeviceListener connectionCallback = new DeviceListener();
    public boolean closed;
    /** Set when the link was asked for directly rather than after the audio connected. */
    public boolean directConnect;

    /**
     * The listener that the device gives its links; outer is the device.
     */
    public class DeviceListener implements BaseSppConnection.ConnectionListener {
        public final BaseSppDevice outer = BaseSppDevice.this;
    }

    /**
     * The fields copy device and handler after super returns, so they hold whatever BaseDevice's
     * constructor assigned.
     */
    public BaseSppDevice(Context context, DeviceInfo deviceInfo, TimeoutCallback timeoutCallback) {
        super(context, deviceInfo, timeoutCallback);
        this.bluetoothDevice = this.device;
        this.stateHandler = this.handler;
    }

    /**
     * Never retries by default. A subclass may override it to choose by reason, such as 3002 from
     * a failed read or 0 from a deliberate close.
     */
    public boolean shouldRetry(int reason) {
        return false;
    }

    /**
     * Disconnect handling comes before the retry decision, so a retry message always follows the
     * disconnected state.
     */
    final void onConnectionLost(BaseSppConnection connection, int reason) {
        onDeviceDisconnected(connection, reason);
        if (shouldRetry(reason)) {
            sendRetryMsg(true);
        }
    }
}
