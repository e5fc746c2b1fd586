/*
 * Extends NoiseModeItem with a summary text that opens the select panel, and fills config with the
 * children's titles, the device address and this item's tag. buildView registers the result
 * observer with ObserverRegistry, and onDetach removes it and dismisses the panel if it is added.
 * Both bindMode and the panel's results end in updateSelection, which writes the title to the
 * summary and to config.currentSelection.
 */
package app.noisereduction

import android.content.Context
import android.view.View
import android.widget.TextView
import app.config2.ProductInfo
import app.executor.ObserverRegistry
import app.ui.click.DispatchingClickListener
import app.widget.NoiseReductionConfig
import bluetooth.bridge.CallbackDispatcher
import com.garberex.appcompat.panel.e
import java.util.function.Consumer
import app.detail3.NoiseSelectArgs as DetailViewModel

/**
 * Row of a noise-reduction mode (type 5) whose children are picked in a select panel: a click
 * (DispatchingClickListener case 9) opens the panel with [config]; the panel's SelectionTask comes
 * back through CallbackDispatcher case 4, which shows the title and fires the click listener with
 * the child mode of that title.
 */
class NoiseReductionItem(
    context: Context,
    viewModel: DetailViewModel,
    mode: ProductInfo.NoiseReductionMode
) : NoiseModeItem(context, viewModel, mode) {
    @JvmField
    val parentMode: ProductInfo.NoiseReductionMode = mode
    @JvmField
    val itemId: Int = mode.modeType
    /** Tag that the panel's results carry, so results for another item are told apart. */
    @JvmField
    val itemKey: String = "NoiseReductionSelectItem$this"
    @JvmField
    val config: NoiseReductionConfig = NoiseReductionConfig()
    @JvmField
    var panel: e? = null
    @JvmField
    var selectArgs: DetailViewModel? = viewModel
    private var summaryView: TextView? = null
    /**
     * A single object for the item's lifetime, so removeObserver in onDetach gets the same
     * observer that buildView added.
     */
    private val resultObserver = CallbackDispatcher(this, 4)

    override fun buildView() {
        super.buildView()
        // mapNotNull drops children without a title, so with one title missing an entry's position
        // no longer matches its child's position.
        val titles = parentMode.childrenMode.mapNotNull {
            NoiseReductionUtils.getModeTitle(context, it.modeType)
        }
        config.entries = titles.toTypedArray()
        config.deviceAddress = viewModel.address
        config.tag = itemKey
        val summary = TextView(context)
        // The vertical padding is half the left padding, as in the switch row.
        summary.setPadding(itemLeftPadding, itemLeftPadding / 2, itemLeftPadding, itemLeftPadding / 2)
        summary.setOnClickListener(DispatchingClickListener(this, 9))
        summaryView = summary
        container?.addView(summary)
        @Suppress("UNCHECKED_CAST")
        ObserverRegistry.addObserver(
            resultObserver as Consumer<NoiseReductionConfig.SelectionTask>,
            NoiseReductionConfig.SelectionTask::class.java
        )
    }

    override fun getContainer(parent: View?, modeType: Int?, state: ItemState?): View? {
        // Built only on the first call, so the observer is registered once per item; later calls
        // just rebind.
        if (container == null) {
            buildView()
            (parent as? android.view.ViewGroup)?.addView(container)
        }
        state?.let { bindMode(it) }
        return container
    }

    /** Shows the chosen title; the id and key name this item. */
    fun updateSelection(id: Int, title: String?, key: String) {
        // A null title empties the summary and clears config.currentSelection.
        summaryView?.text = title
        config.currentSelection = title
    }

    override fun updateMode(state: ItemState) {
        bindMode(state)
    }

    override fun bindMode(state: ItemState) {
        // An index that none of the children hold leaves the summary and selection as they were.
        val current = parentMode.childrenMode.firstOrNull { it.protocolIndex == state.currentModeIndex }
            ?: return
        updateSelection(itemId, NoiseReductionUtils.getModeTitle(context, current.modeType), itemKey)
    }

    override fun onDetach() {
        @Suppress("UNCHECKED_CAST")
        ObserverRegistry.removeObserver(resultObserver as Consumer<NoiseReductionConfig.SelectionTask>)
        // dismiss runs only for a panel that exists and is added; a null panel is skipped.
        panel?.takeIf { it.isAdded }?.dismiss()
    }
}
