/*
 * Observer serving two streams of the high-audio fragment, chosen by kind: the earphone status and
 * the bare codec type. Both end in animateHiResVisibility. The status branch also syncs the view
 * model's selected codec index and, when no apply is pending, the switch's checked state.
 */
package app.codec;

import androidx.lifecycle.Observer;

import app.utils.Logger2;

public final class HiResStatusObserver implements Observer {

    /* 0 handles the hi-res status, any other value the current codec type. */
    public final int kind;

    public final HighAudioDetailFragment fragment;

    public HiResStatusObserver(HighAudioDetailFragment highAudioDetailFragment, int kind) {
        this.kind = kind;
        this.fragment = highAudioDetailFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                HighAudioDetailFragment highAudioDetailFragment = this.fragment;
                EarphoneStatus earphoneStatus = (EarphoneStatus) obj;
                Logger2.info("HighAudioDetailFragment", "onHiResStatusChanged: " + earphoneStatus.getCodecType() + " " + earphoneStatus.hiResOpened());
                // Linear search of the view model's codec items for the first whose codec equals
                // the reported type; the index is stored, not the codec value. Example: items with
                // codecs [3, 8] and type 8 store index 1. With no match, setCodecType is not
                // called.
                for (int index = 0; index < highAudioDetailFragment.viewModel.getCodecItems().size(); index++) {
                    if (highAudioDetailFragment.viewModel.getCodecItems().get(index).getCodec() == earphoneStatus.getCodecType()) {
                        highAudioDetailFragment.viewModel.setCodecType(index);
                        break;
                    }
                }
                // While an apply is pending, the switch keeps what the user set instead of the
                // device-reported visibility and checked state.
                if (!highAudioDetailFragment.applyPending) {
                    highAudioDetailFragment.animateHiResVisibility(earphoneStatus.getCodecType());
                    highAudioDetailFragment.hiResSwitch.setChecked(earphoneStatus.hiResOpened());
                }
                return;
            // The object is an Integer codec type, applied whatever applyPending holds.
            default:
                HighAudioDetailFragment highAudioDetailFragment2 = this.fragment;
                int intValue = (Integer) obj;
                highAudioDetailFragment2.animateHiResVisibility(intValue);
                return;
        }
    }
}
