/*
 * Copies three flags from an EarphoneDTO once, at construction, and the getters return those fixed
 * values. A status of 1 means take photo or sound record is opened, and connection state 2 means
 * connected, the same value the fragment's onResult checks.
 */
package headset.shoot;

import com.oplus.melody.model.repository.earphone.EarphoneDTO;

import app.config2.ObjectCopier;

public class ShootState extends ObjectCopier {
    private boolean mDeviceConnected;
    private boolean mSoundRecordOpened;
    private boolean mTakePhotoOpened;

    public ShootState(EarphoneDTO earphoneDTO) {
        boolean connected = true;
        this.mTakePhotoOpened = earphoneDTO.getClickToTakePicStatus() == 1;
        this.mDeviceConnected = earphoneDTO.getConnectionState() != 2 ? false : connected;
        this.mSoundRecordOpened = earphoneDTO.getHeadsetSoundRecordStatus() == 1;
    }

    public boolean isDeviceConnected() {
        return this.mDeviceConnected;
    }

    public boolean isSoundRecordOpened() {
        return this.mSoundRecordOpened;
    }

    public boolean isTakePhotoOpened() {
        return this.mTakePhotoOpened;
    }
}
