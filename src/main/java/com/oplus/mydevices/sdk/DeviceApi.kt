/*
 * Declares what a device client implements: connecting and disconnecting, reacting to flag
 * changes, taking a service handle, Bundle-based invoke, requests and callback registration.
 */
package com.oplus.mydevices.sdk

import android.os.Bundle
import aidl.DeviceInterface

interface DeviceApi {

    fun connect()

    fun disconnect()

    fun onFlagChanged(flag: Int)

    fun release()

    fun setService(service: DeviceInterface?)

    fun invoke(code: Int, data: Bundle): Bundle?

    fun request(packageName: String?, session: String?, data: DeviceCallback?)

    fun register(type: String?, callback: DeviceCallback?)

    fun unregister(type: String?, callback: DeviceCallback?)
}
