/*
 * Starts looping playback once the video view's play future completes, whatever its URI or error,
 * then tells the activity the video is ready.
 */
package app.dress

import android.net.Uri
import com.oplus.melody.ui.component.detail.dress.custom.CustomDressActivity
import kotlin.jvm.internal.Lambda

class VideoLoadCallback(private val activity: CustomDressActivity) : Lambda<Unit>(2), Function2<Uri?, Throwable?, Unit> {
    override fun invoke(uri: Uri?, error: Throwable?) {
        activity.mVideoResView.setLooping(true)
        activity.mVideoResView.playVideo()
        CustomDressActivity.onVideoReady(activity)
    }
}
