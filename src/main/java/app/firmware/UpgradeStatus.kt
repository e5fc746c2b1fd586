/*
 * Copies an UpgradeStateInfo's address, finish status, percent and state into read-only fields
 * once, at construction, on an ObjectCopier base.
 */
package app.firmware

import app.config2.ObjectCopier
import com.oplus.melody.btsdk.spp.common.parcel.UpgradeStateInfo

class UpgradeStatus(upgradeStateInfo: UpgradeStateInfo) : ObjectCopier() {
    val mAddress: String? = upgradeStateInfo.mAddress
    val mUpgradeFinishStatus: Int = upgradeStateInfo.mUpgradeFinishStatus
    val mUpgradePercent: Int = upgradeStateInfo.mUpgradePercent
    val mUpgradeState: Int = upgradeStateInfo.mUpgradeState
}
