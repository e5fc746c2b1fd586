package com.oplus.melody.component.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ixlalor.twspods.R;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

/** The discovery popup opened from its routes: it shows the found earbud, or closes without data. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryDialogActivityTest {

    private static Intent routeIntent(Class<?> target) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), target);
        intent.putExtra("device_mac_info", "AA:BB:CC:DD:EE:02");
        intent.putExtra("product_id", "0A1B");
        intent.putExtra("route_from", "onNewDeviceDiscovery");
        return intent;
    }

    private static EarphoneDTO earphone(String address, String name) {
        EarphoneDTO dto = new EarphoneDTO();
        dto.setMacAddress(address);
        dto.setName(name);
        dto.setProductId("0A1B");
        return dto;
    }

    @Test
    public void showsTheEarbudItWasOpenedFor() {
        DiscoveryDialogActivity activity = Robolectric.buildActivity(DiscoveryDialogActivity.class,
                routeIntent(DiscoveryDialogActivity.class)).setup().get();
        DiscoveryDialogViewModel.onDeviceListChanged(activity.mViewModel,
                Arrays.asList(earphone("AA:BB:CC:DD:EE:01", "Buds A"), earphone("AA:BB:CC:DD:EE:02", "Buds B")));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Buds B", ((TextView) dialog.findViewById(R.id.melody_app_discovery_title)).getText().toString());
        assertTrue(dialog.findViewById(R.id.melody_app_discovery_connect).isEnabled());
        // Data arrived, so the no-data timeout no longer closes the popup.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(dialog.isShowing());
    }

    @Test
    public void closesWhenNoDeviceDataArrives() {
        DiscoveryDialogActivity activity = Robolectric.buildActivity(DiscoveryDialogActivity.class,
                routeIntent(DiscoveryDialogActivity.class)).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void jumpPageOpensThePopupWithTheDeviceAndCloses() {
        DiscoveryJumpActivity jump = Robolectric.buildActivity(DiscoveryJumpActivity.class,
                routeIntent(DiscoveryJumpActivity.class)).setup().get();
        Intent next = Shadows.shadowOf(jump).getNextStartedActivity();
        assertEquals(DiscoveryDialogActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("AA:BB:CC:DD:EE:02", next.getStringExtra("device_mac_info"));
        assertTrue(jump.isFinishing());
    }
}
