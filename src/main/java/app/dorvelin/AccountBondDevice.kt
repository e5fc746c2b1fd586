package app.dorvelin

/**
 * An earphone bound to the signed-in account, as the my-devices provider lists it. The box image
 * and capsule video URIs are filled in later, when their resources arrive.
 */
data class AccountBondDevice(
    val ssoid: String?,
    val accountKey: String?,
    val mDeviceId: String?,
    val deviceName: String?,
    val mac: String?,
    val productId: String?,
    val colorId: String?,
    val serverDeviceId: String?,
    var boxImageUri: String?,
    var capsuleVideoUri: String?
)
