/*
 * Builds a SeizeConnectManager with a null argument and records a seize of ADDRESS by this phone.
 * It then sends an A2DP disconnect twice: once straight away, and once after advancing the main
 * looper's clock by two seconds. Each send idles both the main looper and TriangleHandler's
 * looper, so work posted to either runs before the check.
 */
package seize;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.triangle.sync.TriangleHandler;

/**
 * A seize this phone started (as the my-devices repository starts it) ends when the earphone's
 * audio link drops, unless the drop comes within a second of the seize.
 */
@RunWith(RobolectricTestRunner.class)
public class SeizeConnectManagerTest {
    private static final String ADDRESS = "11:22:33:44:55:77";

    @Test
    public void disconnectEndsSeizeAfterOneSecond() {
        SeizeConnectManager manager = new SeizeConnectManager(null);
        manager.startSeizeBySelf(ADDRESS);

        // Sent straight after the seize, inside the one-second window, so the seize must still be
        // recorded.
        sendA2dpDisconnected();
        assertTrue(manager.isSeizeConnectBySelf(ADDRESS));

        // Two seconds takes the clock past the one-second window, so the next drop ends the seize.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        sendA2dpDisconnected();
        assertFalse(manager.isSeizeConnectBySelf(ADDRESS));
    }

    private static void sendA2dpDisconnected() {
        // The action and extra keys are the platform's A2DP and Bluetooth device strings. State 0
        // is the profile's disconnected state.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED")
                .putExtra("android.bluetooth.device.extra.DEVICE", BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS))
                .putExtra("android.bluetooth.profile.extra.STATE", 0));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(TriangleHandler.Holder.INSTANCE.handler.getLooper()).idle();
    }
}
