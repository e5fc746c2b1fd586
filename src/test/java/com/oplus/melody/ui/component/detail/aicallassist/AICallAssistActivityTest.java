/*
 * Builds the AI call assistant activity from its detail route and checks the fragment in the
 * container and the action bar title. DetailPages.connect() must run first so the route carries
 * the address.
 */
package com.oplus.melody.ui.component.detail.aicallassist;

import static org.junit.Assert.assertEquals;

import com.ixlalor.twspods.R;
import com.oplus.melody.ui.component.detail.DetailPages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The AI call assistant route opens its page with the route's extras. */
@RunWith(RobolectricTestRunner.class)
public class AICallAssistActivityTest {

    @Test
    public void opensPage() {
        DetailPages.connect();
        AICallAssistActivity activity = Robolectric.buildActivity(AICallAssistActivity.class,
                DetailPages.route("/home/detail/ai_call_assist")).setup().get();
        // The fragment is found by container id; the route's address reaches it in its arguments
        // under device_mac_info.
        AICallAssistFragment page = (AICallAssistFragment) activity.getSupportFragmentManager().findFragmentById(R.id.melody_ui_fragment_container);
        assertEquals(DetailPages.ADDRESS, page.requireArguments().getString("device_mac_info"));
        assertEquals(activity.getString(R.string.melody_ui_ai_call_assist_title), activity.getSupportActionBar().getTitle());
    }
}
