/*
 * Opens the wear detection page for a StandInEarphone whose JSON offers wear detection and waits
 * until the smart pause switch shows the earphone's report. It then clicks the switch off and on,
 * each time waiting until feature 4 and the switch agree, and checks that the switch is still
 * enabled.
 */
package com.oplus.melody.ui.component.detail.weardetection;

import static org.junit.Assert.assertTrue;

import com.oplus.melody.model.repository.earphone.ConnectedEarphone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.wear.WearDetectionFragment;
import stubs.earphone.StandInEarphone;

/**
 * The wear detection page of a connected earphone shows the wear detection switch that the
 * earphone reports; its smart pause switch turns the earphone's switch off and on again.
 */
@RunWith(RobolectricTestRunner.class)
public class WearDetectionActivityTest {

    @Test
    public void smartPauseSwitchSetsEarphoneWearDetection() {
        ConnectedEarphone.connect("{\"wearDetection\":1}");
        StandInEarphone earphone = ConnectedEarphone.earphone;
        WearDetectionActivity activity = Robolectric.buildActivity(WearDetectionActivity.class,
                ConnectedEarphone.route("/home/detail/wear_detection")).setup().get();
        WearDetectionFragment page = (WearDetectionFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(WearDetectionFragment.class.getName());
        // The switch must show the earphone's state before it is clicked.
        ConnectedEarphone.until(() -> page.smartPauseSwitch.isChecked());

        page.smartPauseSwitch.performClick();
        // get, not getOrDefault, expects the earphone to hold feature 4 already; a missing entry
        // would fail on unboxing.
        ConnectedEarphone.until(() -> earphone.featureSwitches.get(4) == 0 && !page.smartPauseSwitch.isChecked());
        page.smartPauseSwitch.performClick();
        ConnectedEarphone.until(() -> earphone.featureSwitches.get(4) == 1 && page.smartPauseSwitch.isChecked());
        // After both toggles the switch is still enabled, so the page does not leave it locked
        // once a write is answered.
        assertTrue(page.smartPauseSwitch.isEnabled());
    }
}
