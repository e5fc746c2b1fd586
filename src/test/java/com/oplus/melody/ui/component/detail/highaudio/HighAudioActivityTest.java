package com.oplus.melody.ui.component.detail.highaudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import com.oplus.melody.model.repository.earphone.ConnectedEarphone;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.codec.HighAudioDetailFragment;

/** The high audio page: apply asks for confirmation, then sends the codec; a lost link disables its controls. */
@RunWith(RobolectricTestRunner.class)
public class HighAudioActivityTest {

    @Test
    public void applySendsCodecAfterConfirmAndLostLinkDisablesIt() {
        ConnectedEarphone.connect();
        HighAudioActivity activity = Robolectric.buildActivity(HighAudioActivity.class,
                ConnectedEarphone.route("/home/detail/high_audio")).setup().get();
        HighAudioDetailFragment page = (HighAudioDetailFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(HighAudioDetailFragment.class.getName());

        page.applyButton.performClick();
        assertTrue(page.applyDialog.isShowing());
        page.applyDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[codec=" + page.viewModel.getCodecStatus().getCodec() + ",0,0]", ConnectedEarphone.SENT.toString());

        EarphoneRepository.getInstance().onEarphoneDisconnected();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.applyButton.isEnabled());
    }
}
