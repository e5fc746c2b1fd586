/*
 * Builds a snapshot of an earphone's connection and wear state from an EarphoneDTO. The snapshot
 * is computed once in init and not refreshed. Whether the device supports wear detection and
 * in-ear status is looked up in the white list by device name. When a connected device supports
 * neither feature, both ears are reported as worn.
 */
package wellevel

import app.config2.ObjectCopier
import app.utils.FeatureSupportUtils
import app.utils.Logger2
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import melody.whitelist.WhiteListRepository

/**
 * @Description: Earphone Status State
 */
class EarphoneStatusState(earphoneDTO: EarphoneDTO) : ObjectCopier() {
    var mConnected = false
    var mLeftEarWeared = false
    var mRightEarWeared = false
    var mSupportInEarStatus = true
    var mSupportWearSupport = true

    init {
        // Connected only when connectionState is exactly 2, and each ear counts as worn only when
        // its status is 2. A null earStatus leaves both ears unworn.
        this.mConnected = earphoneDTO.connectionState == 2
        this.mLeftEarWeared = earphoneDTO.earStatus?.leftStatus == 2
        this.mRightEarWeared = earphoneDTO.earStatus?.rightStatus == 2
        val findProductByName = WhiteListRepository.getInstance().getByName(earphoneDTO.name)
        // False when the name is not in the white list or the entry has no function block, so the
        // default of true never survives init.
        this.mSupportWearSupport =
        (findProductByName != null) && (findProductByName.function != null) && FeatureSupportUtils.isSupported(findProductByName.function!!.wearDetection)
        if (this.mSupportWearSupport == false) {
            Logger2.e("UiEarphoneUtils", "isSupportBelnoLor: dev not support wear check")
        }
        val findProductByInEar = WhiteListRepository.getInstance().getByName(earphoneDTO.name)
        this.mSupportInEarStatus = ((findProductByInEar != null) && (findProductByInEar.function != null) && FeatureSupportUtils.isSupported(findProductByInEar.function!!.inEarStatus))
        if (!this.mSupportInEarStatus) {
            Logger2.e("UiEarphoneUtils", "isSupportInEarStatus: dev not support in ear status")
        }
        // With no way to sense wear, a connected device is treated as fully worn. A disconnected
        // device keeps whatever the ear statuses said.
        if (mSupportWearSupport == false && !this.mSupportInEarStatus && this.mConnected) {
            this.mLeftEarWeared = true
            this.mRightEarWeared = true
        }
    }
}
