package com.oplus.melody.ui.component.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixlalor.twspods.R;
import com.oplus.melody.ui.component.detail.DetailPages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.zaldario.ZaldaRioFragment;

/** The ear control route opens the left/right ear control page of the earphone. */
@RunWith(RobolectricTestRunner.class)
public class EarControlActivityTest {

    @Test
    public void opensEarControlPage() {
        DetailPages.connect();
        EarControlActivity activity = Robolectric.buildActivity(EarControlActivity.class,
                DetailPages.route("/home/detail/ear_control")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ZaldaRioFragment page = (ZaldaRioFragment) activity.getSupportFragmentManager().findFragmentById(R.id.melody_ui_fragment_container);
        assertEquals(DetailPages.ADDRESS, page.deviceMac);
        assertEquals(activity.getString(R.string.melody_ui_earphone_function_control), activity.getSupportActionBar().getTitle());
        assertNotNull(page.controlPager.getAdapter());
    }
}
