/*
 * Element describes one scanned device. It can be built in three ways: from a BluetoothDevice plus
 * the product id and color stored in AppPrefs, from an explicit product id and state, or by
 * decoding advertised manufacturer bytes. The decoder moves one offset through the bytes. It reads
 * a 3-byte product id, then a 2-byte flag word, then each feature block whose flag bit is set, in
 * the order of the Feature indices. isValid combines the fast-pairing marker, the box status, the
 * pairing mode and a per-product RSSI threshold. writeToParcel and the Parcel constructor must
 * keep the same field order.
 */
package com.brilanex.onepluspods.scan

import android.bluetooth.BluetoothDevice
import android.os.Parcel
import android.os.Parcelable
import com.brilanex.onepluspods.config.ConfigManager
import com.brilanex.onepluspods.utils.AppPrefs
import com.brilanex.onepluspods.utils.Logger as Log
import com.brilanex.onepluspods.util.ProductUtil

class Element : Parcelable {
    val bluetoothDevice: BluetoothDevice
    val productId: Int
    /**
     * Holds one slot per bit of the flag word. hasFeatureData clears a slot when its block does
     * not fit, so after decoding a true slot means the block was actually read.
     */
    val featureArray = BooleanArray(16) { false }
    val fastPairing: Int
    val pairingMode: Int
    val anotherAddress: String
    /**
     * Stays -1 unless the box/buds status byte was decoded. A -1 makes every isLeft/isRight check
     * return false, because those checks test for 0.
     */
    private val boxEarbudsStatusArray = IntArray(8) { -1 }
    /**
     * Stays -1 unless the battery block filled all three entries.
     */
    val batteryArray = IntArray(3) { -1 }
    val color: Int

    /**
     * Derived from pairingMode by initState, except in the (device, productId, state) constructor,
     * which stores the given value directly.
     */
    @Deprecated("use pairingMode")
    val state: Int

    /**
     * With a status byte, bit 0 equal to 0 means closed. Without one, the box product check
     * applies together with pairingMode TAKEN_0 (3).
     */
    fun isBoxClosed(): Boolean {
        return if (featureArray[Feature.BOX_BUDS_STATUS]) {
            boxEarbudsStatusArray[BoxEarbudsStatus.BOX_STATUS] == 0
        } else {
            (ProductUtil.isBoxProduct(productId) || ProductUtil.isBoxProductVariant(productId)) && pairingMode == PairingMode.TAKEN_0
        }
    }

    fun isLeftInBox(): Boolean {
        return boxEarbudsStatusArray[BoxEarbudsStatus.LEFT_IN_BOX_STATUS] == 0
    }

    fun isLeftInEar(): Boolean {
        return boxEarbudsStatusArray[BoxEarbudsStatus.LEFT_IN_EAR_STATUS] == 0
    }

    fun isRightInBox(): Boolean {
        return boxEarbudsStatusArray[BoxEarbudsStatus.RIGHT_IN_BOX_STATUS] == 0
    }

    fun isRightInEar(): Boolean {
        return boxEarbudsStatusArray[BoxEarbudsStatus.RIGHT_IN_EAR_STATUS] == 0
    }

    /**
     * No advertisement data is involved here, so every feature flag stays false. Because
     * pairingMode is TAKEN_1, isBoxClosed falls back to false. pairingMode must be assigned before
     * initState runs.
     */
    constructor(device: BluetoothDevice) {
        this.bluetoothDevice = device
        this.productId = AppPrefs.getProductId(device.address)
        this.fastPairing = FastPairing.FAST_PAIRING
        this.pairingMode = PairingMode.TAKEN_1
        this.state = initState()
        this.anotherAddress = device.address
        this.color = AppPrefs.getColor(device.address)
    }

    /**
     * Reads must follow the write order in writeToParcel. state is recomputed rather than read,
     * and the boolean and int arrays must keep the lengths they were written with.
     */
    private constructor(parcel: Parcel) {
        this.bluetoothDevice =
            parcel.readParcelable<BluetoothDevice>(BluetoothDevice::class.java.classLoader)!!
        this.productId = parcel.readInt()
        parcel.readBooleanArray(this.featureArray)
        this.fastPairing = parcel.readInt()
        this.pairingMode = parcel.readInt()
        this.state = initState()
        this.anotherAddress = parcel.readString()!!
        parcel.readIntArray(this.boxEarbudsStatusArray)
        parcel.readIntArray(this.batteryArray)
        this.color = parcel.readInt()
    }

