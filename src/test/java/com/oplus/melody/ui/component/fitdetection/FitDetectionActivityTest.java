/*
 * Tests the fit test page that opens from its route. One test starts the fit test and checks the
 * earphone's fit flag and each bud's result text. The other checks that the route's address
 * reaches the fragment's arguments. It then shows an ear check dialog, recreates the activity, and
 * checks that the restored dialog shows until the repository is told that the earphone
 * disconnected. The main looper is drained after each step that posts work, so the asserts run
 * after that work.
 */
package com.oplus.melody.ui.component.fitdetection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixlalor.twspods.R;
import com.oplus.melody.model.repository.earphone.ConnectedEarphone;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.earphone2.EarCheckDialog;
import fitdetection.FitDetectionFragment;
import stubs.earphone.StandInEarphone;

/**
 * The fit test page opens from its route with the earphone's extras: its test reaches the earphone,
 * which answers each bud's fit; an ear check shown over it is bound again after a recreation and
 * closes when the earphone's link is lost.
 */
@RunWith(RobolectricTestRunner.class)
public class FitDetectionActivityTest {

    @Test
    public void fitTestReachesTheEarphoneAndShowsEachBudsResult() {
        StandInEarphone earphone = new StandInEarphone();
        // Only key 2 gets a fit value. The asserts expect the right bud's text to show the general
        // result and the left bud's text the well one.
        earphone.fit.put(2, 0);
        ConnectedEarphone.connect("{}", earphone);
        FitDetectionActivity activity = Robolectric.buildActivity(FitDetectionActivity.class,
                ConnectedEarphone.route("/home/detail/fit_detection")).setup().get();
        FitDetectionFragment page = (FitDetectionFragment) activity.getSupportFragmentManager().findFragmentByTag(FitDetectionFragment.class.getName());

        activity.findViewById(R.id.fit_detection_start).performClick();
        // The wait ends on the right text being non-empty, and the left text is then checked
        // without waiting.
        ConnectedEarphone.until(() -> earphone.fitDetection == 1 && page.rightResultView.getText().length() > 0);
        String well = activity.getString(R.string.melody_ui_fit_detection_well);
        assertEquals(activity.getString(R.string.melody_ui_fit_detection_left, well), page.leftResultView.getText().toString());
        assertEquals(activity.getString(R.string.melody_ui_fit_detection_right, activity.getString(R.string.melody_ui_fit_detection_general)),
                page.rightResultView.getText().toString());
        // Once both results are shown, the tips line must read the done string.
        assertEquals(activity.getString(R.string.melody_ui_fit_detection_done), page.tipsView.getText().toString());
    }

    @Test
    public void opensFitTestAndEarCheckClosesOnLostLink() {
        ConnectedEarphone.connect();
        ActivityController<FitDetectionActivity> controller = Robolectric.buildActivity(FitDetectionActivity.class,
                ConnectedEarphone.route("/home/detail/fit_detection")).setup();
        FitDetectionFragment page = (FitDetectionFragment) controller.get().getSupportFragmentManager()
                .findFragmentByTag(FitDetectionFragment.class.getName());
        // The route's address must land in the device_mac_info argument.
        assertEquals(ConnectedEarphone.ADDRESS, page.requireArguments().getString("device_mac_info"));

        EarCheckDialog check = new EarCheckDialog();
        check.address = ConnectedEarphone.ADDRESS;
        // The ear_check tag is how the dialog is found again after the recreation.
        check.show(controller.get().getSupportFragmentManager(), "ear_check");
        shadowOf(Looper.getMainLooper()).idle();
        // Recreation destroys and rebuilds the activity, so the dialog must be looked up again in
        // the new fragment manager, not read through check.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        EarCheckDialog restored = (EarCheckDialog) controller.get().getSupportFragmentManager().findFragmentByTag("ear_check");
        assertTrue(restored.getDialog().isShowing());

        // Telling the repository directly that the earphone disconnected must remove the dialog
        // fragment once the looper runs.
        EarphoneRepository.getInstance().onEarphoneDisconnected();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("ear_check"));
    }
}
