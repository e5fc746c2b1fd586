/*
 * The constructor builds a vertical layout holding the mode widget and a child container handed to
 * the child mode manager, and registers itself as the widget's listener. Each device state from
 * the view model becomes an OpsReductionVO and an ItemState, goes through applyState, and enables
 * the widget only at connection state 2. applyState stores the filtered modes that onModeSelected
 * later looks up by id. A click sends the mode's type and protocol index through setRange, and
 * NoiseReductionCallback acts only on a non-zero status.
 */
package app.noisereduction

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleOwner
import app.config2.ProductInfo
import app.mode.ModeItem
import app.renmezo.DispatchFunction
import app.utils.Logger2
import com.garberex.appcompat.indicator.DeferredIntAction
import com.ixlalor.twspods.R
import com.oplus.iotui.DeviceControlWidget
import com.oplus.melody.model.repository.earphone.EarphoneRepository
import com.oplus.melody.model.repository.earphone.NoiseReductionInfoDTO
import com.oplus.melody.model.repository.earphone.SetCommandResult
import noisereduction.OpsReductionVO
import java.util.function.Consumer
import app.detail3.NoiseSelectArgs as DetailViewModel

/**
 * Controller of the detail page's noise-reduction row: one button for each of the product's modes
 * that the earphone supports (DeviceControlWidget), the current one selected, and under them the
 * child modes of the current mode (NoiseReductionChildModeManager). A click sends the mode to the
 * earphone; the row follows what the earphone then reports.
 */
