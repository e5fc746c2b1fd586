/*
 * Holds an integer event id and a Parcelable payload as the element type of the receive LiveData
 * that both bridge classes expose.
 */
package bluetooth.bridge;

import android.os.Parcelable;

import app.config2.ObjectCopier;

public final class BluetoothReceiveDto<T extends Parcelable> extends ObjectCopier {
    private static final String TAG = "BluetoothReceiveDTO";
    private final T mData;
    private final int mEventId;

    public BluetoothReceiveDto(int i, T data) {
        this.mEventId = i;
        this.mData = data;
    }

    public T getData() {
        return this.mData;
    }

    public int getEventId() {
        return this.mEventId;
    }
}
