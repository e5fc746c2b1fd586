/*
 * Opens the guide's finish route in StandardActivity with a connected earphone and clicks retry.
 * The next started activity must be GuideEarDetectActivity, carrying the earphone's address and
 * product id as extras, and the finish screen itself must be finishing.
 */
package wellevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixlalor.twspods.R;
import com.oplus.melody.model.repository.earphone.ConnectedEarphone;
import com.oplus.melody.ui.basic.StandardActivity;
import com.oplus.melody.ui.component.control.guide.GuideEarDetectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The guide's last step: retry runs the guide again from ear detection for the same earphone. */
@RunWith(RobolectricTestRunner.class)
public class WelleVelFinishFragmentTest {

    @Test
    public void retryStartsEarDetectionAgain() {
        ConnectedEarphone.connect();
        StandardActivity activity = Robolectric.buildActivity(StandardActivity.class,
                ConnectedEarphone.route("/control/guide/finish")).setup().get();

        activity.findViewById(R.id.melody_ui_control_guide_retry).performClick();
        // Returns the intent the activity started, or null if it started none; a null here fails
        // at getComponent.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GuideEarDetectActivity.class.getName(), started.getComponent().getClassName());
        // Both extras must match the earphone that ConnectedEarphone connected, so the retry runs
        // for the same device.
        assertEquals(ConnectedEarphone.ADDRESS, started.getStringExtra("device_mac_info"));
        assertEquals(ConnectedEarphone.PRODUCT_ID, started.getStringExtra("product_id"));
        // Retry both starts the new screen and finishes this one.
        assertTrue(activity.isFinishing());
    }
}
