/*
 * Holds a snapshot of a device's address and whether its connect state equals 2, taken at
 * construction, plus a capability flag the caller sets later.
 */
package app.device4

import app.config2.ObjectCopier
import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo

public class DeviceState(deviceInfo: DeviceInfo) : ObjectCopier() {
    public val address: String? = deviceInfo.getDeviceAddress()
    public val connected: Boolean = deviceInfo.getDeviceConnectState() == 2

    public var hasCapability: Boolean = false
}
