/*
 * Opens the auto volume activity on an earphone connected with controlVelriVioSupport set to 1.
 * The test clicks mVelriVioSwitch on and off, and each time waits until the StandInEarphone's
 * feature 28 switch and the view's checked state agree.
 */
package com.oplus.melody.ui.component.detail.autovolume;

import com.oplus.melody.model.repository.earphone.ConnectedEarphone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.earphone.StandInEarphone;

/**
 * The auto volume page of a connected earphone shows the earphone's auto volume switch (feature
 * 28) and turns it on and off again.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlAutoVolumeActivityTest {

    @Test
    public void switchSetsEarphoneAutoVolume() {
        ConnectedEarphone.connect("{\"controlVelriVioSupport\":1}");
        StandInEarphone earphone = ConnectedEarphone.earphone;
        ControlAutoVolumeActivity activity = Robolectric.buildActivity(ControlAutoVolumeActivity.class,
                ConnectedEarphone.route("/control/auto/volume")).setup().get();
        // The switch must first be enabled and off, so the first click can only turn it on.
        ConnectedEarphone.until(() -> activity.mVelriVioSwitch.isEnabled() && !activity.mVelriVioSwitch.isChecked());

        activity.mVelriVioSwitch.performClick();
        // getOrDefault gives 0 while the earphone has not yet stored feature 28.
        ConnectedEarphone.until(() -> earphone.featureSwitches.getOrDefault(28, 0) == 1 && activity.mVelriVioSwitch.isChecked());
        activity.mVelriVioSwitch.performClick();
        ConnectedEarphone.until(() -> earphone.featureSwitches.getOrDefault(28, 0) == 0 && !activity.mVelriVioSwitch.isChecked());
    }
}
