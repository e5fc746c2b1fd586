/*
 * Handles a tap on a tips view by starting the stored intent from the fragment's activity, then
 * recording a click event with the fragment's earbuds id and address.
 */
package app.melody2

import android.content.Intent
import app.track.AppTrackHelper
import app.utils.ActivityLauncher
import com.oplus.melody.ui.component.control.preference.MelodyTipsView

class TipsClickListener(val fragment: ZendeDexFragment,val intent:Intent) : MelodyTipsView.OnTipsClickListener {
    override fun onTipsClick(which: Int) {
        ActivityLauncher.startActivity(fragment.requireActivity(), intent)
        AppTrackHelper.trackFunClick(fragment.earbudsId, fragment.earbudsAddr, "", 41, "")

    }
}