    constructor(device: BluetoothDevice, productId: Int, state: Int) {
        this.bluetoothDevice = device
        this.productId = productId
        this.fastPairing = FastPairing.FAST_PAIRING
        this.pairingMode = state
        this.state = state
        this.anotherAddress = device.address
        this.color = 0x01
    }

    /**
     * Example: flag 0x0003 sets features 0 and 1. Fast pairing is then read from bytes 5–6 and
     * pairing mode from byte 7, which needs at least 8 bytes. With only 7 bytes, pairingMode
     * becomes NOT_SUPPORT.
     */
    constructor(bluetoothDevice: BluetoothDevice, manufacturerData: ByteArray) {
        this.bluetoothDevice = bluetoothDevice
        var offset = 0
        // Data shorter than 3 bytes gives product id 0. The offset still advances, so every later
        // block fails its length check.
        this.productId = if (manufacturerData.size >= offset + 3) ElementSupporter.bytesToInt(manufacturerData, offset, 3) else 0
        offset += 3

        var flag = if (manufacturerData.size >= offset + 2) ElementSupporter.bytesToInt(manufacturerData, offset, 2) else 0
        offset += 2

        // each bit of the flag word tells whether the matching feature block follows
        for (i in 0 until featureArray.size) {
            // Bit i goes to featureArray[i], least significant bit first. Only indices 0–5 have
            // blocks decoded below.
            featureArray[i] = flag and 1 == 1
            flag = flag ushr 1
        }

        // The offset advances only when a block is read, so an absent feature takes no bytes from
        // the data.
        if (hasFeatureData(manufacturerData, Feature.FAST_PAIRING, offset, 2)) {
            this.fastPairing = ElementSupporter.bytesToInt(manufacturerData, offset, 2)
            offset += 2
        } else {
            this.fastPairing = FastPairing.NOT_SUPPORT
        }

        if (hasFeatureData(manufacturerData, Feature.PAIRING_MODE, offset, 0x01)) {
            this.pairingMode = ElementSupporter.bytesToInt(manufacturerData, offset, 0x01)
            offset += 0x01
        } else {
            this.pairingMode = PairingMode.NOT_SUPPORT
        }
        // This must come after pairingMode is set, since initState reads it.
        this.state = initState()

        if (hasFeatureData(manufacturerData, Feature.ANOTHER_ADDRESS, offset, 6)) {
            anotherAddress = ElementSupporter.bytesToAddress(manufacturerData, offset)
            offset += 6
        } else {
            anotherAddress = "00:00:00:00:00:00"
        }

        if (hasFeatureData(manufacturerData, Feature.BOX_BUDS_STATUS, offset, 0x01)) {
            var value = ElementSupporter.bytesToInt(manufacturerData, offset, 0x01)
            offset += 0x01
            // Example: a value of 0x06 gives box 0 (closed), left-in-box 1, left-in-ear 1,
            // right-in-box 0 and right-in-ear 0.
            for (index in 0 until boxEarbudsStatusArray.size) {
                boxEarbudsStatusArray[index] = value and 1
                value = value ushr 1
            }
        }

        if (hasFeatureData(manufacturerData, Feature.BATTERY, offset, batteryArray.size)) {
            ElementSupporter.bytesToIntArray(manufacturerData, offset, batteryArray)
            offset += batteryArray.size
        }

        // The color block is the last one decoded, so the offset is not advanced after it.
        if (hasFeatureData(manufacturerData, Feature.COLOR_ID, offset, 0x01)) {
            this.color = ElementSupporter.bytesToInt(manufacturerData, offset, 0x01)
        } else {
            this.color = 0x01
        }
    }

    /**
     * Returns true only when the flag is set and at least length bytes remain from offset.
     * Otherwise it clears the flag as a side effect. Example: size 10, offset 8, length 6 returns
     * false.
     */
    private fun hasFeatureData(data: ByteArray, feature: Int, offset: Int, length: Int): Boolean {
        if (featureArray[feature] && (offset < 0 || data.size - offset < length)) {
            featureArray[feature] = false
        }
        return featureArray[feature]
    }