class NoiseReductionController(
    @JvmField val mContext: Context,
    private val viewModel: DetailViewModel,
    lifecycleOwner: LifecycleOwner
) : DeviceControlWidget.OnActionListener {
    private val view: LinearLayout = LinearLayout(mContext)
    private val modeWidget = DeviceControlWidget(mContext, null)
    private val childModeManager = NoiseReductionChildModeManager(mContext, viewModel)
    /**
     * Last report from the observer, null until the first non-null earphone; read from outside
     * through the companion getters.
     */
    private var device: OpsReductionVO? = null
    private var currentState: ItemState? = null
    /**
     * Modes shown by the last applyState; empty until the first report, so clicks before then find
     * no mode and are ignored.
     */
    private var modes: List<ProductInfo.NoiseReductionMode> = emptyList()

    /** Outcome of a mode click: a failure rolls the row back to the device's state (DeferredIntAction kind 2). */
    class NoiseReductionCallback(@JvmField val controller: NoiseReductionController) : Consumer<SetCommandResult?> {
        override fun accept(result: SetCommandResult?) {
            // A null result or a null status ends here without any action.
            val status = result?.setCommandStatus ?: return
            if (status != 0) {
                // Posting to the view runs the follow-up on the view's thread instead of the
                // thread that completed the future.
                getView(controller).post(DeferredIntAction(this, status, 2))
            }
        }
    }

    init {
        view.orientation = LinearLayout.VERTICAL
        view.addView(modeWidget)
        val children = LinearLayout(mContext)
        children.orientation = LinearLayout.VERTICAL
        view.addView(children)
        childModeManager.container = children
        modeWidget.setOnActionListener(this)
        // Every report rebuilds the row; a null earphone is skipped, so the row keeps its last
        // state.
        viewModel.observeDeviceState(viewModel.address).observe(lifecycleOwner) { earphone ->
            val vo = OpsReductionVO(earphone ?: return@observe)
            device = vo
            currentState = ItemState(earphone)
            applyState(this, currentState, vo.noiseReductionModeList, vo.supportNoiseReductionInfo, vo.currentNoiseReductionModeIndex)
            modeWidget.setEnable(vo.connectionState == 2)
        }
    }

    /** A tap on a mode that is not selected sends it; the selected one stays as it is. */
    @Suppress("UNCHECKED_CAST")
    override fun onModeSelected(modeItem: ModeItem, selected: Boolean, isLoading: Boolean) {
        // Item ids are mode types as strings, as applyState built them; a type not in the shown
        // list finds nothing.
        val mode = modes.firstOrNull { it.modeType.toString() == modeItem.id }
        // Only a call with selected true and a mode that is still shown goes on to send.
        if (!selected || mode == null) {
            return
        }
        Logger2.d("NoiseReductionItem", "onModeActionClick mode = " + mode.protocolIndex)
        val callback = NoiseReductionCallback(this)
        // A null future from setRange skips both handlers through the safe calls; a future that
        // fails goes to DispatchFunction case 9 with the same callback.
        EarphoneRepository.getInstance().setRange(viewModel.address, mode.modeType, mode.protocolIndex)
            ?.thenAccept(callback)?.exceptionally(DispatchFunction(callback, 9) as java.util.function.Function<Throwable, Void?>)
    }

    /**
     * Value changes do nothing here; only selections send commands.
     */
    override fun onModeValueChanged(modeItem: ModeItem, value: Int) {
    }

    companion object {
        @JvmStatic
        fun getView(controller: NoiseReductionController): View = controller.view

        @JvmStatic
        fun getDevice(controller: NoiseReductionController): OpsReductionVO? = controller.device

        @JvmStatic
        fun getCurrentState(controller: NoiseReductionController): ItemState? = controller.currentState

        /**
         * Shows the modes that the earphone supports (all of them until it reports which), the one
         * holding the protocol index selected, and that mode's children under the buttons.
         */
        @JvmStatic
        fun applyState(controller: NoiseReductionController, state: ItemState?, modes: List<*>?, info: NoiseReductionInfoDTO?, index: Int) {
            // Entries that are not modes are dropped; a mode stays when info is null, when
            // isNoiseReductionModeInfo is false, or when the info supports its protocol index, so
            // info supporting only indices 0 and 2 hides a mode whose index is 1.
            val shown = modes.orEmpty().filterIsInstance<ProductInfo.NoiseReductionMode>().filter {
                info == null || !info.isNoiseReductionModeInfo || info.isSupportNoiseReductionModeValue(it.protocolIndex)
            }
            controller.modes = shown
            // The current mode is the shown mode holding the index, else the shown parent whose
            // children hold it; if index 7 belongs to a child of type 3, type 3 is selected, and
            // with neither match nothing is selected.
            val current = shown.firstOrNull { it.protocolIndex == index }
                ?: shown.firstOrNull { parent -> parent.childrenMode.orEmpty().any { it.protocolIndex == index } }
            val items = shown.map { mode ->
                val item = ModeItem()
                item.id = mode.modeType.toString()
                item.name = controller.mContext.getString(modeTitle(mode.modeType))
                // Compared by identity, so at most the one current mode is selected.
                item.selected = mode === current
                // A selected type 3 gives @drawable/icon_noise_reduction_weak_on, and the same
                // mode unselected ends in _off.
                item.description = "@drawable/" + modeIcon(mode.modeType) + if (item.selected) "_on" else "_off"
                item.order = 1
                item
            }
            // A fresh list goes to the widget on every report, so the row always reflects the
            // latest one.
            controller.modeWidget.submitModeList(items.toMutableList())
            val child = current?.childrenMode.orEmpty().firstOrNull { it.protocolIndex == index }
            if (current != null && state != null) {
                // The manager gets the matching child's type when the index belongs to a child,
                // otherwise the current mode's own type; it is skipped when no mode is current or
                // there is no state.
                controller.childModeManager.updateModes(shown, (child ?: current).modeType, state)
            }
        }

        /** The name of a mode type, as the system's device card names it (NoiseReductionUtils in app.noise). */
        private fun modeTitle(modeType: Int): Int = when (modeType) {
            // Types 1 to 4 and 6 have their own strings; 5 and any unknown type get the generic
            // reduction title.
            1 -> R.string.melody_mydevices_noise_reduction_action_close_reduction
            2 -> R.string.melody_mydevices_noise_reduction_action_pass_through_reduction
            3 -> R.string.melody_mydevices_noise_reduction_action_weak_reduction
            4 -> R.string.melody_mydevices_noise_reduction_action_strong_reduction
            6 -> R.string.melody_mydevices_noise_reduction_action_pass_through_reduction_voice
            else -> R.string.melody_mydevices_noise_reduction_action_reduction
        }

        /**
         * Types 4, 5 and any unknown type share the strong icon.
         */
        private fun modeIcon(modeType: Int): String = when (modeType) {
            1 -> "icon_noise_reduction_normal"
            2 -> "icon_noise_reduction_transparent"
            3 -> "icon_noise_reduction_weak"
            6 -> "icon_noise_reduction_listen"
            else -> "icon_noise_reduction_strong"
        }
    }
}
