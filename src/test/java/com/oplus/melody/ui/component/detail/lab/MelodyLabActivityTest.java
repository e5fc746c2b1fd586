package com.oplus.melody.ui.component.detail.lab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ixlalor.twspods.R;
import com.oplus.melody.model.repository.earphone.ConnectedEarphone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ui.lab.MelodyLabFragment;

/** The lab page opens under its toolbar; an earphone without the auto volume capability gets no entry. */
@RunWith(RobolectricTestRunner.class)
public class MelodyLabActivityTest {

    @Test
    public void hidesAutoVolumeWithoutCapability() {
        ConnectedEarphone.connect();
        MelodyLabActivity activity = Robolectric.buildActivity(MelodyLabActivity.class,
                ConnectedEarphone.route("/home/detail/lab")).setup().get();
        MelodyLabFragment page = (MelodyLabFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(MelodyLabFragment.class.getName());

        assertEquals(activity.getString(R.string.melody_ui_lab_title_new), activity.getSupportActionBar().getTitle().toString());
        assertFalse(page.findPreference("pref_auto_volume").isVisible());
    }
}
