/*
 * LiveData observer for the hearing-enhancement list fragment, whose action code selects one of
 * two reactions to an Integer value. Code 0 only logs the new switch status next to the fragment's
 * stored status and the current entity's address, name and index. Any other code reacts to state 2
 * by asking the repository for the entity at the view model's device address.
 */
package app.hearing2;

import androidx.lifecycle.Observer;

import com.oplus.melody.model.repository.hearingenhance.HearingEnhancementRepository;
import app.utils.Logger2;
import app.renmezo.DispatchFunction;

public final class SwitchStatusObserver implements Observer {
    public final int action;
    public final HearingEnhancementListFragment fragment;

    public SwitchStatusObserver(HearingEnhancementListFragment hearingEnhancementListFragment, int action) {
        this.action = action;
        this.fragment = hearingEnhancementListFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.action) {
            case 0:
                HearingEnhancementListFragment hearingEnhancementListFragment = this.fragment;
                // The observed value must be a non-null Integer, or the unboxing throws.
                int status = ((Integer) obj).intValue();
                if (hearingEnhancementListFragment.currentEntity != null) {
                    Logger2.info("HearingEnhancementListFragment", "onSwitchStatusChanged  status: " + status + ", oldStatus: " + hearingEnhancementListFragment.switchStatus + ", mCurrentUsageData addr: " + hearingEnhancementListFragment.currentEntity.getAddress() + ", name: " + hearingEnhancementListFragment.currentEntity.getName() + ", index: " + hearingEnhancementListFragment.currentEntity.getLocalIndex(), null);
                    break;
                } else {
                    Logger2.warn("HearingEnhancementListFragment", "onSwitchStatusChanged mCurrentUsageData is null status: " + status + ", oldStatus: " + hearingEnhancementListFragment.switchStatus);
                    break;
                }
            default:
                HearingEnhancementListFragment listFragment = this.fragment;
                int state = ((Integer) obj).intValue();
                if (state == 2) {
                    String deviceAddress = listFragment.viewModel.deviceAddress;
                    // DispatchFunction with code 13 is attached through exceptionally, so it runs
                    // only when the query completes with an exception; states other than 2 do
                    // nothing.
                    HearingEnhancementRepository.getInstance().queryEntity(deviceAddress).exceptionally(new DispatchFunction(listFragment, 13));
                    break;
                }
                break;
        }
    }
}
