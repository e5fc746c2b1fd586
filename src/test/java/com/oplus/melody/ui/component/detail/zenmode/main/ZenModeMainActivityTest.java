package com.oplus.melody.ui.component.detail.zenmode.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.garberex.appcompat.preference.COUISwitchPreference;
import com.ixlalor.twspods.R;
import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo;
import com.oplus.melody.model.repository.earphone.ConnectedEarphone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import melody.ui.fragment.ZenModeFragment;

/** The zen mode screen, opened by its route for a connected earphone. */
@RunWith(RobolectricTestRunner.class)
public class ZenModeMainActivityTest {
    private static final String ADDRESS = ConnectedEarphone.ADDRESS;

    @Test
    public void routeOpensZenModeWithEarphoneSwitchState() {
        assertTrue(open(1).zenModeSwitch.isChecked());
    }

    @Test
    public void switchingOnWithBudsOutOfEarIsRefused() {
        ZenModeFragment fragment = open(0);
        COUISwitchPreference zenSwitch = fragment.zenModeSwitch;
        zenSwitch.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(zenSwitch.isChecked());
        assertEquals(fragment.getString(R.string.melody_ui_fit_detection_no_device), ShadowToast.getTextOfLatestToast());
    }

    /** Puts a connected earphone with this zen switch status in the repository and opens its zen mode route. */
    private static ZenModeFragment open(int zenSwitchStatus) {
        DeviceInfo reported = ConnectedEarphone.connect();
        reported.setZenModeSwitchStatus(zenSwitchStatus);
        ConnectedEarphone.report(reported);

        Intent started = ConnectedEarphone.route("/home/detail/zen_mode_main");
        ZenModeMainActivity activity = Robolectric.buildActivity(ZenModeMainActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ZenModeFragment fragment = (ZenModeFragment) activity.getSupportFragmentManager().findFragmentByTag(ZenModeFragment.class.getName());
        assertEquals(ADDRESS, fragment.deviceMac);
        return fragment;
    }
}
