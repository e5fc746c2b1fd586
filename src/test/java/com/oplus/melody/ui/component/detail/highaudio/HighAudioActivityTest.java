package com.oplus.melody.ui.component.detail.highaudio;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.oplus.melody.model.repository.earphone.ConnectedEarphone;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.codec.HighAudioDetailFragment;

/** The high audio page: apply asks for confirmation; a lost link disables its controls. */
@RunWith(RobolectricTestRunner.class)
public class HighAudioActivityTest {

    @Test
    public void applyAsksFirstAndLostLinkDisablesIt() {
        ConnectedEarphone.connect();
        HighAudioActivity activity = Robolectric.buildActivity(HighAudioActivity.class,
                ConnectedEarphone.route("/home/detail/high_audio")).setup().get();
        HighAudioDetailFragment page = (HighAudioDetailFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(HighAudioDetailFragment.class.getName());

        page.applyButton.performClick();
        assertTrue(page.applyDialog.isShowing());
        page.applyDialog.dismiss();

        EarphoneRepository.getInstance().onEarphoneDisconnected();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.applyButton.isEnabled());
    }
}
