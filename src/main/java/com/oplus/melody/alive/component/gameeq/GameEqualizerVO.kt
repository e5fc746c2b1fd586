/*
 * Builds a three-field snapshot from one receive event. The address, and whether the connect state
 * is 2, come from any DeviceInfo payload. hasCapability is true only on the capability event, and
 * only if the command registry lists the game status command for that address. For example, a
 * connected earphone's battery event gives connected true and hasCapability false.
 */
package com.oplus.melody.alive.component.gameeq

import android.os.Parcelable
import app.config2.ObjectCopier
import bluetooth.bridge.BluetoothReceiveDto
import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo
import app.quareto.DeviceCommandRegistry
import com.oplus.melody.btsdk.multidevice.HeadsetCoreService

/**
 * One earphone's state as the game EQ switch sees it, taken from a Bluetooth receive event. A data
 * class, so that an unchanged snapshot is dropped by distinctUntilChanged.
 */
data class GameEqualizerVO(
    val address: String,
    val connected: Boolean,
    val hasCapability: Boolean
) : ObjectCopier() {
    /** Events that carry no DeviceInfo give an empty, disconnected snapshot. */
    constructor(event: BluetoothReceiveDto<out Parcelable>) : this(
        (event.data as? DeviceInfo)?.deviceAddress ?: "",
        (event.data as? DeviceInfo)?.deviceConnectState == 2,
        // Only the core's capability event reports what the earphone supports: the game status's command.
        event.eventId == HeadsetCoreService.EVENT_ID_BT_CAPABILITY && (event.data as? DeviceInfo)?.let {
            DeviceCommandRegistry.getInstance().supportsCommand(it.deviceAddress, HeadsetCoreService.CMD_SET_GAME_STATUS)
        } == true
    )
}
