/*
 * Runnable that handles two kinds of GattConnection callback. Type 0 passes an MTU change to every
 * GattDeviceListener of the owning GattDevice; any other type processes a connection-state change.
 * For type 0, value and status are the MTU and its status; otherwise they are the new state and
 * the GATT status. The state path first cancels the pending connect timeout. On connect it then
 * moves connectState on and starts service discovery; on other states it closes and resets the
 * connection and then notifies the GattDevice.
 */
package app.bluetooth.gatt;

import android.bluetooth.BluetoothGatt;

import java.util.Objects;

import app.bluetooth.listener.GattDeviceListener;
import app.state.ConnectStates;
import app.utils.Logger2;

public final class GattStateTask implements Runnable {
    public final int type;
    public final GattConnection.Callback callback;
    public final int value;
    public final int status;

    public GattStateTask(GattConnection.Callback callback, int value, int status, int type) {
        this.type = type;
        this.callback = callback;
        this.value = value;
        this.status = status;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                GattConnection.Callback connectionCallback = this.callback;
                int mtu = this.value;
                int mtuStatus = this.status;
                Objects.requireNonNull(connectionCallback);
                Logger2.debug("m_bt_le.GattConnection", "onMtuChanged new mtu: " + mtu + ", status " + mtuStatus + ", " + connectionCallback.outer);
                // The MTU change is passed on only when a device callback is attached; without one
                // it is only logged.
                GattConnectionListener listener = connectionCallback.outer.deviceCallback;
                if (listener != null) {
                    GattDevice.Callback deviceCallback = (GattDevice.Callback) listener;
                    Logger2.detail("m_bt_le.GattDevice", "onMtuChanged, mtu: " + mtu + ", status: " + mtuStatus + ", " + deviceCallback.outer);
                    for (GattDeviceListener deviceListener : deviceCallback.outer.listeners) {
                        deviceListener.onMtuChanged(deviceCallback.outer, mtu, mtuStatus);
                    }
                    return;
                }
                return;
            default:
                GattConnection.Callback stateCallback = this.callback;
                int gattStatus = this.status;
                int newState = this.value;
                GattConnection gattConnection = stateCallback.outer;
                Objects.requireNonNull(gattConnection);
                Logger2.debug("m_bt_le.GattConnection", "stopConnectGattTimeout, timeoutTime = 30000");
                // Every state change, connected or not, cancels the connect timeout first, so the
                // timeout cannot act after the stack has answered.
                gattConnection.handler.removeCallbacks(gattConnection.connectTimeoutTask);
                Logger2.info("m_bt_le.GattConnection", "onConnectionStateChange, gattStatus = " + gattStatus + ", newState = " + newState + gattConnection);
                // newState 2 is BluetoothProfile.STATE_CONNECTED.
                if (newState == 2) {
                    // connectState 3 becomes 5 and 8 becomes 9; any other value is forced to 1 and
                    // logged as unexpected.
                    int state = gattConnection.connectState;
                    if (state == 3) {
                        gattConnection.connectState = 5;
                    } else if (state == 8) {
                        gattConnection.connectState = 9;
                    } else {
                        gattConnection.connectState = 1;
                        Logger2.debug("m_bt_le.GattConnection", "onConnectionStateChange Weird state, should not happen: " + ConnectStates.describe(gattConnection.connectState));
                    }
                    gattConnection.connecting = false;
                    BluetoothGatt bluetoothGatt = gattConnection.gatt;
                    // Discovery is requested only when gatt is non-null. A false return from
                    // discoverServices is only logged and is not retried here.
                    if ((bluetoothGatt == null || !bluetoothGatt.discoverServices()) ? false : true) {
                        Logger2.info("m_bt_le.GattConnection", "discoverServices successfully! " + gattConnection);
                    } else {
                        Logger2.warn("m_bt_le.GattConnection", "discoverServices did not successfully start! " + gattConnection);
                    }
                } else {
                    // newState 0 is BluetoothProfile.STATE_DISCONNECTED. A non-zero gattStatus is
                    // logged as an error but handled the same way.
                    if (newState == 0) {
                        if (gattStatus != 0) {
                            Logger2.warn("m_bt_le.GattConnection", "onConnectionStateChange Disconnected with an error code. gattStatus: " + gattStatus + ", newState = " + newState);
                        }
                        gattConnection.closeGatt();
                        // This runs after closeGatt, so connectState 3 becomes 6 only if gatt is
                        // still non-null at this point.
                        if (gattConnection.gatt != null && gattConnection.connectState == 3) {
                            gattConnection.connectState = 6;
                        }
                        gattConnection.resetConnection();
                    } else {
                        Logger2.log("m_bt_le.GattConnection", "Unknown connection state, gattStatus = " + gattStatus + ", newState = " + newState);
                    }
                    // Only states other than connected reach this step, and the device callback
                    // must be a GattDevice.Callback.
                    GattDevice.Callback stateDeviceCallback = (GattDevice.Callback) gattConnection.deviceCallback;
                    Objects.requireNonNull(stateDeviceCallback);
                    StringBuilder message = new StringBuilder();
                    message.append("onConnectionStateChange, canDisconnect: ");
                    message.append(GattDevice.isGattDisconnected(stateDeviceCallback.outer));
                    message.append(", newState: ");
                    message.append(newState);
                    message.append(", status: ");
                    message.append(gattStatus);
                    message.append(", ");
                    message.append(stateDeviceCallback.outer);
                    Logger2.detail("m_bt_le.GattDevice", message.toString());
                    if (newState == 2) {
                        GattDevice gattDevice = stateDeviceCallback.outer;
                        gattDevice.onConnected(gattDevice.mGattConnection, gattDevice.connectOptions);
                        return;
                    } else if (newState == 0 && GattDevice.isGattDisconnected(stateDeviceCallback.outer)) {
                        GattDevice disconnectedDevice = stateDeviceCallback.outer;
                        disconnectedDevice.onDisconnected(disconnectedDevice.mGattConnection, gattStatus);
                        return;
                    } else {
                        return;
                    }
                }
        }
    }
}
