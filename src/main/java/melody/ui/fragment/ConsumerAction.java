/*
 * Routes a command result, passed in as the Consumer argument, to one of three fragments chosen by
 * kind: 0 for ZenModeFragment, 1 for HearingEnhancementDetectCompleteFragment, and any other value
 * for ObveToFragment. target is cast to the type that kind selects, so a mismatched pair throws
 * ClassCastException on the first accept call. enabled carries the state the user asked for. A
 * status other than 0 counts as failure: the two switch screens flip their switch back to
 * !enabled, and the hearing screen shows an error toast. ZenModeFragment.setManualZenMode creates
 * kind 0 and runs it on the main-thread executor.
 */
package melody.ui.fragment;

import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ixlalor.twspods.R;
import com.oplus.melody.model.repository.earphone.SetCommandResult;

import app.hearing2.HearingEnhancementDetectCompleteFragment;
import app.utils.Logger2;
import obveto.ObveToFragment;

import java.util.Objects;
import java.util.function.Consumer;

public final class ConsumerAction implements Consumer {
    public final int kind;
    public final Object target;
    public final boolean enabled;

    public ConsumerAction(Fragment fragment, boolean flag, int kind) {
        this.kind = kind;
        this.target = fragment;
        this.enabled = flag;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                ZenModeFragment zenModeFragment = (ZenModeFragment) this.target;
                boolean isEnabled = this.enabled;
                SetCommandResult setCommandResult = (SetCommandResult) obj;
                int defaultCode = ZenModeFragment.DEFAULT_CODE;
                // The result is applied only while the fragment is attached (getContext non-null)
                // and only if the result's address equals the fragment's deviceMac. Results for
                // another earphone, results without an address, and null results are dropped
                // silently.
                if (zenModeFragment.getContext() != null && setCommandResult != null && !TextUtils.isEmpty(setCommandResult.getAddress()) && setCommandResult.getAddress().equals(zenModeFragment.deviceMac)) {
                    int setCommandStatus = setCommandResult.getSetCommandStatus();
                    Logger2.info("ZenModeFragment", "triggerEarPhoneToZenMode: " + setCommandStatus);
                    // Example: the user turns the switch on (isEnabled true) and status 3 comes
                    // back, so the switch is set to off again. On status 0 nothing is touched.
                    if (setCommandStatus != 0) {
                        zenModeFragment.zenModeSwitch.setChecked(!isEnabled);
                        return;
                    }
                    return;
                }
                return;
            case 1:
                HearingEnhancementDetectCompleteFragment hearingEnhancementDetectCompleteFragment = (HearingEnhancementDetectCompleteFragment) this.target;
                boolean isBefore = this.enabled;
                SetCommandResult setCommandResult2 = (SetCommandResult) obj;
                float[] frequencies = HearingEnhancementDetectCompleteFragment.FREQUENCY_ARRAY;
                Objects.requireNonNull(hearingEnhancementDetectCompleteFragment);
                Logger2.debug("HearingEnhancementDetectCompleteFragment", "startAudition setCommandState: " + setCommandResult2 + ", isBefore: " + isBefore);
                // Once the activity is gone, no view is updated and no toast is shown.
                if (hearingEnhancementDetectCompleteFragment.isActivityAlive()) {
                    if (setCommandResult2.getSetCommandStatus() == 0) {
                        Logger2.debug("HearingEnhancementDetectCompleteFragment", "startAudition send success...");
                        // isBefore selects which audition button becomes active. true sets chart
                        // mode 1 and the before controls; false sets chart mode 2 and the behind
                        // controls. In both branches the chosen button is tagged TRUE, shows the
                        // pause icon and has its animation started. The other button is tagged
                        // FALSE, shows play and has its animation stopped, so only one button is
                        // marked as chosen.
                        if (isBefore) {
                            hearingEnhancementDetectCompleteFragment.setChartMode(1);
                            hearingEnhancementDetectCompleteFragment.btnAuditionBefore.setTag(R.id.melody_ui_click_choose_tag, Boolean.TRUE);
                            hearingEnhancementDetectCompleteFragment.auditionBeforeImage.setImageResource(R.drawable.melody_ui_hearing_enhancement_ic_pause);
                            hearingEnhancementDetectCompleteFragment.auditionBehindImage.setImageResource(R.drawable.melody_ui_hearing_enhancement_ic_play);
                            hearingEnhancementDetectCompleteFragment.startIconAnimation(hearingEnhancementDetectCompleteFragment.beforePlayingIcon);
                            hearingEnhancementDetectCompleteFragment.stopIconAnimation(hearingEnhancementDetectCompleteFragment.behindPlayingIcon);
                            hearingEnhancementDetectCompleteFragment.btnAuditionBehind.setTag(R.id.melody_ui_click_choose_tag, Boolean.FALSE);
                            return;
                        }
                        hearingEnhancementDetectCompleteFragment.setChartMode(2);
                        hearingEnhancementDetectCompleteFragment.btnAuditionBehind.setTag(R.id.melody_ui_click_choose_tag, Boolean.TRUE);
                        hearingEnhancementDetectCompleteFragment.auditionBehindImage.setImageResource(R.drawable.melody_ui_hearing_enhancement_ic_pause);
                        hearingEnhancementDetectCompleteFragment.auditionBeforeImage.setImageResource(R.drawable.melody_ui_hearing_enhancement_ic_play);
                        hearingEnhancementDetectCompleteFragment.stopIconAnimation(hearingEnhancementDetectCompleteFragment.beforePlayingIcon);
                        hearingEnhancementDetectCompleteFragment.startIconAnimation(hearingEnhancementDetectCompleteFragment.behindPlayingIcon);
                        hearingEnhancementDetectCompleteFragment.btnAuditionBefore.setTag(R.id.melody_ui_click_choose_tag, Boolean.FALSE);
                        return;
                    }
                    // Any non-zero status leaves the chart and buttons as they were and only logs
                    // and shows the usage error tip.
                    Logger2.warn("HearingEnhancementDetectCompleteFragment", "startAudition send, setCommandState:" + setCommandResult2);
                    Toast.makeText(hearingEnhancementDetectCompleteFragment.getContext(), hearingEnhancementDetectCompleteFragment.getString(R.string.melody_ui_hearing_enhancement_usage_error_tips), 0).show();
                    return;
                }
                return;
            default:
                ObveToFragment obveToFragment = (ObveToFragment) this.target;
                boolean isChecked = this.enabled;
                SetCommandResult setCommandResult3 = (SetCommandResult) obj;
                int defaultFlag = ObveToFragment.DEFAULT_FLAG;
                Objects.requireNonNull(obveToFragment);
                Logger2.debug("MultipleConnection", "triggerEarphoneObveToState getSetCommandStatus = " + setCommandResult3.getSetCommandStatus() + ", isChecked = " + isChecked);
                // Unlike kind 0, there is no context or address check here, and a null result
                // throws on this line. A non-zero status flips switchPreference back to
                // !isChecked.
                if (setCommandResult3.getSetCommandStatus() != 0) {
                    obveToFragment.switchPreference.setChecked(!isChecked);
                    return;
                }
                return;
        }
    }
}
