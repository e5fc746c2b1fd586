/*
 * Holds a concurrent alias cache and the rule for a device's display name: its alias when that is
 * non-empty, otherwise the name from BluetoothHelper.
 */
package app.devicecard.zb

import android.bluetooth.BluetoothDevice
import android.text.TextUtils
import app.executor.BluetoothHelper
import bluetooth.ToastUtils
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

object UnitValue {

    data class UnitResult(
        val time: Long,
        @JvmField val value: String
    )

    /**
     * One second in nanoseconds. It is compared against System.nanoTime stamps held in
     * UnitResult.time.
     */
    val timeoutNanos = TimeUnit.SECONDS.toNanos(1)
    /**
     * A ConcurrentHashMap, so threads can read and write entries without any outer lock.
     */
    @JvmField
    val cache = ConcurrentHashMap<String, UnitResult>()

    fun resolveAlias(device: BluetoothDevice): String? {
        val deviceAlias = ToastUtils.getDeviceAlias(device)
        /**
         * TextUtils.isEmpty treats a null alias and an empty alias the same way.
         */
        return if (TextUtils.isEmpty(deviceAlias)) {
            BluetoothHelper.instance.getDeviceName(device)
        } else {
            deviceAlias
        }
    }
}
