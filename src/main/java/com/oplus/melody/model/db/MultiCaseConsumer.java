/*
 * A single Consumer class serves several callbacks, chosen by kind, with two captured objects
 * whose types depend on that kind. Kind 0 encrypts a hearing-enhancement entity into a list. Kind
 * 1 applies an ObtaTix theme. Kinds 2 and 3 react to set-command results for the equalizer and
 * voice wake. Any other kind handles the loaded hearing-enhancement data list: it either restores
 * a saved fragment or connects SPP and shows the list or an empty state. Callers must pair each
 * kind with matching objects, or the casts in accept throw ClassCastException.
 */
package com.oplus.melody.model.db;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.formatting.VoiceAssistFragment;
import app.hearing2.HearingEnhancementDetectingFragment;
import app.renmezo.connect.RenmeZoConnectSppManager;
import app.melody.equalizer.CustomEqFragment;
import app.utils.Logger2;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.model.repository.earphone.SetCommandResult;
import com.oplus.melody.model.repository.obtatix.ObtaTixDTO;
import com.oplus.melody.model.repository.obtatix.ObtaTixSource;
import com.oplus.melody.ui.component.detail.equalizer.CustomEqPreference;
import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementActivity;
import obtatix.ObtaTixViewModel2;

import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

public final class MultiCaseConsumer implements java.util.function.Consumer {
    /**
     * Values 0 to 3 pick a dedicated branch, and any other value falls through to the
     * hearing-enhancement list handler.
     */
    public final int kind;
    /**
     * obj and obj0 are cast per branch, so their runtime types must match what that kind expects.
     */
    public final Object obj;
    public final Object obj0;

    public MultiCaseConsumer(Object obj, Object obj0, int kind) {
        this.kind = kind;
        this.obj = obj;
        this.obj0 = obj0;
    }

    // Runs the callback body selected by kind with the two captured objects.
    public void accept(Object object) {
        Fragment fragment;
        boolean noData = false;
        switch (this.kind) {
            // Encrypts the incoming HearingEnhancementEntity with the dao held in obj and appends
            // the result to the list held in obj0.
            case 0: {
                ((List) this.obj0).add(((HearingEnhancementEncryptDao) this.obj).encryptEntity((HearingEnhancementEntity) object));
                return;
            }
            case 1: {
                ObtaTixViewModel2 viewModel = (ObtaTixViewModel2) this.obj;
                ObtaTixDTO.ObtaTixData data = (ObtaTixDTO.ObtaTixData) this.obj0;
                ObtaTixSource source = ObtaTixSource.Companion.getInstance();
                // The theme is applied to the device address kept on the view model.
                String address = viewModel.address;
                String themeId = data.getThemeId();
                // applyObtaTix is only reached with a non-null theme id; a null id throws
                // here.
                Objects.requireNonNull(themeId);
                source.applyObtaTix(address, themeId, true, false);
                return;
            }
            case 2: {
                CustomEqFragment.EqClickListener listener = (CustomEqFragment.EqClickListener) this.obj;
                CustomEqPreference preference = (CustomEqPreference) this.obj0;
                SetCommandResult result = (SetCommandResult) object;
                Logger2.d("CustomEqFragment", "clickEqPreferenceWidget safeCloseGameSound:" + result.getSetCommandStatus());
                // Status 0 counts as success, and only then is the preference selected; the
                // repository refresh for the fragment's mac address runs whatever the status.
                if (result.getSetCommandStatus() == 0) {
                    listener.fragment.selectEqPreference(preference);
                }
                EarphoneRepository.getInstance().refresh(listener.fragment.macAddress);
                return;
            }
            case 3: {
                VoiceAssistFragment voiceAssistFragment = (VoiceAssistFragment) this.obj;
                Boolean enabled = (Boolean) this.obj0;
                SetCommandResult result = (SetCommandResult) object;
                // On a non-zero status the switch is set to the opposite of the requested value,
                // so the UI no longer shows a change that did not take effect.
                if (result.getSetCommandStatus() == 0) {
                    Logger2.i("VoiceAssistFragment", "set voice wake succeed ");
                } else {
                    voiceAssistFragment.mVoiceWakeSwitch.setChecked(!enabled);
                    Logger2.i("VoiceAssistFragment", "set voice wake failed ");
                }
                return;
            }
            default: 
        }
        HearingEnhancementActivity hearingEnhancementActivity = (HearingEnhancementActivity) this.obj;
        Bundle bundle = (Bundle) this.obj0;
        List list = (List) object;
        int requestCode = HearingEnhancementActivity.REQUEST_CODE;
        // Logs null rather than a size when no list arrived.
        Logger2.d("HearingEnhancementActivity", "getHearingEnhancementDataList, dataList.size: " + (list != null ? Integer.valueOf(list.size()) : null));
        // With saved state, the fragment stored under "current_fragment" is restored into
        // mCurrentFragment before deciding what to show.
        if (bundle != null) {
            fragment = ((HearingEnhancementActivity)hearingEnhancementActivity).getSupportFragmentManager().getFragment(bundle, "current_fragment");
            ((HearingEnhancementActivity)hearingEnhancementActivity).mCurrentFragment = fragment;
            Logger2.w("HearingEnhancementActivity", "onCreate mCurrentFragment: " + ((HearingEnhancementActivity)hearingEnhancementActivity).mCurrentFragment);
            fragment = ((HearingEnhancementActivity)hearingEnhancementActivity).mCurrentFragment;
            // When a restored fragment exists and is not a detecting fragment, only mIsNoData is
            // updated and the method returns early. No SPP connection is made and nothing is shown
            // in that case.
            if (fragment != null && !(fragment instanceof HearingEnhancementDetectingFragment)) {
                Logger2.e("HearingEnhancementActivity", "openFragment, savedInstanceState mCurrentFragment: " + ((HearingEnhancementActivity)hearingEnhancementActivity).mCurrentFragment);
                if (list == null || list.isEmpty()) {
                    noData = true;
                }
                ((HearingEnhancementActivity)hearingEnhancementActivity).mIsNoData = noData;
                return;
            }
        }
        // Reached with no saved state, with no restored fragment, or with a restored detecting
        // fragment; the SPP connection is requested before the list or empty state appears.
        RenmeZoConnectSppManager.INSTANCE.connectSpp(((HearingEnhancementActivity)hearingEnhancementActivity).viewModel.earAddress, 103, true, false, null);
        // A list with items is shown. A null or empty list shows the empty state and sets
        // mIsNoData to true; for example, zero items leads to showEmptyState(true).
        if (list != null && !list.isEmpty()) {
            ((HearingEnhancementActivity)hearingEnhancementActivity).showList(true, list);
            return;
        }
        ((HearingEnhancementActivity)hearingEnhancementActivity).showEmptyState(true);
        ((HearingEnhancementActivity)hearingEnhancementActivity).mIsNoData = true;
    }
}
