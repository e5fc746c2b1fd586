/*
 * Extends NoiseModeItem with a switch added to its container. buildView labels the switch with the
 * second child's title, and only when there are exactly two children. getContainer builds the view
 * on its first call, attaches it to the parent and binds the state; updateMode and getContainer
 * both end in bindMode.
 */
package app.noisereduction

import android.content.Context
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import app.config2.ProductInfo
import velrivio.CheckedChangeListener
import app.detail3.NoiseSelectArgs as DetailViewModel

/**
 * Row of a noise-reduction mode with two children, shown as a switch: on picks the second child,
 * off the first (CheckedChangeListener case 4).
 */
class NoiseModeChildItem(
    context: Context,
    viewModel: DetailViewModel,
    mode: ProductInfo.NoiseReductionMode
) : NoiseModeItem(context, viewModel, mode) {
    private var switchView: SwitchCompat? = null
    private val checkedListener = CheckedChangeListener(this, 4)

    override fun buildView() {
        super.buildView()
        val children = mode.childrenMode
        val switch = SwitchCompat(context)
        switch.text = if (children.size == 2) {
            NoiseReductionUtils.getModeTitle(context, children[1].modeType)
        } else null
        // The vertical padding is half the left padding: 32 on the left gives 16 above and below.
        switch.setPadding(itemLeftPadding, itemLeftPadding / 2, itemLeftPadding, itemLeftPadding / 2)
        switch.setOnCheckedChangeListener(checkedListener)
        switchView = switch
        container?.addView(switch)
    }

    override fun getContainer(parent: View?, modeType: Int?, state: ItemState?): View? {
        // The view is built only on the first call, and later calls just rebind; a parent that is
        // not a ViewGroup gets nothing attached.
        if (container == null) {
            buildView()
            (parent as? android.view.ViewGroup)?.addView(container)
        }
        state?.let { bindMode(it) }
        return container
    }

    override fun updateMode(state: ItemState) {
        bindMode(state)
    }

    /** Sets the switch from the state without sending a command back. */
    override fun bindMode(state: ItemState) {
        val switch = switchView ?: return
        val children = mode.childrenMode
        switch.setOnCheckedChangeListener(null)
        // Checked only with exactly two children and the second child's protocol index current;
        // any other index, including the first child's, reads as off.
        switch.isChecked = children.size == 2 && children[1].protocolIndex == state.currentModeIndex
        switch.setOnCheckedChangeListener(checkedListener)
    }
}
