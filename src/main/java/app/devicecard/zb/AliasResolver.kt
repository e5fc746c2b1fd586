/*
 * Returns the alias entry for an address, rebuilding it from the remote device when the entry is
 * missing or more than one second old.
 */
package app.devicecard.zb

import app.executor.BluetoothHelper

val aliasResolver = { address: String, cached: UnitValue.UnitResult? ->
    var aliasCache = cached
    val now = System.nanoTime()
    // Refresh the entry if it is missing or expired.
    if (aliasCache == null || now > aliasCache.time + UnitValue.timeoutNanos) {
        val remoteDevice = BluetoothHelper.instance.getRemoteDevice(address)
        if (remoteDevice != null) {
            val alias = UnitValue.resolveAlias(remoteDevice)
            // If there is no remote device or no alias, the old entry is returned unchanged, even
            // when it is null or stale.
            if (alias != null) {
                aliasCache = UnitValue.UnitResult(now, alias)
            }
        }
    }
    aliasCache
}
