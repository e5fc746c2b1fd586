/*
 * Fills CustomDressActivity's preview once the current dress has loaded. It sets the name,
 * refreshes the info and the views, then chooses between the video and image views from the major
 * part of the view model's bgType. The file itself comes from the background's mBgPath. Videos are
 * played with a completion callback on the main thread, and images are loaded through Glide.
 */
package app.dress

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import app.common2.LogHelper
import app.common2.StringUtils
import app.executor.ThreadPools
import callbacks.LambdaBiConsumer
import app.utils.AppContext
import app.utils.Logger2
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.oplus.melody.ui.component.detail.dress.custom.CustomDressActivity
import java.io.File
import kotlin.jvm.internal.Lambda

class DressLoadCallback(private val activity: CustomDressActivity) : Lambda<Unit>(2), Function2<DressBackground?, Throwable?, Unit> {
    override fun invoke(background: DressBackground?, error: Throwable?) {
        // A null background does nothing, and the error argument is never examined.
        if (background != null) {
            val builder = StringUtils.newBuilder("getCurrentDress mViewModel.mBgType:")
            LogHelper.appendAndLog(builder, activity.viewModel.bgType, "CustomDressActivity")
            activity.mNameTv.setText(background.title ?: "")
            activity.refreshDressInfo()
            activity.refreshDressViews()
            // The view is chosen from the view model's bgType, not from the background's own
            // mBgType. For example, "video/mp4" gives "video", and any major type other than video
            // or image leaves both views untouched.
            val majorType = MimeUtils.getMimeMajorType(activity.viewModel.bgType)
            if (majorType == "video") {
                activity.imageResView.setVisibility(View.GONE)
                activity.mVideoResView.setVisibility(View.VISIBLE)
                val bgPath = background.mBgPath
                // With no path, the video view is shown but nothing is played.
                if (bgPath != null) {
                    val file = File(bgPath)
                    val future = activity.mVideoResView.play(file)
                    val videoCallback = VideoLoadCallback(activity)
                    // VideoLoadCallback runs on the main-thread executor once play's future
                    // completes, because it touches views.
                    future.whenCompleteAsync(LambdaBiConsumer(videoCallback, 8), ThreadPools.MainAndSerialExecutors.mainThreadExecutor)
                }
            } else if (majorType == "image") {
                activity.mVideoResView.setVisibility(View.GONE)
                activity.imageResView.setVisibility(View.VISIBLE)
                val context: Context = AppContext.context
                val k3: RequestBuilder<Drawable> = Glide.with(context).load(background.mBgPath)
                k3.into(activity.imageResView)
                Logger2.debug("CustomDressActivity", "mBgPath:" + background.mBgPath)
            }
        }
    }
}
