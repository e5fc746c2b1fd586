/*
 * Holds the state of the codec choice screen. codecItems is assigned with the rows. setCodecType
 * takes a row index, stores that row's codec in codecStatus, dispatches it through codecTypeEvent,
 * and recomputes hiResOpenedLiveData. That flag turns true once codecStatus differs from the
 * reference pair selectedCodec and defaultHiResOn. The remaining functions map
 * EarphoneRepository.observeEarphone for one address into LiveData of statuses, rows, codec and
 * connection state.
 */
package app.codec

import androidx.arch.core.util.Function
import androidx.lifecycle.ViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import app.utils.Logger2
import app.network2.ControlPresenter
import app.common.ToastUtils
import app.task.MelodyCallbackDispatcher
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneRepository

class HighAudioViewModel : ViewModel() {
    var selectedCodec: Int = 3
    var codecItems: List<CodecItem> = ArrayList()
        public set
    val codecTypeEvent = ControlPresenter<Int>()
    val hiResOpenedLiveData = MutableLiveData<Boolean>()
    var defaultHiResOn = false
    /**
     * This takes the value defaultHiResOn has at construction, false. Its codec 3 equals the
     * initial selectedCodec, so before any choice updateHiResStatus publishes false.
     */
    var codecStatus = CodecStatus(3, defaultHiResOn)
    var codecChanged = false

    fun updateHiResStatus() {
        val old = codecStatus
        // Example: with reference (3, false), choosing a row with codec 2 gives codecStatus (2,
        // false), and true is published. Choosing codec 3 again publishes false.
        if (old.hiResOpened == defaultHiResOn && old.codec == selectedCodec) {
            ToastUtils.setValue(hiResOpenedLiveData, false)
        } else {
            ToastUtils.setValue(hiResOpenedLiveData, true)
        }
    }

    fun setCodecType(codecType: Int) {
        // codecType is a position in codecItems, not a codec id. An empty list or a position at or
        // past its size is only logged.
        if (codecItems.isNotEmpty() && codecType < codecItems.size) {
            Logger2.info(TAG, "setCodecType: ${codecItems[codecType].codec} $codecType")
            codecStatus.codec = codecItems[codecType].codec
            // The event goes out before the flag is recomputed.
            codecTypeEvent.dispatchValue(codecItems[codecType].codec)
            updateHiResStatus()
        } else {
            Logger2.error(TAG, "setCodec error $codecType, not a valid type")
        }
    }

    /** Marks the earphone as the one this screen follows. */
    fun selectEarphone(address: String) {
        EarphoneRepository.getInstance().selectEarphone(address)
    }

    fun deselectEarphone(address: String) {
        EarphoneRepository.getInstance().unselectEarphone(address)
    }

    /**
     * Codec and hi-res state, a new snapshot on each earphone update; the earphone's codec and hi-res
     * state become the reference that Apply compares the choice with (MelodyCallbackDispatcher 13).
     */
    fun hiResStatus(address: String): LiveData<EarphoneStatus> =
        Transformations.map(EarphoneRepository.getInstance().observeEarphone(address), MelodyCallbackDispatcher(this, 13) as Function<EarphoneDTO, EarphoneStatus>)

    /** The codecs the earphone offers, as list rows. */
    fun newCodecList(address: String): LiveData<EarphoneCodecList> =
        Transformations.map(EarphoneRepository.getInstance().observeEarphone(address)) { EarphoneCodecList(it) }

    /**
     * distinctUntilChanged emits only when the codec value changes, unlike newCodecList, which
     * yields a new list on every earphone update.
     */
    fun codecType(address: String): LiveData<Int> = Transformations.distinctUntilChanged(
        Transformations.map(EarphoneRepository.getInstance().observeEarphone(address)) { it.codecType })

    /**
     * Emits only when the connection state value changes.
     */
    fun connectionState(address: String): LiveData<Int> = Transformations.distinctUntilChanged(
        Transformations.map(EarphoneRepository.getInstance().observeEarphone(address)) { it.connectionState })

    companion object {
        private const val TAG = "HighAudioViewModel"
    }
}
