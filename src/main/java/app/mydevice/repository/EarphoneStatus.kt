package app.mydevice.repository

import app.config2.ObjectCopier

// Earphone 状态bean类。
data class EarphoneStatus (
    var name: String,
    var address: String,
    var isMultiConnectionOpened: Boolean,
    var isAnotherDeviceDorveLinOn: Boolean,
    var isInBusy: Boolean,
    var isInCalling: Boolean,
    var isScreenOn: Boolean
) : ObjectCopier() {

}
