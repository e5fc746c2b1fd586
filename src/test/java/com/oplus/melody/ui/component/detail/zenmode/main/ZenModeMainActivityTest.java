/*
 * Opens the zen mode screen on a connected earphone object. It checks that the screen's switch
 * mirrors and writes feature 15, and that switching the mode on with both buds out of the ears is
 * refused with a toast. Both tests go through open, which connects with a product config that
 * enables zen mode, drains the main looper and checks that the fragment is bound to the shared
 * address.
 */
package com.oplus.melody.ui.component.detail.zenmode.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.garberex.appcompat.preference.COUISwitchPreference;
import com.ixlalor.twspods.R;
import com.oplus.melody.model.repository.earphone.ConnectedEarphone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import melody.ui.fragment.ZenModeFragment;
import stubs.earphone.StandInEarphone;

/**
 * The zen mode screen of a connected earphone shows its zen mode switch (feature 15) and sets it;
 * switching it on needs both buds in the ears.
 */
@RunWith(RobolectricTestRunner.class)
public class ZenModeMainActivityTest {
    /**
     * The address at which ConnectedEarphone connects every earphone; the fragment's deviceMac
     * must equal it.
     */
    private static final String ADDRESS = ConnectedEarphone.ADDRESS;

    @Test
    public void switchShowsAndSetsEarphoneZenMode() {
        StandInEarphone earphone = new StandInEarphone();
        // Zen mode starts on, so the first wait shows that the switch's value came from the
        // earphone.
        earphone.featureSwitches.put(15, 1);
        ZenModeFragment fragment = open(earphone);
        ConnectedEarphone.until(() -> fragment.zenModeSwitch.isChecked());

        // Each click must flip the earphone's feature 15 and the switch together. get(15) is
        // unboxed for the comparison, which works only because the key was put above.
        fragment.zenModeSwitch.performClick();
        ConnectedEarphone.until(() -> earphone.featureSwitches.get(15) == 0 && !fragment.zenModeSwitch.isChecked());
        fragment.zenModeSwitch.performClick();
        ConnectedEarphone.until(() -> earphone.featureSwitches.get(15) == 1 && fragment.zenModeSwitch.isChecked());
    }

    @Test
    public void switchingOnWithBudsOutOfEarIsRefused() {
        // Both buds in the case.
        StandInEarphone earphone = new StandInEarphone();
        earphone.earStatus.put(1, 1);
        earphone.earStatus.put(2, 1);
        ZenModeFragment fragment = open(earphone);
        COUISwitchPreference zenSwitch = fragment.zenModeSwitch;
        // The switch shows the earphone's zen mode, off, once read (an earlier earphone's may show until then).
        ConnectedEarphone.until(() -> !zenSwitch.isChecked());
        zenSwitch.performClick();
        // Draining the main looper lets the click's handling and its toast finish before the
        // asserts run.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(zenSwitch.isChecked());
        assertEquals(fragment.getString(R.string.melody_ui_fit_detection_no_device), ShadowToast.getTextOfLatestToast());
        // getOrDefault with 0 is used because feature 15 was never put on this earphone; it must
        // still be absent or 0.
        assertEquals(0, (int) earphone.featureSwitches.getOrDefault(15, 0));
    }

    /** Connects the earphone, whose product has zen mode, and opens its zen mode route. */
    private static ZenModeFragment open(StandInEarphone earphone) {
        ConnectedEarphone.connect("{\"zenMode\":1}", earphone);
        Intent started = ConnectedEarphone.route("/home/detail/zen_mode_main");
        ZenModeMainActivity activity = Robolectric.buildActivity(ZenModeMainActivity.class, started).setup().get();
        // Drains work that setup posted, so the fragment can be looked up and its address read.
        shadowOf(Looper.getMainLooper()).idle();
        ZenModeFragment fragment = (ZenModeFragment) activity.getSupportFragmentManager().findFragmentByTag(ZenModeFragment.class.getName());
        assertEquals(ADDRESS, fragment.deviceMac);
        return fragment;
    }
}
