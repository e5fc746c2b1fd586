/*
 * Drives the spatial audio screen with Robolectric against a connected earphone object, and polls
 * with ConnectedEarphone.until until the earphone's fields, the fragment's mode list and the
 * repository's copy all agree. The first test clicks the mode views and checks that the row's
 * alpha follows the link as it is hung up and linked again. The second test connects a product
 * config that lists spatial types, and checks that each click writes the earphone's spatialType.
 * The Spatializer shadow must be installed through @Config, because the status is set on only once
 * the phone side reports that spatial audio is available.
 */
package com.oplus.melody.ui.component.detail.zendedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.Spatializer;

import com.oplus.melody.model.repository.earphone.ConnectedEarphone;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import app.melody2.ZendeDexFragment;
import stubs.earphone.StandInEarphone;

/**
 * The spatial audio screen shows the earphone's spatial sound switch (feature 27) as its selected
 * mode and sets it, or, for a product that lists its spatial types, the earphone's spatial type;
 * its mode row is enabled while the earphone is connected. The phone's spatial audio is available,
 * so once the earphone reports its capability the spatial sound status is set on (ZendeDexManager).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ZendeDexActivityTest.AvailableSpatializer.class)
public class ZendeDexActivityTest {

    /** The phone's spatializer, available (Robolectric's reports it unavailable). */
    @Implements(Spatializer.class)
    public static class AvailableSpatializer {
        /**
         * Robolectric runs this in place of Spatializer.isAvailable for the code under test, so
         * the screen sees the phone side as able to do spatial audio.
         */
        @Implementation
        protected boolean isAvailable() {
            return true;
        }
    }

    @Test
    public void modeSetsEarphoneSpatialSoundAndFollowsConnection() {
        // The no-argument connect sets up the earphone that ConnectedEarphone.earphone holds, so
        // that field is read only after this call.
        ConnectedEarphone.connect();
        StandInEarphone earphone = ConnectedEarphone.earphone;
        // Type 2 is set before the page opens, and the end of the test checks that it is still 2,
        // so switching the spatial sound mode must never write this field.
        earphone.spatialType = 2;
        Intent started = ConnectedEarphone.route("/home/detail/spatial_audio");
        // setup() takes the activity through create, start and resume, so the fragment is attached
        // by the time it is looked up by its class-name tag.
        ActivityController<ZendeDexActivity> page = Robolectric.buildActivity(ZendeDexActivity.class, started).setup();
        ZendeDexActivity activity = page.get();
        ZendeDexFragment fragment = (ZendeDexFragment) activity.getSupportFragmentManager().findFragmentByTag(ZendeDexFragment.class.getName());
        // Mode views are every other child: mode 0 (off) first, mode 1 (on) next. The status went out on the
        // capability; each switch is answered before the next: the earphone's report, which follows its answer,
        // reaches the repository.
        ConnectedEarphone.until(() -> earphone.featureSwitches.getOrDefault(27, 0) == 1 && fragment.mControlView.getModeList().get(1).getSelected()
                && EarphoneRepository.getInstance().getEarphone(ConnectedEarphone.ADDRESS).getSpatialSoundStatus() == 1);
        // The test reads full alpha as the mode row being enabled; after the hang-up, the alpha
        // must drop below 1.
        assertEquals(1f, fragment.mControlView.getChildAt(0).getAlpha(), 0f);

        // Child 0 is mode 0. The click must write 0 to feature 27, select mode 0 and bring the
        // repository's status to 0, all before the next click.
        fragment.mControlView.getChildAt(0).performClick();
        ConnectedEarphone.until(() -> earphone.featureSwitches.getOrDefault(27, 0) == 0 && fragment.mControlView.getModeList().get(0).getSelected()
                && EarphoneRepository.getInstance().getEarphone(ConnectedEarphone.ADDRESS).getSpatialSoundStatus() == 0);
        // Index 2, not 1, reaches mode 1, and the wait needs all three values back at on.
        fragment.mControlView.getChildAt(2).performClick();
        ConnectedEarphone.until(() -> earphone.featureSwitches.getOrDefault(27, 0) == 1 && fragment.mControlView.getModeList().get(1).getSelected()
                && EarphoneRepository.getInstance().getEarphone(ConnectedEarphone.ADDRESS).getSpatialSoundStatus() == 1);

        // Hanging up must dim the mode row. The wait asks only for alpha below 1, not for an exact
        // value.
        ConnectedEarphone.hangUp();
        ConnectedEarphone.until(() -> fragment.mControlView.getChildAt(0).getAlpha() < 1f);
        // Linked again, the modes are enabled again.
        ConnectedEarphone.linkAgain(earphone);
        ConnectedEarphone.until(() -> fragment.mControlView.getChildAt(0).getAlpha() == 1f);
        // The status is no spatial type: the earphone keeps its type.
        assertEquals(2, earphone.spatialType);
        // The page is closed: it shows (and sends as the type) no status of the next test's earphone.
        page.pause().stop().destroy();
    }

    /**
     * With spatial types 0, 1 and 2 in the product config, the selected mode follows the
     * earphone's spatialType. Each click must reach both the earphone and the repository's headset
     * spatial type.
     */
    @Test
    public void productWithSpatialTypesSetsTheEarphonesType() {
        // The earphone's type, read at the connect, is the one shown.
        StandInEarphone earphone = new StandInEarphone();
        earphone.spatialType = 2;
        ConnectedEarphone.connect("{\"spatialTypes\":[0,1,2]}", earphone);
        ZendeDexActivity activity = Robolectric.buildActivity(ZendeDexActivity.class, ConnectedEarphone.route("/home/detail/spatial_audio")).setup().get();
        ZendeDexFragment fragment = (ZendeDexFragment) activity.getSupportFragmentManager().findFragmentByTag(ZendeDexFragment.class.getName());
        // The type of 2 set before the connect must show as mode index 2 being selected.
        ConnectedEarphone.until(() -> fragment.mControlView.getModeList().get(2).getSelected());

        // Clicking child 2 asks for type 1. The selection is asserted only after both the earphone
        // and the repository hold 1.
        fragment.mControlView.getChildAt(2).performClick();
        ConnectedEarphone.until(() -> earphone.spatialType == 1 && EarphoneRepository.getInstance().getEarphone(ConnectedEarphone.ADDRESS).getHeadsetSpatialType() == 1);
        assertTrue(fragment.mControlView.getModeList().get(1).getSelected());
        // Child 0 asks for type 0, and the same pair of values must follow.
        fragment.mControlView.getChildAt(0).performClick();
        ConnectedEarphone.until(() -> earphone.spatialType == 0 && EarphoneRepository.getInstance().getEarphone(ConnectedEarphone.ADDRESS).getHeadsetSpatialType() == 0);
        assertTrue(fragment.mControlView.getModeList().get(0).getSelected());
    }
}
