/*
 * Opens the lab page twice with the same capability JSON, once with command 28 withdrawn from the
 * StandInEarphone and once with its defaults, so the auto volume row is shown to depend on the
 * earphone's command list and not on the JSON alone. The second case clicks the row and reads the
 * intent Robolectric recorded for the next activity.
 */
package com.oplus.melody.ui.component.detail.lab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ixlalor.twspods.R;
import com.oplus.melody.model.repository.earphone.ConnectedEarphone;
import com.oplus.melody.ui.component.detail.autovolume.ControlAutoVolumeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.earphone.StandInEarphone;
import ui.lab.MelodyLabFragment;

/**
 * The lab page shows the auto volume row only for an earphone that reports command 28 among the
 * commands it supports; the row opens the auto volume page.
 */
@RunWith(RobolectricTestRunner.class)
public class MelodyLabActivityTest {
    /**
     * Both cases use this JSON, so only the earphone's command support differs between them.
     */
    private static final String AUTO_VOLUME = "{\"controlVelriVioSupport\":1}";

    @Test
    public void hidesAutoVolumeWithoutCapability() {
        StandInEarphone earphone = new StandInEarphone();
        // Only command 28 is withdrawn; the JSON still offers the feature.
        earphone.unsupport(28);
        ConnectedEarphone.connect(AUTO_VOLUME, earphone);
        MelodyLabActivity activity = Robolectric.buildActivity(MelodyLabActivity.class,
                ConnectedEarphone.route("/home/detail/lab")).setup().get();
        MelodyLabFragment page = (MelodyLabFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(MelodyLabFragment.class.getName());

        // The title check shows the page opened fully even though the row is hidden.
        assertEquals(activity.getString(R.string.melody_ui_lab_title_new), activity.getSupportActionBar().getTitle().toString());
        assertFalse(page.findPreference("pref_auto_volume").isVisible());
    }

    @Test
    public void autoVolumeRowOpensAutoVolumePage() {
        ConnectedEarphone.connect(AUTO_VOLUME);
        MelodyLabActivity activity = Robolectric.buildActivity(MelodyLabActivity.class,
                ConnectedEarphone.route("/home/detail/lab")).setup().get();
        MelodyLabFragment page = (MelodyLabFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(MelodyLabFragment.class.getName());

        assertTrue(page.findPreference("pref_auto_volume").isVisible());
        // onPreferenceClick is called on the fragment directly with the row, not through a view
        // click.
        page.onPreferenceClick(page.findPreference("pref_auto_volume"));
        // Robolectric records the started intent without launching it, so the target is checked by
        // class name.
        assertEquals(ControlAutoVolumeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
