/*
 * Holds a reference to an ObtaTixDetailFragment while declaring the activity-monitor callback and
 * animation listener interfaces; it defines no methods of its own.
 */
package obtatix;

import app.utils.ActivityMonitor;
import com.oplus.melody.ui.widget.MelodyVideoAnimationView;

public final class DressFragmentCallbacks implements ActivityMonitor.Callback, MelodyVideoAnimationView.AnimationListener {

    public final ObtaTixDetailFragment owner;

    public DressFragmentCallbacks(ObtaTixDetailFragment obtaTixDetailFragment) {
        this.owner = obtaTixDetailFragment;
    }
}
