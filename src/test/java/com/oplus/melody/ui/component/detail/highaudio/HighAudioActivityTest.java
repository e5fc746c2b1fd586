/*
 * Opens the high audio page for a StandInEarphone with default settings and takes the codec list
 * through choosing, applying and losing the link. Row clicks change only the page's choice; the
 * earphone's codecType changes only after the apply dialog is confirmed, and the test then waits
 * until the view model marks that codec selected. hangUp drops the link, after which apply must be
 * off.
 */
package com.oplus.melody.ui.component.detail.highaudio;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.oplus.melody.model.repository.earphone.ConnectedEarphone;
import com.oplus.melody.ui.widget.MelodySingleChoiceRadioView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.codec.HighAudioDetailFragment;
import stubs.earphone.StandInEarphone;

/**
 * The high audio page lists the codecs that the earphone offers; apply, offered for a choice other
 * than the earphone's codec, asks for confirmation, then sets the chosen codec on the earphone,
 * which the list then shows; a lost link disables apply.
 */
@RunWith(RobolectricTestRunner.class)
public class HighAudioActivityTest {

    @Test
    public void applySetsEarphoneCodecAndLostLinkDisablesIt() {
        // connect with no JSON uses the earphone's defaults, which the wait below expects to offer
        // two codecs with the second in use.
        ConnectedEarphone.connect();
        StandInEarphone earphone = ConnectedEarphone.earphone;
        HighAudioActivity activity = Robolectric.buildActivity(HighAudioActivity.class,
                ConnectedEarphone.route("/home/detail/high_audio")).setup().get();
        HighAudioDetailFragment page = (HighAudioDetailFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(HighAudioDetailFragment.class.getName());
        // The earphone offers LDAC (3, listed first) and SBC (1), and uses SBC.
        ConnectedEarphone.until(() -> page.codecRecyclerView.getChildCount() == 2 && ((MelodySingleChoiceRadioView) page.codecRecyclerView.getChildAt(1)).isChecked());

        // Apply is offered only for a choice that differs from what the earphone uses; one row is
        // chosen at a time.
        assertFalse(page.applyButton.isEnabled());
        // Row 0 differs from the codec in use, so apply turns on.
        page.codecRecyclerView.getChildAt(0).performClick();
        assertTrue(page.applyButton.isEnabled());
        // Choosing row 1 again matches the earphone, so apply turns off and row 0 is unchecked;
        // the assertion fails if either still holds.
        page.codecRecyclerView.getChildAt(1).performClick();
        assertFalse(page.applyButton.isEnabled() || ((MelodySingleChoiceRadioView) page.codecRecyclerView.getChildAt(0)).isChecked());
        page.codecRecyclerView.getChildAt(0).performClick();
        page.applyButton.performClick();
        assertTrue(page.applyDialog.isShowing());
        page.applyDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // codecType 3 is the value given for the first row; once the choice and the earphone
        // agree, that row is selected and apply is off.
        ConnectedEarphone.until(() -> earphone.codecType == 3 && page.viewModel.getCodecItems().get(0).getSelected() && !page.applyButton.isEnabled());

        ConnectedEarphone.hangUp();
        // No wait comes first: the button is already off when hangUp returns.
        assertFalse(page.applyButton.isEnabled());
    }
}
