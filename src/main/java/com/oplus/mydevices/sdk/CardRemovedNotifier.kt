/*
 * Runnable that reports removed cards to the peer as a single event whose deviceId value holds all
 * of their ids joined together.
 */
package com.oplus.mydevices.sdk

import android.os.Bundle
import app.logging.LogUtils

internal class CardRemovedNotifier(private val deviceIds: List<String>) : Runnable {
    override fun run() {
        // 用"|"拼接多个卡片的deviceId一起通知
        val deviceIdsBuffer = StringBuffer()
        // The separator goes between ids only, never after the last one: [a, b] becomes "a|b", [a]
        // stays "a", and an empty list gives "".
        deviceIds.forEachIndexed { index, deviceId ->
            deviceIdsBuffer.append(deviceId)
            if (index != deviceIds.size - 1) {
                deviceIdsBuffer.append("|")
            }
        }
        val data = Bundle()
        data.putString("deviceId", deviceIdsBuffer.toString())
        LogUtils.info(
            "DeviceInfoManager", "notify card removed: " +
                    (DeviceSdk.connection?.connectionState == 1) +
                    ", $deviceIds"
        )
        DeviceInfoManager2.notifyEvent(196610, data)
    }
}
