/*
 * Drives the guide progress screen to a failed load and checks its retry path. The test connects
 * the earphone, launches WelleVelActivity on the progress route, and pumps the main looper until
 * the activity's load future is done. It then reads the error state and the retry view. Finally it
 * taps retry and repeats the same wait on the future that the tap installs.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.oplus.melody.model.repository.earphone.ConnectedEarphone;
import com.oplus.melody.ui.component.control.guide.WelleVelActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The error state of a screen whose load fails (the guide's progress step, with no server
 * answering, fails its downloads): retry is shown, and a tap loads again.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorStateActivityTest {

    @Test
    public void failedLoadOffersRetryWhichLoadsAgain() {
        ConnectedEarphone.connect();
        WelleVelActivity activity = Robolectric.buildActivity(WelleVelActivity.class,
                ConnectedEarphone.route("/control/guide/progress")).setup().get();
        // Idling the main looper inside the loop lets work posted to the main thread run; if the
        // future is already done, the loop never runs.
        while (!activity.loadFuture.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, activity.errorState);
        // The retry view is taken as the error layout's second child (index 1), so a change to
        // that layout's child order moves this lookup.
        View retry = ((ViewGroup) activity.errorLayout).getChildAt(1);
        assertEquals(View.VISIBLE, retry.getVisibility());

        // The tap shows loading and loads again; the new load may fail before the tap returns, so
        // what stays is a second load that offers retry again.
        Object firstLoad = activity.loadFuture;
        retry.performClick();
        // Comparing references shows the tap replaced the future instead of keeping the finished
        // one.
        assertEquals(false, firstLoad == activity.loadFuture);
        while (!activity.loadFuture.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle after the future is done lets any main-thread work posted on completion
        // run before the asserts read the state.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, activity.errorState);
        assertEquals(View.VISIBLE, retry.getVisibility());
    }
}
