package com.oplus.melody.ui.component.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ixlalor.twspods.R;
import com.oplus.melody.ui.component.control.EarControlActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher opened on a connected earphone shows its detail page, whose items route to their screens. */
@RunWith(RobolectricTestRunner.class)
public class DetailMainActivityTest {

    @Test
    public void showsConnectedEarphoneAndRoutesItsItems() {
        DetailPages.connect();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailMainActivity.class)
                .putExtra("device_mac_info", DetailPages.ADDRESS);
        DetailMainActivity activity = Robolectric.buildActivity(DetailMainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(activity.isFinishing());
        assertEquals("Buds", activity.getSupportActionBar().getTitle().toString());
        ViewGroup list = activity.findViewById(R.id.melody_ui_detail_recyclerview);
        View controls = ((ViewGroup) list.getChildAt(0)).getChildAt(0);
        assertTrue(controls.isEnabled());
        controls.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EarControlActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(DetailPages.ADDRESS, next.getStringExtra("device_mac_info"));
    }
}
