/*
 * Named, queued GATT operation: subclasses must report success or error, and may override the
 * no-op onComplete hook.
 */
package app.bluetooth.gatt;

import android.bluetooth.BluetoothGatt;

/**
 * A class to represent a GattCommand instruction.
 */
public abstract class GattCommand {

    public String name;

    public GattCommand(String name) {
        this.name = name;
    }

    public abstract void onSuccess(BluetoothGatt gatt);

    public abstract void onError(Throwable e);

    public void onComplete() {
    }
}
