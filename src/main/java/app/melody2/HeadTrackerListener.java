/*
 * Forwards head-tracker availability changes from the Android Spatializer to the view model, which
 * refreshes its spatial audio state.
 */
package app.melody2;

import android.media.Spatializer;

import app.utils.Logger2;

public final class HeadTrackerListener implements Spatializer.OnHeadTrackerAvailableListener {
    public final ZendeDexViewModel owner;

    public HeadTrackerListener(ZendeDexViewModel zendeDexViewModel) {
        this.owner = zendeDexViewModel;
    }

    @Override
    public final void onHeadTrackerAvailableChanged(Spatializer spatializer, boolean available) {
        ZendeDexViewModel viewModel = this.owner;
        Logger2.info("ZendeDexVM", "onHeadTrackerAvailableChanged: " + available);
        // The new availability value is only logged; the view model re-reads the state itself.
        viewModel.refreshSpatialState();
    }
}
