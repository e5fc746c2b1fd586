package com.oplus.melody.ui.component.detail.spinehealth;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.ixlalor.twspods.R;
import com.oplus.melody.model.repository.earphone.ConnectedEarphone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.earphone.StandInEarphone;

/** The spine health page shows which bud the connected earphone reports in the ear; its switches turn the earphone's spine switches on. */
@RunWith(RobolectricTestRunner.class)
public class SpineHealthActivityTest {

    @Test
    public void showsReportedWearStateAndSwitchesSetEarphone() {
        // The left bud in the ear, the right one in the case.
        StandInEarphone earphone = new StandInEarphone();
        earphone.earStatus.put(2, 1);
        ConnectedEarphone.connect("{}", earphone);
        SpineHealthActivity activity = Robolectric.buildActivity(SpineHealthActivity.class,
                ConnectedEarphone.route("/home/detail/spine_health")).setup().get();

        assertEquals("在耳", ((TextView) activity.findViewById(R.id.left_status)).getText().toString());
        assertEquals("不在耳", ((TextView) activity.findViewById(R.id.right_status)).getText().toString());

        activity.findViewById(R.id.real_time).performClick();
        activity.findViewById(R.id.tired_hint).performClick();
        activity.findViewById(R.id.spine_exercise).performClick();
        ConnectedEarphone.until(() -> earphone.featureSwitches.getOrDefault(34, 0) == 1
                && earphone.featureSwitches.getOrDefault(35, 0) == 1 && earphone.featureSwitches.getOrDefault(36, 0) == 1);
    }
}
