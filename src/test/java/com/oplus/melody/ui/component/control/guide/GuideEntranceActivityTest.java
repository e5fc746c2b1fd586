/*
 * Follows the guide flow across two activities. The finish page, opened by route with route_value3
 * set, starts the entrance when its button is clicked, and the entrance's continue then starts the
 * ear-detect step. Because the finish click may start the entrance asynchronously, the test polls
 * the application's started activities and builds the entrance from the captured intent.
 */
package com.oplus.melody.ui.component.control.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixlalor.twspods.R;
import com.oplus.melody.model.repository.earphone.ConnectedEarphone;
import com.oplus.melody.ui.basic.StandardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.utils2.BleSupportChecker;

/**
 * Finishing the controls guide that the entrance started opens the guide entrance again; its
 * continue opens the guide's ear detection for the same earphone and marks the earphone as offered.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideEntranceActivityTest {

    @Test
    public void finishedGuideReopensEntranceWhoseContinueOpensTheGuide() {
        ConnectedEarphone.connect();
        Intent finish = ConnectedEarphone.route("/control/guide/finish").putExtra("route_value3", true);
        StandardActivity guide = Robolectric.buildActivity(StandardActivity.class, finish).setup().get();
        guide.findViewById(R.id.melody_ui_control_guide_finish).performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below can
        // still take it.
        ConnectedEarphone.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent entrance = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GuideEntranceActivity.class.getName(), entrance.getComponent().getClassName());

        // The entrance is built from the intent the finish page started, so it sees exactly the
        // extras that page passed on.
        GuideEntranceActivity page = Robolectric.buildActivity(GuideEntranceActivity.class, entrance).setup().get();
        page.findViewById(R.id.guide_entrance_continue).performClick();
        Intent detect = shadowOf(page).getNextStartedActivity();
        assertEquals(GuideEarDetectActivity.class.getName(), detect.getComponent().getClassName());
        assertEquals(ConnectedEarphone.ADDRESS, detect.getStringExtra("device_mac_info"));
        // route_value3, set on the finish route, has to be carried through the entrance into the
        // ear-detect intent.
        assertTrue(detect.getBooleanExtra("route_value3", false));
        assertTrue(page.isFinishing());
        // The offered flag is stored under the String.hashCode of the address in the settings
        // preferences, not under the address itself.
        assertTrue(BleSupportChecker.getSettingsPreferences().getBoolean(String.valueOf(ConnectedEarphone.ADDRESS.hashCode()), false));
    }
}