    /**
     * Maps CONNECTED (0) to NOT_IN_PAIRING_MODE (2) and passes every other value through
     * unchanged.
     */
    private fun initState(): Int {
        return if (pairingMode == PairingMode.CONNECTED) PairingMode.NOT_IN_PAIRING_MODE else pairingMode
    }

    /**
     * The device must carry the 0x9801 marker. A closed box passes whatever the rssi. CONNECTED or
     * IN_PAIRING_MODE must reach the product's threshold. Example: rssi -70 against a threshold of
     * -60 gives false.
     */
    infix fun isValid(rssi: Int): Boolean {
        if (fastPairing == FastPairing.FAST_PAIRING && this.bluetoothDevice.address != null) {
            if (isBoxClosed()) {
                return true
            }
            if (pairingMode == PairingMode.CONNECTED || pairingMode == PairingMode.IN_PAIRING_MODE) {
                return rssi >= ConfigManager.getInstance().getRssiThreshold(productId)
            }
        }
        return false
    }

    override fun toString(): String {
        return StringBuilder(250).apply {
            append("Element ${bluetoothDevice.name}\t")
            append("pid: ${Integer.toHexString(productId)}\t")
            append("mac: ${Log.maskAddress(bluetoothDevice.address)}\t")
            append("feature: ${ElementSupporter.booleanArrayToIntString(featureArray)}\t")
            // Prints only the first five slots, the ones named in BoxEarbudsStatus.
            append("box ear status: ${boxEarbudsStatusArray.filterIndexed { index, i -> index < 5 }.joinToString(",")}\t")
            append("color: $color\t")
            append("pairing mode: $pairingMode\t")
            append("state: $state")
        }.toString()
    }

    companion object CREATOR : Parcelable.Creator<Element> {
        override fun createFromParcel(parcel: Parcel): Element {
            return Element(parcel)
        }

        override fun newArray(size: Int): Array<Element?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The Parcel constructor reads the fields back in this exact order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(this.bluetoothDevice, flags)
        parcel.writeInt(this.productId)
        parcel.writeBooleanArray(this.featureArray)
        parcel.writeInt(this.fastPairing)
        parcel.writeInt(this.pairingMode)
        parcel.writeString(this.anotherAddress)
        parcel.writeIntArray(this.boxEarbudsStatusArray)
        parcel.writeIntArray(this.batteryArray)
        parcel.writeInt(this.color)
    }

    class FastPairing {
        companion object {
            const val FAST_PAIRING: Int = 0x9801
            const val NOT_SUPPORT: Int = -1
        }
    }

    class BoxEarbudsStatus {
        companion object {
            const val BOX_STATUS: Int = 0
            const val LEFT_IN_BOX_STATUS: Int = 1
            const val LEFT_IN_EAR_STATUS: Int = 2
            const val RIGHT_IN_BOX_STATUS: Int = 3
            const val RIGHT_IN_EAR_STATUS: Int = 4
        }
    }

    /**
     * Each value is both a featureArray index and a bit position in the flag word, and the decoder
     * reads the blocks in this order.
     */
    class Feature {
        companion object {
            const val FAST_PAIRING: Int = 0x00
            const val PAIRING_MODE: Int = 0x01
            const val ANOTHER_ADDRESS: Int = 0x02
            const val BOX_BUDS_STATUS: Int = 0x03
            const val BATTERY: Int = 0x04
            const val COLOR_ID: Int = 0x05
        }
    }

    /**
     * NOT_SUPPORT marks a missing pairing-mode block, and TAKEN_1 is what the device-only
     * constructor assigns.
     */
    class PairingMode {
        companion object {
            const val NOT_IN_PAIRING_MODE: Int = 0x02
            const val IN_PAIRING_MODE: Int = 0x01
            const val CONNECTED: Int = 0x00
            const val NOT_SUPPORT: Int = -1
            const val TAKEN_0: Int = 3
            const val TAKEN_1: Int = 4
        }
    }

}
