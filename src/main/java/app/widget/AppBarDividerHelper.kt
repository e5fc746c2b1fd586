/*
 * Fades in and widens a divider line as a StretchScrollView scrolls. attach stores the divider and
 * its layout params, reads the offsets from dimension resources, posts a task, and registers
 * scroll and layout listeners built with this helper. onScrolled then maps a scroll offset to the
 * divider's alpha and width. attach must run first: onScrolled returns early while dividerLine is
 * null, and otherwise relies on the layout params attach stored.
 */
package app.widget

import android.view.View
import android.view.ViewGroup
import com.ixlalor.twspods.R
import com.oplus.melody.ui.widget.StretchScrollView
import app.detail3.ScrollOffsetListener
import app.task.ScrollChangeListener
import app.melody.equalizer.MainThreadTask
import app.utils.AppConfig2
import app.utils.AppContext
import app.utils.Logger2
import kotlin.math.abs

class AppBarDividerHelper(mStretchScrollView: StretchScrollView) {
    var scrollView: StretchScrollView = mStretchScrollView
    var dividerLine: View? = null
    var dividerLayoutParams: ViewGroup.LayoutParams? = null
    /**
     * Offset where the fade begins, set in attach to scrollStart minus alphaRangeOffset, so alpha
     * reaches 1 exactly at scrollStart.
     */
    var startOffset = 0
    var alphaRangeOffset = 0
    var widthChangeOffset = 0
    var dividerMargin = 0
    var baseWidth = 0
    val scrollStart = 182
    /**
     * Share of the width range covered, from 0 to 1, written by onScrolled.
     */
    var scrollFraction = 0f

    /**
     * 初始化差分线控制
     */
    fun attach(dividerView: View) {
        val newFeature = AppConfig2.packageNames
        val currentHP = AppContext.context.packageName

        // 该包名下不处理分割线
        if ("com.heytap.headset" == currentHP) {
            // Returning here leaves dividerLine null, so later onScrolled calls only log and
            // return.
            return

        }
        dividerLine = dividerView
        dividerLayoutParams = dividerView.layoutParams

        alphaRangeOffset = AppContext.context.resources.getDimensionPixelSize(R.dimen.melody_ui_preference_line_alpha_range_change_offset)
        widthChangeOffset = AppContext.context.resources.getDimensionPixelOffset(R.dimen.melody_ui_preference_divider_width_change_offset)
        // Doubled, so at full scroll the width grows by twice the common margin over baseWidth.
        dividerMargin = AppContext.context.resources.getDimensionPixelOffset(R.dimen.melody_ui_divider_line_common_margin) * 2
        AppContext.context.resources.getDimensionPixelOffset(R.dimen.melody_ui_preference_divider_width_start_count_offset)
        // For example, with alphaRangeOffset 40 the fade runs from offset 142 to 182.
        startOffset = scrollStart - alphaRangeOffset

        dividerLine!!.post(MainThreadTask(this, 11))

        // 监听滚动
        scrollView.setOnScrollChangeListener(ScrollChangeListener(this, 11))

        if (scrollView.childCount > 0) {
            val childView = scrollView.getChildAt(0)
            childView.addOnLayoutChangeListener(ScrollOffsetListener(this, 1))
        }
    }

    /**
     * 更新分割线透明度和宽度
     */
    fun onScrolled(scrollOffset: Int) {
        if (dividerLine == null) {
            Logger2.info("DetailMainFragment", "updateAppBarDividerLine mDividerLine is null")
            return
        }
        if (scrollOffset <= startOffset) {
            // scrollOffset <= startOffset 时，透明度固定为 0.
            dividerLine!!.alpha = 0f
        } else if (scrollOffset < startOffset + alphaRangeOffset) {
            // startOffset < scrollOffset < startOffset + alphaRangeOffset 时，透明度的变化范围为 0-1.
            dividerLine!!.alpha = (scrollOffset - startOffset).toFloat() / alphaRangeOffset.toFloat()
        } else {
            // scrollOffset >= startOffset + alphaRangeOffset 时，透明度为 1.
            dividerLine!!.alpha = 1f
        }

        // 根据滚动偏移量控制差分线宽度
        val tempOffset: Int
        // The width grows over widthChangeOffset pixels starting at scrollStart, which is where
        // the fade has just finished.
        tempOffset = if (scrollOffset < scrollStart) {
            0
        } else if (scrollOffset < scrollStart + widthChangeOffset) {
            scrollOffset - scrollStart
        } else {
            // Past the range this gives widthChangeOffset, so scrollFraction is 1 and the width
            // stays at baseWidth plus dividerMargin.
            widthChangeOffset
        }
        // For example, with widthChangeOffset 60 an offset of 212 gives tempOffset 30 and fraction
        // 0.5, so the width is baseWidth plus half of dividerMargin.
        scrollFraction = abs(tempOffset).toFloat() / widthChangeOffset.toFloat()
        dividerLayoutParams!!.width = (baseWidth + dividerMargin * scrollFraction).toInt()
        // Assigning the params back makes the view lay out again with the new width.
        dividerLine!!.layoutParams = dividerLayoutParams
    }
}
