/*
 * Reacts to a capability list for the earphone shown in ObtaTixActivity. It records ear-tone
 * support on the activity's view model and, when the stored earphone also supports ObveTo, calls
 * requestObtaTix for that address.
 */
package obtatix

import app.utils.Logger2
import com.oplus.melody.model.repository.earphone.EarphoneHelper
import com.oplus.melody.model.repository.earphone.EarphoneRepository
import com.oplus.melody.model.repository.obtatix.ObtaTixSource
import com.oplus.melody.ui.component.detail.dress.ObtaTixActivity
import kotlin.jvm.internal.Lambda

class ActivityCapabilityHandler(private val activity: ObtaTixActivity) : Lambda<Unit>(1),
    Function1<List<Int>?, Unit> {

    override fun invoke(p1: List<Int>?) {
        // A null list is ignored entirely, with no logging and no view-model change.
        val capabilities = p1 ?: return
        Logger2.info("ObtaTixActivity", "getCapability $capabilities")

        val supportsEarTone = EarphoneHelper.isSupportEarTone(capabilities)
        if (supportsEarTone) {
            Logger2.info("ObtaTixActivity", "ear support tone")
            // Only ever sets true, so support seen once stays recorded even if a later list lacks
            // it.
            activity.mViewModel.supportsEarTone = true
        }
        val supportsObveTo = EarphoneHelper.isSupportObveTo(EarphoneRepository.getInstance().getEarphone(activity.mViewModel.address))
        if (supportsObveTo) {
            Logger2.info("ObtaTixActivity", "ear support multi connect")
        }
        val mViewModel = activity.mViewModel
        if (mViewModel.supportsEarTone && supportsObveTo) {
            ObtaTixSource.getInstance().requestObtaTix(mViewModel.address)
        }
    }
}
