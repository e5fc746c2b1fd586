package app.codec

import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import app.utils.Logger2
import app.network2.ControlPresenter
import app.common.ToastUtils

class HighAudioViewModel : ViewModel() {
    var selectedCodec: Int = 3
    var codecItems: List<CodecItem> = ArrayList()
        public set
    val codecTypeEvent = ControlPresenter<Int>()
    val hiResOpenedLiveData = MutableLiveData<Boolean>()
    var defaultHiResOn = false
    var codecStatus = CodecStatus(3, defaultHiResOn)
    var codecChanged = false

    /**
     * Emits true when the chosen codec or hi-res state differs from the defaults, e.g. codec 2
     * against default 3 gives true.
     */
    fun updateHiResStatus() {
        val old = codecStatus
        if (old.hiResOpened == defaultHiResOn && old.codec == selectedCodec) {
            ToastUtils.setValue(hiResOpenedLiveData, false)
        } else {
            ToastUtils.setValue(hiResOpenedLiveData, true)
        }
    }

    /**
     * codecType is a position in codecItems, not a codec code; the stored and emitted value is
     * that item's codec.
     */
    fun setCodecType(codecType: Int) {
        // A negative position passes this check and throws on the list lookup.
        if (codecItems.isNotEmpty() && codecType < codecItems.size) {
            Logger2.info(TAG, "setCodecType: ${codecItems[codecType].codec} $codecType")
            codecStatus.codec = codecItems[codecType].codec
            codecTypeEvent.dispatchValue(codecItems[codecType].codec)
            updateHiResStatus()
        } else {
            Logger2.error(TAG, "setCodec error $codecType, not a valid type")
        }
    }

    companion object {
        private const val TAG = "HighAudioViewModel"
    }
}
