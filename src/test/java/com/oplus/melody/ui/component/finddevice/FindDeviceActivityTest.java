package com.oplus.melody.ui.component.finddevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.preference.PreferenceCategory;

import com.ixlalor.twspods.R;
import com.oplus.melody.ui.component.detail.DetailPages;
import com.oplus.melody.ui.component.finddevice.preference.FindDevicePreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.finddevice.FindDeviceFragment;

/** The find-device route opens the earphone's find page, whose play button starts the find tone. */
@RunWith(RobolectricTestRunner.class)
public class FindDeviceActivityTest {

    @Test
    public void opensFindPageAndPlaysTone() {
        DetailPages.connect();
        FindDeviceActivity activity = Robolectric.buildActivity(FindDeviceActivity.class,
                DetailPages.route("/home/detail/find_device")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        FindDeviceFragment page = (FindDeviceFragment) activity.getSupportFragmentManager().findFragmentById(R.id.melody_ui_fragment_container);
        FindDevicePreference row = (FindDevicePreference) ((PreferenceCategory) page.findPreference("earphone_list")).getPreference(0);
        assertEquals(activity.getString(R.string.melody_ui_find_device_title), activity.getSupportActionBar().getTitle());
        assertEquals("Buds", row.getTitle().toString());
        assertTrue(page.mPlayToneStateMachine.isIdle());

        row.actionButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.mPlayToneStateMachine.isIdle());
    }
}
