package com.oplus.melody.ui.component.detail.equalizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import app.melody.equalizer.CustomEqFragment;
import com.oplus.melody.alive.MelodyAliveService;
import com.oplus.melody.btsdk.protocol.commands.EqInfo;
import app.utils.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ui.navigation.MelodyUiManager;

/** The custom equalizer: adding a custom EQ sends it, with its bands, to the earphone's service. */
@RunWith(RobolectricTestRunner.class)
public class CustomEqActivityTest {
    private static final String ADDRESS = "22:33:44:55:66:77";

    @Test
    public void addingCustomEqSendsItToEarphone() {
        AppContext.context = RuntimeEnvironment.getApplication();
        // The screen binds the app's alive service, as the system would connect it.
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent alive = new Intent().setClassName(app, MelodyAliveService.class.getName());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MelodyAliveService.class),
                Robolectric.buildService(MelodyAliveService.class, alive).create().get().onBind(alive));
        Class<?> target = MelodyUiManager.getInstance().resolveRoute("/home/detail/equalizer").targetClass;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), target)
                .putExtra("device_mac_info", ADDRESS).putExtra("product_id", "0A1B").putExtra("device_name", "Buds");
        FragmentActivity activity = (FragmentActivity) Robolectric.buildActivity((Class<? extends Activity>) target, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        CustomEqFragment fragment = (CustomEqFragment) activity.getSupportFragmentManager().findFragmentByTag("CustomEqFragment");
        assertNotNull(fragment);
        fragment.onPreferenceTreeClick(fragment.addCustomPreference);
        shadowOf(Looper.getMainLooper()).idle();

        // The new EQ goes to the earphone's service with its six bands (action 1: add).
        Intent sent;
        do {
            sent = shadowOf(app).getNextStartedService();
        } while (sent != null && sent.getIntExtra("param_id", 0) != 4114);
        assertNotNull(sent);
        assertEquals(ADDRESS, sent.getStringExtra("param_address"));
        assertEquals(1, sent.getIntExtra("param_set_eq_action", 0));
        assertEquals(6, ((EqInfo) sent.getParcelableExtra("param_eq_info")).getFrequency().length);
    }
}
