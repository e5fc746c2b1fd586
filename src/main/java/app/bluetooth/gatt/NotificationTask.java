/*
 * Runs one descriptor write that turns notifications for a single characteristic on or off. It
 * needs the connection's gatt to be set and a non-null characteristic; otherwise run does nothing.
 * Failures are only logged, so the caller gets no result back.
 */
package app.bluetooth.gatt;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothStatusCodes;

import app.utils.Logger2;

/**
 * Writes the client configuration descriptor of a characteristic to turn its notifications on or off.
 */
public final class NotificationTask implements Runnable {
    public final BluetoothGattCharacteristic characteristic;
    public final boolean enable;
    public final GattConnection connection;

    public NotificationTask(GattConnection connection, BluetoothGattCharacteristic characteristic, boolean enable) {
        this.connection = connection;
        this.characteristic = characteristic;
        this.enable = enable;
    }

    @Override public void run() {
        GattConnection connection = this.connection;
        BluetoothGattCharacteristic characteristic = this.characteristic;
        boolean enable = this.enable;

        // A null gatt or null characteristic makes run a silent no-op.
        if (connection.gatt != null && characteristic != null) {
            // Looks up the descriptor named by GattDevice.CLIENT_CONFIG_UUID; a characteristic
            // without it is logged and skipped.
            BluetoothGattDescriptor clientConfig = characteristic.getDescriptor(GattDevice.CLIENT_CONFIG_UUID);
            if (clientConfig == null) {
                Logger2.log("m_bt_le.GattConnection", "setNotification Failed to getDescriptor." + connection);
            } else {
                byte[] value = enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE;
                // This writeDescriptor overload, available from API 33, returns a
                // BluetoothStatusCodes int instead of a boolean.
                int resultCode = connection.gatt.writeDescriptor(clientConfig, value);
                if (resultCode != BluetoothStatusCodes.SUCCESS) {
                    Logger2.log("m_bt_le.GattConnection", "setNotification Failed to writeDescriptor. enableNotify = " + enable + ", resultCode = " + resultCode
                            + ", " + connection);
                } else {
                    Logger2.info("m_bt_le.GattConnection", "setNotification success to writeDescriptor. enableNotify = " + enable + ", resultCode: " + resultCode
                            + ", " + connection);
                }
            }
        }
    }
}
