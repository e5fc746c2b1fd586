/*
 * Returns a callback that casts each value to BluetoothReceiveDto and wraps a DeviceInfo payload
 * in a new DeviceState, published via setValue. Other payloads are dropped, and only one event id
 * fills hasCapability.
 */
package app.device4

import androidx.lifecycle.MediatorLiveData
import bluetooth.bridge.BluetoothReceiveDto
import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo
import com.oplus.melody.model.repository.earphone.EarphoneHelper

public fun DeviceEventHandler(
    liveData: MediatorLiveData<DeviceState>
): (Any?) -> Unit = { value ->
    val event = value as BluetoothReceiveDto<*>
    val eventId = event.eventId
    val data = event.data
    if (data is DeviceInfo) {
        val info = data
        val newState = DeviceState(info)

        if (eventId == 1048649) {
            newState.hasCapability = EarphoneHelper.supportsCapability(info.capAbility)
        }

        // setValue must run on the main thread, so the callback has to be invoked there.
        liveData.setValue(newState)
    }
}
