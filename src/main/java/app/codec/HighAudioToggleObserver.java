/*
 * Observer for two fragment streams, chosen by kind. The checked codec type drives the hi-res
 * switch visibility unless an apply is pending. A Boolean value sets whether the apply button is
 * enabled.
 */
package app.codec;

import androidx.lifecycle.Observer;

import app.utils.Logger2;

public final class HighAudioToggleObserver implements Observer {

    /* 0 handles the checked codec type, any other value the apply button state. */
    public final int kind;

    public final HighAudioDetailFragment fragment;

    public HighAudioToggleObserver(HighAudioDetailFragment highAudioDetailFragment, int kind) {
        this.kind = kind;
        this.fragment = highAudioDetailFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                HighAudioDetailFragment highAudioDetailFragment = this.fragment;
                int intValue = (Integer) obj;
                Logger2.info("HighAudioDetailFragment", "onCheckCodecTypeChanged " + intValue);
                // During a pending apply the checked type is only logged, so the switch visibility
                // is not changed.
                if (!highAudioDetailFragment.applyPending) {
                    highAudioDetailFragment.animateHiResVisibility(intValue);
                    return;
                }
                return;
            // The Boolean maps straight to the button's enabled state. CodecListObserver also
            // disables the button on any connection state other than 2, and only a later value
            // here enables it again.
            default:
                HighAudioDetailFragment highAudioDetailFragment2 = this.fragment;
                boolean booleanValue = (Boolean) obj;
                StringBuilder sb2 = new StringBuilder();
                sb2.append("onApplyEnableChanged: ");
                sb2.append(booleanValue);
                Logger2.info("HighAudioDetailFragment", sb2.toString());
                highAudioDetailFragment2.applyButton.setEnabled(booleanValue);
                return;
        }
    }
}
