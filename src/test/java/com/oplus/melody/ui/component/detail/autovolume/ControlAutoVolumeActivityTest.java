package com.oplus.melody.ui.component.detail.autovolume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.oplus.melody.model.repository.earphone.ConnectedEarphone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The auto volume page of a connected earphone: flipping its switch sends command 28. */
@RunWith(RobolectricTestRunner.class)
public class ControlAutoVolumeActivityTest {

    @Test
    public void switchSendsAutoVolumeCommand() {
        ConnectedEarphone.connect();
        ControlAutoVolumeActivity activity = Robolectric.buildActivity(ControlAutoVolumeActivity.class,
                ConnectedEarphone.route("/control/auto/volume")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.mVelriVioSwitch.isEnabled());
        activity.mVelriVioSwitch.performClick();
        assertEquals("[28=true]", ConnectedEarphone.SENT.toString());
    }
}
