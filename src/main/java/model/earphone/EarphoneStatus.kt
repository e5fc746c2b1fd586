/*
 * Snapshots an EarphoneDTO's address, whether connectionState equals 2, and whether
 * spatialSoundStatus equals 1 as mutable fields.
 */
package model.earphone

import app.config2.ObjectCopier
import com.oplus.melody.model.repository.earphone.EarphoneDTO

class EarphoneStatus(earphoneDTO: EarphoneDTO) : ObjectCopier() {
    var mAddress: String? = earphoneDTO.macAddress
    var mConnected: Boolean = earphoneDTO.connectionState == 2
    var isSpatialSoundOn: Boolean = earphoneDTO.spatialSoundStatus == 1
}
