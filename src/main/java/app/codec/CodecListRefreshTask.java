/*
 * Runnable posted one second after a repeat connection state 2. It redraws the codec list from the
 * view model's stored items. If the codec type event already holds a value, it replays the hi-res
 * switch visibility for that type; with no value yet, the switch is left alone.
 */
package app.codec;

public class CodecListRefreshTask implements Runnable {
    public final HighAudioDetailFragment fragment;

    public CodecListRefreshTask(HighAudioDetailFragment highAudioDetailFragment) {
        this.fragment = highAudioDetailFragment;
    }

    @Override
    public void run() {
        HighAudioDetailFragment highAudioDetailFragment = this.fragment;
        highAudioDetailFragment.updateCodecList(highAudioDetailFragment.viewModel.getCodecItems());
        Integer codecType = this.fragment.viewModel.getCodecTypeEvent().getValue();
        if (codecType != null) {
            this.fragment.animateHiResVisibility(codecType);
        }
    }
}
