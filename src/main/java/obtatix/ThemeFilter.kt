/*
 * Predicate over ObtaTix entries. With the filter on, material types 0 and 2 always pass;
 * otherwise type 1 or 2 passes only when the view model records ear-tone support. For example,
 * type 1 without ear-tone support is rejected, and type 3 never passes.
 */
package obtatix

import com.oplus.melody.model.repository.obtatix.ObtaTixDTO
import kotlin.jvm.internal.Lambda

class ThemeFilter(private val isFilterEnabled: Boolean, private val fragment: ObtaTixSeriesListFragment) :
    Lambda<Boolean>(1), Function1<ObtaTixDTO.ObtaTixData?, Boolean> {

    override fun invoke(p1: ObtaTixDTO.ObtaTixData?): Boolean {
        val seriesData = p1!!

        if (isFilterEnabled) {
            var isValidForFilter = seriesData.getMaterialType() == 0
            if (!isValidForFilter) {
                isValidForFilter = seriesData.getMaterialType() == 2
            }
            if (isValidForFilter) {
                return true
            }
        }

        val viewModel = fragment.mViewModel

        return viewModel.supportsEarTone && (seriesData.getMaterialType() == 1 || seriesData.getMaterialType() == 2)
    }
}
