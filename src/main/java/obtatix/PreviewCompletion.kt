/*
 * Serves as the completion callback of a preview animation. It logs a failure under the detail
 * page's tag, then hides the loading view and shows the play button in both cases.
 */
package obtatix

import android.view.View
import app.utils.Logger2

/**
 * Ends a preview animation of the dress's page: the loading view goes and the play button comes
 * back, whether the animation played or failed.
 */
class PreviewCompletion(private val fragment: ObtaTixDetailFragment, private val themeId: String) :
    Function2<Any?, Throwable?, Unit> {

    override fun invoke(result: Any?, error: Throwable?) {
        if (error != null) {
            Logger2.w("ObtaTixDetailFragment", "playPreviewAnim $themeId failed: $error")
        }
        // The change runs through the view's post, and the null-safe calls skip it when the page's
        // views are gone.
        fragment.mAnimLoadingView?.post {
            fragment.mAnimLoadingView?.visibility = View.GONE
            fragment.mAnimPreviewPlay?.visibility = View.VISIBLE
        }
    }
}
