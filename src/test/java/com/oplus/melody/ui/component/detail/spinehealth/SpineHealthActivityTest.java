package com.oplus.melody.ui.component.detail.spinehealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.ixlalor.twspods.R;
import com.oplus.melody.btsdk.multidevice.DeviceInfoManager;
import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo;
import com.oplus.melody.model.repository.earphone.ConnectedEarphone;
import com.oplus.melody.ui.widget.MelodySwitchPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.earphone.StandInEarphone;

/**
 * The spine health page shows which bud the connected earphone reports in the ear, and opens while
 * none is reported yet; its switches turn the earphone's spine switches on, and one that the earphone
 * refuses goes back.
 */
@RunWith(RobolectricTestRunner.class)
public class SpineHealthActivityTest {

    @Test
    public void showsReportedWearStateAndSwitchesSetEarphone() throws InterruptedException {
        // The left bud in the ear, the right one in the case.
        StandInEarphone earphone = new StandInEarphone();
        earphone.earStatus.put(2, 1);
        ConnectedEarphone.connect("{}", earphone);
        SpineHealthActivity activity = open();

        assertEquals("在耳", ((TextView) activity.findViewById(R.id.left_status)).getText().toString());
        assertEquals("不在耳", ((TextView) activity.findViewById(R.id.right_status)).getText().toString());

        MelodySwitchPreference realTime = activity.findViewById(R.id.real_time);
        MelodySwitchPreference tiredHint = activity.findViewById(R.id.tired_hint);
        MelodySwitchPreference exercise = activity.findViewById(R.id.spine_exercise);
        realTime.performClick();
        tiredHint.performClick();
        exercise.performClick();
        ConnectedEarphone.until(() -> earphone.featureSwitches.getOrDefault(34, 0) == 1
                && earphone.featureSwitches.getOrDefault(35, 0) == 1 && earphone.featureSwitches.getOrDefault(36, 0) == 1
                && realTime.isChecked() && tiredHint.isChecked() && exercise.isChecked());

        // A switch that the earphone refuses goes back and says so, once.
        earphone.unsupport(1027);
        realTime.performClick();
        ConnectedEarphone.until(() -> ShadowToast.shownToastCount() > 0);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(realTime.isChecked());
    }

    @Test
    public void opensBeforeAnEarStatusIsReported() {
        // The earphone reports no part where it is, and, as in a new process, none is known yet.
        StandInEarphone earphone = new StandInEarphone();
        earphone.earStatus.clear();
        DeviceInfo known = DeviceInfoManager.getInstance().getDeviceInfo(ConnectedEarphone.ADDRESS);
        if (known != null) {
            known.setStatusInfo(null);
        }
        ConnectedEarphone.connect("{}", earphone);
        SpineHealthActivity activity = open();

        assertTrue(((TextView) activity.findViewById(R.id.left_status)).getText().toString().isEmpty());
    }

    private static SpineHealthActivity open() {
        return Robolectric.buildActivity(SpineHealthActivity.class, ConnectedEarphone.route("/home/detail/spine_health")).setup().get();
    }
}
