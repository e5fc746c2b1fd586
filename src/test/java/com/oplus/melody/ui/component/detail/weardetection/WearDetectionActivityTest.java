package com.oplus.melody.ui.component.detail.weardetection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.oplus.melody.model.repository.earphone.ConnectedEarphone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.wear.WearDetectionFragment;

/** The wear detection page of a connected earphone: its smart pause switch sends the wear command. */
@RunWith(RobolectricTestRunner.class)
public class WearDetectionActivityTest {

    @Test
    public void smartPauseSwitchSendsWearCommand() {
        ConnectedEarphone.connect();
        WearDetectionActivity activity = Robolectric.buildActivity(WearDetectionActivity.class,
                ConnectedEarphone.route("/home/detail/wear_detection")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WearDetectionFragment page = (WearDetectionFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(WearDetectionFragment.class.getName());

        assertTrue(page.smartPauseSwitch.isEnabled());
        page.smartPauseSwitch.performClick();
        assertEquals("[4=true]", ConnectedEarphone.SENT.toString());
    }
}
