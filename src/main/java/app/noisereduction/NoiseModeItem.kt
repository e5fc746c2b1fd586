/*
 * Base for one noise mode entry in a vertical list. The constructor reads divider size, color and
 * inset from resources and the theme. buildView creates the container with a divider as its first
 * child, and subclasses fill and rebind it through bindMode and updateMode. A click is reported
 * through listener, which the manager sets to itself.
 */
package app.noisereduction

import android.content.Context
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import com.ixlalor.twspods.R
import app.config2.ProductInfo
import app.detail3.NoiseSelectArgs as DetailViewModel
import app.theme3.ThemeColors as ThemeUtils

abstract class NoiseModeItem(
    context: Context,
    viewModel: DetailViewModel,
    mode: ProductInfo.NoiseReductionMode
) {
    fun interface OnModeClickListener {
        fun onClick(item: NoiseModeItem?, mode: ProductInfo.NoiseReductionMode?)
    }

    @JvmField
    val context: Context = context
    protected val viewModel: DetailViewModel = viewModel
    @JvmField
    var mode: ProductInfo.NoiseReductionMode = mode
    protected var selectedIndex: Int? = null
    protected var modeVO: ItemState? = null
    protected val dividerHeight: Int =
        context.resources.getDimensionPixelOffset(R.dimen.coui_list_divider_height)
    protected val dividerColor: Int =
        ThemeUtils.getThemeColor(context, R.attr.couiColorDivider)
    protected val itemLeftPadding: Int =
        context.resources.getDimensionPixelOffset(R.dimen.coui_list_item_left_padding)
    protected var container: LinearLayoutCompat? = null
    var listener: OnModeClickListener? = null

    open fun buildView() {
        container = LinearLayoutCompat(context)
        container!!.orientation = 1
        // Full width (-1, MATCH_PARENT) and content height (-2, WRAP_CONTENT).
        container!!.layoutParams =
            LinearLayoutCompat.LayoutParams(-1, -2)
        val divider = View(context)
        divider.layoutParams =
            LinearLayoutCompat.LayoutParams(
                -1,
                if (1 < dividerHeight) dividerHeight else 1
            )
        (divider.layoutParams as LinearLayoutCompat.LayoutParams).leftMargin = itemLeftPadding
        (divider.layoutParams as LinearLayoutCompat.LayoutParams).rightMargin = itemLeftPadding
        divider.setBackgroundColor(dividerColor)
        this.container?.addView(divider)
    }

    /**
     * Returns whatever buildView created, or null if it has not run yet; this base version ignores
     * its arguments.
     */
    open fun getContainer(parent: View?, modeType: Int?, state: ItemState?): View? {
        return container
    }

    abstract fun updateMode(state: ItemState)

    open fun onDetach() {
    }

    abstract fun bindMode(state: ItemState)
}
