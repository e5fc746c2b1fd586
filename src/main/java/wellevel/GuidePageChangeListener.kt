/*
 * Keeps the guide ViewPager2's height matched to its pages while they scroll, and advances the
 * fragment's page indicator. The pager's inner RecyclerView is reached as its first child. Each
 * scroll callback drops the previous global-layout listener and registers a new one on the current
 * and next pages. That new listener recomputes the interpolated height whenever those pages lay
 * out again.
 */
package wellevel

import android.view.ViewTreeObserver
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.oplus.melody.ui.component.control.guide.WelleVelFragment

/**
 * @Description: Guide Page Change Listener
 */
class GuidePageChangeListener(
    private val fragment: WelleVelFragment
) : ViewPager2.OnPageChangeCallback() {

    /**
     * At most one listener is live at a time. It is replaced on every scroll callback.
     */
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    /**
     * Observers the current listener was added to, kept so that it can be removed from all of
     * them.
     */
    private val listenedObservers = mutableListOf<ViewTreeObserver>()

    /**
     * Only observers that are still alive are touched, because a dead ViewTreeObserver throws on
     * removal. The list is cleared either way.
     */
    private fun removeLayoutListener() {
        layoutListener?.let { listener ->
            listenedObservers.filter { it.isAlive }.forEach { it.removeOnGlobalLayoutListener(listener) }
        }
        listenedObservers.clear()
        layoutListener = null
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // If the first child is not a RecyclerView with a LinearLayoutManager, or the page is not
        // laid out yet, the height is left unchanged.
        val layoutManager = (fragment.mViewPager.getChildAt(0) as? RecyclerView)?.layoutManager as? LinearLayoutManager
        if (layoutManager != null) {
            val currentItemView = layoutManager.findViewByPosition(position)
            if (currentItemView != null) {
                val nextItemView = layoutManager.findViewByPosition(position + 1)
                // Interpolates the pager height between the current and the next page
                val updateHeight = {
                    val height = WelleVelFragment.getItemHeight(fragment, currentItemView)
                    val pagerHeight = if (nextItemView != null) {
                        // Linear blend by scroll offset. For example, a current page of 400 px, a
                        // next page of 600 px and an offset of 0.25 give 400 + 50 = 450 px.
                        height + ((WelleVelFragment.getItemHeight(fragment, nextItemView) - height) * positionOffset).toInt()
                    } else {
                        height
                    }
                    // Only a new height lays the pager out again, so the layout listener below settles.
                    if (fragment.mViewPager.layoutParams.height != pagerHeight) {
                        fragment.mViewPager.apply {
                            layoutParams = layoutParams.apply {
                                this.height = pagerHeight
                            }
                            invalidate()
                        }
                    }
                }
                // Removing the old listener first stops listeners from piling up across scroll
                // callbacks.
                removeLayoutListener()
                val listener = ViewTreeObserver.OnGlobalLayoutListener { updateHeight() }
                layoutListener = listener
                // Listening on both pages means a later size change in either one re-runs the same
                // interpolation.
                currentItemView.viewTreeObserver.apply { listenedObservers.add(this) }.addOnGlobalLayoutListener(listener)
                nextItemView?.viewTreeObserver?.apply { listenedObservers.add(this) }?.addOnGlobalLayoutListener(listener)
                updateHeight()
            }
        }
    }

    override fun onPageSelected(position: Int) {
        // Indicator progress is 1-based, so page 0 shows as 1.
        fragment.mPageIndicator.progress = position + 1
    }
}
