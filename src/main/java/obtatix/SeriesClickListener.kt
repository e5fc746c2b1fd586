/*
 * Opens ObtaTixSeriesDetailActivity for a tapped series. When the series has an identify id, it
 * also records a personal-theme track event with the view model's product id and address.
 */
package obtatix

import android.content.Intent
import app.track.AppTrackHelper
import com.oplus.melody.ui.component.detail.dress.ObtaTixActivity
import com.oplus.melody.ui.component.detail.dress.ObtaTixSeriesDetailActivity
import com.oplus.melody.ui.component.detail.dress.ObtaTixSeriesListItem

class SeriesClickListener(private val fragment: ObtaTixSeriesListFragment) :
    ObtaTixSeriesAdapter.OnSeriesClickListener {

    override fun onItemClick(item: ObtaTixSeriesListItem, position: Int) {
        // Throws ClassCastException if the host is not ObtaTixActivity.
        val activity = fragment.requireActivity() as ObtaTixActivity
        val intent = Intent(activity, ObtaTixSeriesDetailActivity::class.java)
        intent.putExtra("series_data", item)
        // Copied after series_data, so a series_data extra in the host intent would replace the
        // item.
        intent.putExtras(activity.getIntent())
        activity.startActivity(intent)

        val identifyId = item.getIdentifyId()
        if (identifyId != null) {
            val viewModel = fragment.mViewModel
            AppTrackHelper.trackPersonalTheme(viewModel.productId, viewModel.address, identifyId, 11)
        }
    }
}
