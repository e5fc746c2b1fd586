/*
 * Runnable that runs a GATT callback later: type 0 handles a characteristic write, type 1 a
 * characteristic read, and any other type passes a command result to each entry of a
 * DressSeriesDTO series list. For reads and writes the shared state is the connection's
 * executingCommand. A successful status moves the queue on through processNextCommand, while a
 * non-zero status leaves the command in place for something else, such as the timeout task, to
 * clear.
 */
package app.bluetooth.gatt;

import android.bluetooth.BluetoothGattCharacteristic;

import com.oplus.melody.model.repository.obtatix.DressSeriesDTO;

import java.util.Objects;

import app.detail3.CommandResultConsumer;
import app.utils.Logger2;
import util.ToastUtils;

public final class GattCallbackTask implements Runnable {
    public final int type;
    public final Object target;
    public final Object argument;
    public final int status;

    public GattCallbackTask(Object target, Object argument, int status, int type) {
        this.type = type;
        this.target = target;
        this.argument = argument;
        this.status = status;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                GattConnection.Callback callback = (GattConnection.Callback) this.target;
                BluetoothGattCharacteristic bluetoothGattCharacteristic = (BluetoothGattCharacteristic) this.argument;
                int writeStatus = this.status;
                Objects.requireNonNull(callback);
                // The characteristic may be null; its bytes are logged as hex only when it is
                // present.
                Logger2.debug("m_bt_le.GattConnection", "onCharacteristicWrite, status " + writeStatus + ", value = " + ToastUtils.toHexString(bluetoothGattCharacteristic != null ? bluetoothGattCharacteristic.getValue() : null));
                GattConnection gattConnection = callback.outer;
                GattCommand gattCommand = gattConnection.executingCommand;
                // With no executing command the write callback is stray, so it is logged and
                // ignored.
                if (gattCommand == null) {
                    Logger2.warn("m_bt_le.GattConnection", "onCharacteristicWrite mExecutingCommand is null, status = " + writeStatus);
                    return;
                } else if (writeStatus == 0) {
                    gattCommand.onComplete();
                    gattConnection.processNextCommand();
                    return;
                } else {
                    return;
                }
            case 1:
                GattConnection.Callback readCallback = (GattConnection.Callback) this.target;
                int readStatus = this.status;
                // value must be non-null here, because clone is called on it below.
                byte[] value = (byte[]) this.argument;
                Objects.requireNonNull(readCallback);
                StringBuilder message = new StringBuilder();
                message.append("onCharacteristicRead, status ");
                message.append(readStatus);
                message.append(", value = ");
                message.append(ToastUtils.toHexString(value));
                Logger2.debug("m_bt_le.GattConnection", message.toString());
                GattConnection readConnection = readCallback.outer;
                value.clone();
                if (readConnection.executingCommand == null) {
                    Logger2.debug("m_bt_le.GattConnection", "onCharacteristicRead mExecutingCommand is null, status = " + readStatus);
                    return;
                } else if (readStatus == 0) {
                    readConnection.processNextCommand();
                    return;
                } else {
                    return;
                }
            default:
                DressSeriesDTO dressSeriesDTO = (DressSeriesDTO) this.target;
                // Each series entry goes to a new CommandResultConsumer built from the string
                // argument, the status and 0.
                dressSeriesDTO.getSeriesList().forEach(new CommandResultConsumer((String) this.argument, this.status, 0));
                return;
        }
    }

    /**
     * Constructor for the read callback; it fixes type at 1, so value is the bytes that were read.
     */
    public GattCallbackTask(GattConnection.Callback callback, int status, byte[] value) {
        this.type = 1;
        this.target = callback;
        this.status = status;
        this.argument = value;
    }
}
