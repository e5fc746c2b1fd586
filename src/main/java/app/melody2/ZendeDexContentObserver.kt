/*
 * Reacts to each new mode index from an observed LiveData. It updates the fragment's mode list,
 * plays the matching preview video, pushes the index to the earphone and records a tracking event.
 * All the state it touches lives on the fragment: its control view, view model, active video view,
 * preview layout and earbuds fields. Nothing runs while the fragment's state is 3.
 */
package app.melody2

import android.net.Uri
import android.text.TextUtils
import androidx.lifecycle.Observer
import analytics.TrackEvent2
import app.executor.ThreadPools
import common.CommonUtils
import app.track.ZendeDexTrack
import app.utils.AppContext
import app.utils.Logger2
import com.oplus.melody.model.repository.earphone.EarphoneRepository
import device.DeviceInfo2
import java.util.concurrent.ThreadPoolExecutor

class ZendeDexContentObserver(val fragment: ZendeDexFragment) :Observer<Int?> {
    override fun onChanged(integer: Int?) {
        Logger2.debug("ZendeDexContentFragment", "onChanged: " + integer + "  " + fragment.state)
        if (fragment.state != 3) {
            val controlView = fragment.controlView
            val checkBoxPreferenceList = controlView.modeList
            for (i in checkBoxPreferenceList.indices) {
                // Only the entry whose position equals the index is marked. For example, index 1
                // selects the second entry and clears the rest, and a null index matches no entry.
                checkBoxPreferenceList[i].selected = i == integer
            }
            fragment.viewModel.zipConfig?.let {
                // Indices 0, 1 and 2 pick mp4Closed, mp4Fixed and mp4Header. Any other index
                // leaves the current video as it is.
                val mf = when (integer) {
                    0->it.mp4Closed
                    1-> it.mp4Fixed
                    2 -> it.mp4Header
                    else -> null
                }
                mf?.let {mrdo->
                    val newFile = CommonUtils.getResourceFile(AppContext.context,mrdo,it.rootPath)
                    val videoView = fragment.activeVideoView
                    videoView.mediaPlayer.isLooping = true
                    // Looping is set before the load so the preview repeats, and play starts only
                    // after the load future completes.
                    videoView.loadVideoUri(Uri.fromFile(newFile), 0).thenAccept { videoView.play() }
                }
            }
            // The audio preview is refreshed only while its layout is selected.
            if (fragment.audioPreviewLayout.isSelected) {
                fragment.refreshPreview(integer)
            }
            fragment.selectedType = integer!!
            // A new list instance is passed, because the entries were changed in place above.
            controlView.submitModeList(controlView.modeList.toMutableList())
            EarphoneRepository.getInstance().setVolume(fragment.earbudsAddr!!,integer)
            val earbudsId = fragment.earbudsId
            val earbudsAddr = fragment.earbudsAddr
            // Tracking is skipped with a warning when the id is empty or the id and address pair
            // fails validation.
            if (TextUtils.isEmpty(earbudsId)|| !DeviceInfo2.isValidEarAddress(earbudsId,earbudsAddr)) {
                Logger2.warn("AppTrackHelper","trackWelleVel, someone is null, earbudsId: $earbudsId")
            } else {
                val zendeDexTrack = ZendeDexTrack(integer, earbudsId, earbudsAddr)
                val trackEvent = TrackEvent2("melody_spatial_audio", "10610001")
                (ThreadPools.IoExecutorHolder.executor as ThreadPoolExecutor).execute {
                    zendeDexTrack.invoke(trackEvent)
                }
            }
        }
    }
}
