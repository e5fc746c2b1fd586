/*
 * Handles a new series list for the series list fragment: it maps each record to a list item,
 * sorts the items, and shows either the list or the empty hint. For every series it subscribes to
 * that series' dress data and to the capability stream, then requests the dress.
 */
package obtatix

import callbacks.LambdaObserver
import app.detail.DetailMapFunction
import app.headset3.ObserverDispatcher
import com.oplus.melody.model.repository.obtatix.DressSeriesDTO
import com.oplus.melody.ui.component.detail.dress.ObtaTixSeriesListItem
import kotlin.jvm.internal.Lambda
import java.util.stream.Collectors

class SeriesSourceObserver(private val fragment: ObtaTixSeriesListFragment) :
    Lambda<Unit>(1), Function1<DressSeriesDTO?, Unit> {

    override fun invoke(p1: DressSeriesDTO?) {
        val seriesSourceDTO = p1!!
        val mapped = seriesSourceDTO.getSeriesList().stream()
            .map<ObtaTixSeriesListItem>(DetailMapFunction(SeriesItemMapper(fragment), 14) as java.util.function.Function<DressSeriesDTO.SeriesData, ObtaTixSeriesListItem>)
            .collect(Collectors.toList()) as List<ObtaTixSeriesListItem>

        // sortedWith keeps equal elements in their source order.
        val sorted = mapped.sortedWith(SortComparator(PriorityComparator2, 1))
        val mErrorLayout = fragment.mErrorLayout
        // 8 is View.GONE and 0 is View.VISIBLE: the error layout hides, the recycler shows, and
        // the empty hint shows only for an empty list.
        mErrorLayout.setVisibility(8)
        val mRecyclerView = fragment.mRecyclerView
        mRecyclerView.setVisibility(0)
        fragment.mEmptyHintV.setVisibility(if (sorted.isEmpty()) 0 else 8)
        fragment.adapter?.submitList(sorted)
        // Refilled even when the adapter is null, so the fragment's copy mirrors the latest sorted
        // list.
        fragment.mSeriesItemList.clear()
        fragment.mSeriesItemList.addAll(sorted)
        sorted.forEach { item ->
            val mViewModel = fragment.mViewModel
            // Observers are bound to the view lifecycle and registered before
            // requestDressBySeries, so its result reaches SeriesDressSourceObserver.
            mViewModel.getSeriesDressLiveData(item.getId()).observe(fragment.viewLifecycleOwner, ObserverDispatcher(SeriesDressSourceObserver(fragment), 22))
            val mViewModel2 = fragment.mViewModel
            mViewModel2.getCapabilityLiveData().observe(fragment.viewLifecycleOwner, LambdaObserver(SeriesCapabilityObserver(fragment, item), 21))
            val mViewModel3 = fragment.mViewModel
            mViewModel3.requestDressBySeries(item.getId())
        }
    }
}
