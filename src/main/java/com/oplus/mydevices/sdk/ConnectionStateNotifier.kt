/*
 * Runnable that tells the peer a device's connection state changed, sending the id and the state's
 * enum name, such as "DISCONNECTED", in one Bundle.
 */
package com.oplus.mydevices.sdk

import android.os.Bundle
import com.oplus.mydevices.sdk.device.ConnectState

internal class ConnectionStateNotifier(
    private val deviceId: String,
    private val connectionState: ConnectState
) : Runnable {
    override fun run() {
        val data = Bundle()
        data.putString("deviceId", this.deviceId)
        data.putString("deviceConnectionState", this.connectionState.name)
        DeviceInfoManager2.notifyEvent(196614, data)
    }
}
