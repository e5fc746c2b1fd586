/*
 * Runnable that sends the updated card's device id to the peer through
 * DeviceInfoManager2.notifyEvent.
 */
package com.oplus.mydevices.sdk

import android.os.Bundle

internal class CardUpdatedNotifier(private val deviceId: String) : Runnable {
    override fun run() {
        val data = Bundle()
        data.putString("deviceId", this.deviceId)
        DeviceInfoManager2.notifyEvent(196615, data)
    }
}
