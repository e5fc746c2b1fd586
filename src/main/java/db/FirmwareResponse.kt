/*
 * The firmware query's answer body, in mutable fields that default to null or empty.
 */
package db

/**
 * Body of the firmware query (NetClient.queryFirmwareInfo): a product and its firmware files,
 * which FirmwareInfoConverter matches against the device's versions.
 */
class FirmwareResponse {
    var productId: String? = null
    var name: String? = null
    var updateInfo: String? = null
    var content: List<Entry>? = null

    /** One firmware file; its name carries the hardware, software and vendor versions. */
    class Entry {
        /**
         * The name defaults to an empty string, not null, so version matching can read it without
         * a null check.
         */
        var name: String = ""
        var url: String? = null
        var size: Long = 0
        var firmwareSHA256: String? = null
        var updateInfo: String? = null
    }
}
