/*
 * Connects an earphone with clickTakePic set to 1 and opens the headset camera page from its
 * route. The first test clicks takePhotoPref on and off, waiting for the earphone's feature 13 to
 * follow each time. It then hangs up and expects the switch disabled while the activity stays
 * open. The second test has the earphone report 1281 twice: first the still image camera start is
 * recorded, then, with activity checking on, the refusal shows in the CameraManager log.
 */
package com.oplus.melody.ui.component.detail.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.provider.MediaStore;

import com.ixlalor.twspods.R;
import com.oplus.melody.model.repository.earphone.ConnectedEarphone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import headset.shoot.HeadSetShootFragment;
import stubs.earphone.StandInEarphone;

/**
 * The headset camera page shows the earphone's click-to-take-photo switch (feature 13) and turns
 * it on and off; the switches follow the earphone's connection. The earphone's camera request opens
 * the camera.
 */
@RunWith(RobolectricTestRunner.class)
public class HeadsetShootActivityTest {

    @Test
    public void cameraSwitchSetsEarphoneAndFollowsConnection() {
        ConnectedEarphone.connect("{\"clickTakePic\":1}");
        StandInEarphone earphone = ConnectedEarphone.earphone;
        HeadsetShootActivity activity = Robolectric.buildActivity(HeadsetShootActivity.class,
                ConnectedEarphone.route("/home/detail/headset_shoot")).setup().get();
        HeadSetShootFragment page = (HeadSetShootFragment) activity.getSupportFragmentManager().findFragmentByTag("HeadSetShootFragment");
        assertEquals(activity.getString(R.string.melody_common_headset_camera_title), activity.getSupportActionBar().getTitle());
        // The preference must be enabled and off before the first click.
        ConnectedEarphone.until(() -> page.takePhotoPref.isEnabled() && !page.takePhotoPref.isChecked());

        page.takePhotoPref.performClick();
        ConnectedEarphone.until(() -> earphone.featureSwitches.getOrDefault(13, 0) == 1 && page.takePhotoPref.isChecked());
        page.takePhotoPref.performClick();
        ConnectedEarphone.until(() -> earphone.featureSwitches.getOrDefault(13, 0) == 0 && !page.takePhotoPref.isChecked());

        // Hanging up only disables the switch; the page itself is not closed.
        ConnectedEarphone.hangUp();
        ConnectedEarphone.until(() -> !page.takePhotoPref.isEnabled());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void earphoneCameraRequestOpensTheCamera() {
        ConnectedEarphone.connect("{\"clickTakePic\":1}");
        Application app = RuntimeEnvironment.getApplication();
        ConnectedEarphone.earphone.report(1281);
        // Waits until an activity with the still image camera action has been started.
        ConnectedEarphone.until(() -> ConnectedEarphone.startedActivity(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA));

        // Without a camera app the start is refused, and the program takes the refusal on the main thread.
        shadowOf(app).checkActivities(true);
        ConnectedEarphone.earphone.report(1281);
        // The refusal is observed through a CameraManager log line that starts with
        // onCameraOpenError.
        ConnectedEarphone.until(() -> ShadowLog.getLogsForTag("CameraManager").stream().anyMatch(log -> log.msg.startsWith("onCameraOpenError")));
    }
}
