/*
 * Observer serving two LiveData streams of the high-audio fragment, picked by its kind. The
 * codec-list branch pushes the list into both the adapter and the view model. The connection
 * branch enables or disables the codec rows, hi-res switch and apply button. On state 2 it also
 * ends a pending apply with a toast and, from the second such value on, schedules a list refresh
 * one second later.
 */
package app.codec;

import androidx.lifecycle.Observer;

import com.ixlalor.twspods.R;

import java.util.List;

import app.executor.ThreadPools;
import app.utils.Logger2;
import toast.ToastUtils;

public final class CodecListObserver implements Observer {

    /* 0 handles the codec list, any other value the connection state. */
    public final int kind;

    public final HighAudioDetailFragment fragment;

    public CodecListObserver(HighAudioDetailFragment highAudioDetailFragment, int kind) {
        this.kind = kind;
        this.fragment = highAudioDetailFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        int observedKind = this.kind;
        // The object is an EarphoneCodecList; the same list goes to the adapter for display and to
        // the view model, where the refresh task and the hi-res status observer read it later.
        if (observedKind == 0) {
            HighAudioDetailFragment highAudioDetailFragment = this.fragment;
            EarphoneCodecList earphoneCodecList = (EarphoneCodecList) obj;
            Logger2.debug("HighAudioDetailFragment", "onCodecListChanged: refresh " + earphoneCodecList.getCodecList(), null);
            highAudioDetailFragment.updateCodecList(earphoneCodecList.getCodecList());
            HighAudioViewModel highAudioViewModel = highAudioDetailFragment.viewModel;
            List<CodecItem> codecList = earphoneCodecList.getCodecList();
            highAudioViewModel.setCodecItems(codecList);
            return;
        }
        HighAudioDetailFragment highAudioDetailFragment2 = this.fragment;
        int intValue = (Integer) obj;
        Logger2.info("HighAudioDetailFragment", "onConnectionChanged: " + intValue);
        // Only state 2 re-enables the rows and the switch; any other value disables them and the
        // apply button too. This branch never re-enables the button, which follows the
        // apply-enabled stream instead.
        if (intValue == 2) {
            // The pending flag is cleared here, so the result toast shows once per apply.
            if (highAudioDetailFragment2.applyPending) {
                highAudioDetailFragment2.applyPending = false;
                ToastUtils.showToast(highAudioDetailFragment2.context, R.string.melody_common_high_audio_apply_result_toast_new);
            }
            highAudioDetailFragment2.setCodecListEnabled(true);
            highAudioDetailFragment2.hiResSwitch.setDisabled(false);
            highAudioDetailFragment2.viewModel.updateHiResStatus();
            // connectedBefore is false on the first state-2 value, so the delayed refresh runs
            // only on later ones; setting the flag after this check keeps that order.
            if (highAudioDetailFragment2.connectedBefore) {
                // Posted to the main handler with a 1000 ms delay.
                ThreadPools.MainAndSerialExecutors.mainHandler.postDelayed(new CodecListRefreshTask(highAudioDetailFragment2), 1000L);
            }
            highAudioDetailFragment2.connectedBefore = true;
        } else {
            highAudioDetailFragment2.setCodecListEnabled(false);
            highAudioDetailFragment2.hiResSwitch.setDisabled(true);
            highAudioDetailFragment2.applyButton.setEnabled(false);
        }
    }
}
