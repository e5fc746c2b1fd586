/*
 * Click listener for the apply button: each click shows the fragment's confirmation dialog, which
 * must already be built when a click arrives.
 */
package app.codec;

import android.view.View;

public class ApplyClickListener implements View.OnClickListener {
    public final HighAudioDetailFragment fragment;

    public ApplyClickListener(HighAudioDetailFragment highAudioDetailFragment) {
        this.fragment = highAudioDetailFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.applyDialog.show();
    }
}
