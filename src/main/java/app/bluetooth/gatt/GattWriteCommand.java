/*
 * Writes one byte array to a GATT characteristic and reports the outcome to an optional callback.
 * onSuccess performs the write on the given gatt. A non-success status code or a thrown error goes
 * to onError, which fails the callback, while onComplete reports success. The constructor sets the
 * write type on the passed characteristic object itself, and onSuccess reads it back from there
 * for the write.
 */
package app.bluetooth.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothStatusCodes;

import app.callback.OperationCallback;
import app.utils.Logger2;
import util.ToastUtils;

public class GattWriteCommand extends GattCommand {
    private static final String TAG = "m_bt_le.GattWriteCommand";
    public final BluetoothGattCharacteristic mCharacteristic;
    public final byte[] mData;
    public final OperationCallback<Void> mCallback;

    public GattWriteCommand(BluetoothGattCharacteristic characteristic, byte[] data,
            OperationCallback<Void> callback, String name) {
        super(name);
        mCharacteristic = characteristic;
        mCharacteristic.setWriteType(2);
        mData = data;
        mCallback = callback;
    }

    @Override
    public void onSuccess(BluetoothGatt gatt) {
        Logger2.i(TAG, "execute, Writing " + this);
        // With no gatt, the write is skipped and neither onError nor the callback is called.
        if (gatt == null) {
            Logger2.error(TAG, "execute, gatt is null");
            return;
        }
        try {
            // The three-argument overload returns a status code. Any code other than SUCCESS is
            // logged and reported to the callback through onError.
            int resultCode = gatt.writeCharacteristic(mCharacteristic, mData,
                    mCharacteristic.getWriteType());
            if (resultCode != BluetoothStatusCodes.SUCCESS) {
                Logger2.error(TAG, "execute, Failed to write characteristic, resultCode: " + resultCode + ", data: " + ToastUtils.toHexString(mData));
                onError(new IllegalStateException("Failed to write characteristic, resultCode: " + resultCode));
            }
        } catch (Throwable error) {
            // Exceptions from the stack are caught so that a failed write does not crash the
            // caller; they are logged and reported through onError.
            Logger2.error(TAG, "execute, error: " + error);
            onError(error);
        }
    }

    @Override
    public void onError(Throwable error) {
        Logger2.debug(TAG, "onWrite onError: " + error);
        if (mCallback != null) {
            // Every failure carries code 2004, whatever its cause, and a null callback simply
            // drops it.
            mCallback.onFailure(error, 2004);
        }
    }

    @Override
    public void onComplete() {
        if (mCallback != null) {
            // A successful write carries no value, so null is passed.
            mCallback.onSuccess(null);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("m_bt_le.GattWriteCommand{cmd = ");
        sb.append(name);
        sb.append("}");
        sb.append(", len: ");
        // mData must be non-null here, since its length is read directly.
        sb.append(mData.length);
        sb.append(", data: ");
        sb.append(ToastUtils.toHexString(mData));
        return sb.toString();
    }
}
