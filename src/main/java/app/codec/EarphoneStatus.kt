/*
 * Copies one earphone's codec, connection and hi-res state at construction. The getters return
 * those copies, which never change afterwards.
 */
package app.codec

import app.config2.ObjectCopier
import com.oplus.melody.model.repository.earphone.EarphoneDTO

class EarphoneStatus(earphone: EarphoneDTO) : ObjectCopier() {
    private val mAddress: String = earphone.macAddress
    private var mCodecType: Int
    private var mConnected: Boolean
    private var mHiResOn: Boolean

    init {
        // Connected only when connectionState equals 2, and hi-res on only when
        // highToneQualityStatus equals 1. Any other value reads as false.
        mConnected = earphone.connectionState == 2
        mCodecType = earphone.codecType
        mHiResOn = earphone.highToneQualityStatus == 1
    }

    fun getCodecType(): Int {
        return mCodecType
    }

    fun hiResOpened(): Boolean {
        return mHiResOn
    }

    fun isConnected(): Boolean {
        return mConnected
    }
}
