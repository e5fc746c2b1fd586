/*
 * A function object for Bluetooth DTOs. When the payload is a DeviceInfo, it wraps it in a new
 * SafeRemindInfo and pushes that to the LiveData; it ignores other payloads and nulls.
 */
package app.earphone.safety

import android.os.Parcelable
import androidx.lifecycle.MediatorLiveData
import bluetooth.bridge.BluetoothReceiveDto
import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo

class SafeRemindUpdater(val liveData: MediatorLiveData<SafeRemindInfo>) :
    Function1<BluetoothReceiveDto<out Parcelable>, Unit> {
    override fun invoke(dto: BluetoothReceiveDto<out Parcelable>) {
        val npData: Parcelable? = dto.data;
        if (npData is DeviceInfo) {
            // LiveData.setValue must be called on the main thread, so invoke has to run there.
            liveData.setValue(SafeRemindInfo(npData));
        }
    }
}
