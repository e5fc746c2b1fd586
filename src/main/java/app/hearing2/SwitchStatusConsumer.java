/*
 * Handles the result of a command that turns a hearing-enhancement entry on or off from its list
 * switch. When the status is 0, it removes the stored enhance data for the view model's
 * earAddress. It then records the new on/off state on the fragment and the adapter and settles the
 * switch on the requested state. When enabling, it also shows a success toast and remembers the
 * entity as the current one. On any other status the switch stops loading and returns to the
 * opposite of the requested state.
 */
package app.hearing2;

import android.widget.Toast;

import app.melody.dispatch.FeatureMapper;
import app.utils.Logger2;
import com.garberex.appcompat.couiswitch.COUISwitch;
import com.ixlalor.twspods.R;
import com.oplus.melody.model.db.HearingEnhancementEntity;
import com.oplus.melody.model.repository.earphone.SetCommandResult;

import java.util.Objects;
import java.util.function.Consumer;

public final class SwitchStatusConsumer implements Consumer {
    public final HearingEnhancementListFragment fragment;
    /**
     * The state the user asked for: true to turn the entry on, false to turn it off.
     */
    public final boolean enabled;
    public final HearingEnhancementEntity entity;
    public final COUISwitch switchView;

    @Override
    public final void accept(Object obj) {
        HearingEnhancementListFragment fragment = this.fragment;
        boolean booleanValue = this.enabled;
        HearingEnhancementEntity enhancementEntity = this.entity;
        COUISwitch couiSwitch = this.switchView;
        SetCommandResult setCommandResult = (SetCommandResult) obj;
        int i = HearingEnhancementListFragment.INITIAL_STATE;
        Objects.requireNonNull(fragment);
        if (setCommandResult.getSetCommandStatus() == 0) {
            Logger2.d("HearingEnhancementListFragment", "setSwitchStatus send success...");
            HearingEnhancementViewModel hearingEnhancementViewModel = fragment.viewModel;
            hearingEnhancementViewModel.removeEnhanceData(hearingEnhancementViewModel.earAddress);

            if (booleanValue) {
                // Any earlier result toast is dismissed before a new one replaces it in
                // resultToast.
                fragment.dismissResultToast();
                fragment.resultToast = Toast.makeText(fragment.activity, fragment.getString(R.string.melody_ui_hearing_enhancement_usage_success_tips), Toast.LENGTH_SHORT);
                fragment.resultToast.show();
                // currentEntity is updated only when enabling; turning off leaves it unchanged.
                fragment.currentEntity = enhancementEntity;
            }
            fragment.switchStatus = booleanValue;
            // Rows become selectable only while the switch is on.
            fragment.adapter.selectable = booleanValue;
            // selectedEntity is set to this entity even when turning off.
            fragment.adapter.selectedEntity = enhancementEntity;
            fragment.adapter.notifyDataSetChanged();
            couiSwitch.stopLoading();
            couiSwitch.setChecked(booleanValue);
            return;
        }
        Logger2.w("HearingEnhancementListFragment", FeatureMapper.concatWithStatus("setSwitchStatus send, setCommandState:", setCommandResult));
        couiSwitch.stopLoading();
        // On failure the switch returns to the opposite of the requested state, which is where it
        // was before the request.
        couiSwitch.setChecked(!booleanValue);
    }

    public SwitchStatusConsumer(HearingEnhancementListFragment hearingEnhancementListFragment, boolean booleanValue, HearingEnhancementEntity enhancementEntity, COUISwitch couiSwitch) {
        this.fragment = hearingEnhancementListFragment;
        this.enabled = booleanValue;
        this.entity = enhancementEntity;
        this.switchView = couiSwitch;
    }
}
