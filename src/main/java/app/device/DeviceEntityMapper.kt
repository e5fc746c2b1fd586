/*
 * Maps a stored connected-device entity to a new DeviceInfo2 by copying its fields one to one,
 * then adds the colour id from the earphone repository.
 */
package app.device

import com.oplus.melody.model.db.ConnectedDeviceEntity
import com.oplus.melody.model.repository.earphone.EarphoneRepository

object DeviceEntityMapper : Function1<ConnectedDeviceEntity, DeviceInfo2> {
    override fun invoke(entity: ConnectedDeviceEntity): DeviceInfo2 {
        return DeviceInfo2().apply {
            mProductId = entity.id
            mBrand = entity.brand
            mName = entity.name
            mType = entity.type
            mCoverImage = entity.coverImage
            mMacAddress = entity.macAddress
            mTime = entity.getTime()
            // The colour id is set only when the earphone repository returns a record for this
            // MAC; otherwise the DeviceInfo2 keeps its default.
            EarphoneRepository.getInstance().getEarphone(mMacAddress)?.apply {
                mColorId = this.colorId
            }
        }
    }
}
