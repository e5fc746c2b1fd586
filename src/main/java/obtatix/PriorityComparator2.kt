/*
 * Orders series items by descending priority: for priorities 3 and 7, 7.compareTo(3) is positive,
 * so 7 sorts first; a null item throws.
 */
package obtatix

import com.oplus.melody.ui.component.detail.dress.ObtaTixSeriesListItem
import kotlin.jvm.internal.Lambda

object PriorityComparator2 : Lambda<Int>(2), Function2<ObtaTixSeriesListItem?, ObtaTixSeriesListItem?, Int> {

    override fun invoke(p1: ObtaTixSeriesListItem?, p2: ObtaTixSeriesListItem?): Int {
        return p2!!.getPriority().compareTo(p1!!.getPriority())
    }
}
