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
 * The error state of a screen whose load fails (the guide's progress step, while the privacy
 * statement is not accepted, fails its downloads): retry is shown, and a tap shows loading and
 * loads again.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorStateActivityTest {

    @Test
    public void failedLoadOffersRetryWhichLoadsAgain() {
        ConnectedEarphone.connect();
        WelleVelActivity activity = Robolectric.buildActivity(WelleVelActivity.class,
                ConnectedEarphone.route("/control/guide/progress")).setup().get();
        while (!activity.loadFuture.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, activity.errorState);
        View retry = ((ViewGroup) activity.errorLayout).getChildAt(1);
        assertEquals(View.VISIBLE, retry.getVisibility());

        Object firstLoad = activity.loadFuture;
        retry.performClick();
        assertEquals(2, activity.errorState);
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(false, firstLoad == activity.loadFuture);
    }
}
