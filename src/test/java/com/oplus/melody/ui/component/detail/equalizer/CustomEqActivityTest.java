package com.oplus.melody.ui.component.detail.equalizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.melody.equalizer.CustomEqFragment;
import com.oplus.melody.btsdk.protocol.commands.EqInfo;
import com.oplus.melody.model.repository.earphone.ConnectedEarphone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The custom equalizer of a connected earphone: adding a custom EQ sends it, with its bands, to the earphone's service. */
@RunWith(RobolectricTestRunner.class)
public class CustomEqActivityTest {

    @Test
    public void addingCustomEqSendsItToEarphone() {
        ConnectedEarphone.connect();
        Intent intent = ConnectedEarphone.route("/home/detail/equalizer");
        assertEquals(CustomEqActivity.class.getName(), intent.getComponent().getClassName());
        CustomEqActivity activity = Robolectric.buildActivity(CustomEqActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        CustomEqFragment fragment = (CustomEqFragment) activity.getSupportFragmentManager().findFragmentByTag("CustomEqFragment");
        fragment.onPreferenceTreeClick(fragment.addCustomPreference);
        shadowOf(Looper.getMainLooper()).idle();

        // The new EQ goes to the earphone's service with its six bands (action 1: add).
        Intent sent;
        do {
            sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (sent != null && sent.getIntExtra("param_id", 0) != 4114);
        assertNotNull(sent);
        assertEquals(ConnectedEarphone.ADDRESS, sent.getStringExtra("param_address"));
        assertEquals(1, sent.getIntExtra("param_set_eq_action", 0));
        assertEquals(6, ((EqInfo) sent.getParcelableExtra("param_eq_info")).getFrequency().length);
    }
}
