/*
 * Creates DetailMainActivity so a network receiver is registered, then switches the shadow
 * ConnectivityManager's active network to none and back to the original. After each switch it
 * sends the connectivity broadcast and idles the main looper. NetworkMonitor.isConnected() must
 * follow both changes.
 */
package network;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.oplus.melody.model.repository.earphone.ConnectedEarphone;
import com.oplus.melody.ui.component.detail.DetailMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A screen registers the network receiver when it is created; the system's connectivity broadcast
 * then changes what the app reports as connected.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkMonitorTest {

    @Test
    public void connectivityBroadcastUpdatesConnectedState() {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted before the screen is created, so reading the network state is
        // allowed.
        shadowOf(app).grantPermissions("android.permission.ACCESS_NETWORK_STATE");
        // screens of earlier tests in this JVM were never destroyed
        NetworkMonitor.listenerCount.set(0);
        ConnectedEarphone.bindAliveService();
        Robolectric.buildActivity(DetailMainActivity.class).setup();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network the shadow starts with, kept so the second half can put it back.
        NetworkInfo wifi = manager.getActiveNetworkInfo();

        // No active network at all, so the next broadcast must report not connected.
        shadowOf(manager).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(NetworkMonitor.isConnected());

        // Restoring the saved network must flip the state back to connected.
        shadowOf(manager).setActiveNetworkInfo(wifi);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(NetworkMonitor.isConnected());
    }
}
