/*
 * On each capability change, recomputes ear-tone support on the series list fragment's view model
 * and re-renders this series with its cached dress data.
 */
package obtatix

import app.utils.Logger2
import com.oplus.melody.model.repository.earphone.EarphoneHelper
import com.oplus.melody.ui.component.detail.dress.ObtaTixSeriesListItem
import kotlin.jvm.internal.Lambda

class SeriesCapabilityObserver(private val fragment: ObtaTixSeriesListFragment, private val item: ObtaTixSeriesListItem) :
    Lambda<Unit>(1), Function1<List<Int>?, Unit> {

    override fun invoke(p1: List<Int>?) {
        Logger2.info("ObtaTixSeriesListFragment", "getCapability changed")
        val viewModel = fragment.mViewModel
        // Overwrites with true or false each time, so support can be withdrawn.
        viewModel.supportsEarTone = EarphoneHelper.isSupportEarTone(p1)
        val dressBySeriesDTO = fragment.mViewModel.getSeriesDressLiveData(item.getId()).value
        // Nothing re-renders until dress data for this series has arrived.
        if (dressBySeriesDTO != null) {
            fragment.onSeriesDressSourceChange(dressBySeriesDTO)
        }
    }
}
