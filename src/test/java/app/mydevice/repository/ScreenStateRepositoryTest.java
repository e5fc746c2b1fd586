/*
 * Starts the triangle module in a new process and switches the shadow power manager's screen off.
 * It then sends the screen-off broadcast and checks that ScreenStateRepository's live data holds
 * false. The module's init must come before the broadcast, since the receiver is registered at
 * start. The main looper idle is what runs the receiver.
 */
package app.mydevice.repository;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import com.oplus.melody.model.repository.earphone.ConnectedEarphone;
import com.oplus.melody.triangle.manager.TriangleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The triangle module registers the screen receiver at start; a screen-off broadcast is then published. */
@RunWith(RobolectricTestRunner.class)
public class ScreenStateRepositoryTest {

    @Test
    public void screenOffIsPublished() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectedEarphone.newProcess();
        TriangleManager.InstanceHolder.INSTANCE.init(app);
        // The power manager is switched off as well, so the screen state agrees with the broadcast
        // if it is read from there.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).turnScreenOn(false);

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();

        // Compared with Boolean.FALSE because the live data holds a Boolean; a null value would
        // mean nothing was published.
        assertEquals(Boolean.FALSE, ScreenStateRepository.INSTANCE.getScreenStateLiveData().getValue());
    }
}
