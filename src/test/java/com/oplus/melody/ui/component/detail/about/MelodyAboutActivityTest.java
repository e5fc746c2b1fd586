/*
 * Opens the about screen from the intent its route yields and lays it out, then checks four
 * things: the fragment found by tag carries the earphone address, the action bar title is set, the
 * toolbar has a real size, and the edit-mode bar is gone. Among the bound list rows, one must
 * carry the open source title. A second test recreates the activity through its ActivityController
 * and checks that the restored fragment still holds the address. Both tests call
 * ConnectedEarphone.connect() before route(), and idle the main looper before looking anything up.
 */
package com.oplus.melody.ui.component.detail.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garberex.appcompat.toolbar.COUIToolbar;
import com.ixlalor.twspods.R;
import com.oplus.melody.model.repository.earphone.ConnectedEarphone;

import melody.ui.about.MelodyAboutFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The about screen opens from its route with its toolbar (the vendor toolbar's stand-in) and its rows drawn, without an edit-mode bottom bar. */
@RunWith(RobolectricTestRunner.class)
public class MelodyAboutActivityTest {

    @Test
    public void aboutScreenShowsToolbarAndOpenSourceRow() {
        ConnectedEarphone.connect();
        Intent intent = ConnectedEarphone.route("/home/detail/about");
        // The route must resolve to this activity's class before the intent is built into an
        // activity.
        assertEquals(MelodyAboutActivity.class.getName(), intent.getComponent().getClassName());
        MelodyAboutActivity activity = Robolectric.buildActivity(MelodyAboutActivity.class, intent).setup().get();
        // Idling runs the posted fragment transactions, so the fragment is attached before it is
        // found by its tag.
        shadowOf(Looper.getMainLooper()).idle();

        MelodyAboutFragment fragment = (MelodyAboutFragment) activity.getSupportFragmentManager().findFragmentByTag("MelodyAboutFragment");
        assertEquals(ConnectedEarphone.ADDRESS, fragment.mDeviceMac);
        assertEquals(activity.getString(R.string.melody_common_device_detail_about), activity.getSupportActionBar().getTitle());
        View root = activity.getWindow().getDecorView();
        // Robolectric does not measure or lay out views by itself; an exact 1080 by 1920 pass
        // gives the toolbar a nonzero width and height, and gives the list bound children to
        // search.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        COUIToolbar toolbar = root.findViewById(R.id.tool_bar);
        assertTrue(toolbar.getWidth() > 0 && toolbar.getHeight() > 0);
        // The preference screens' edit-mode bottom bar (Delete) is not shown here.
        assertEquals(View.GONE, root.findViewById(R.id.navigation_tool).getVisibility());
        RecyclerView list = fragment.getListView();
        boolean openSource = false;
        // Only the rows the RecyclerView has bound as children are searched; the OR keeps any
        // earlier match, so one row with the open source title is enough.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(android.R.id.title);
            openSource |= title != null && activity.getString(R.string.melody_ui_about_open_source).contentEquals(title.getText());
        }
        assertTrue(openSource);
    }

    @Test
    public void aboutScreenKeepsItsFragmentWhenRecreated() {
        ConnectedEarphone.connect();
        ActivityController<MelodyAboutActivity> controller =
                Robolectric.buildActivity(MelodyAboutActivity.class, ConnectedEarphone.route("/home/detail/about")).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // A configuration change (the phone turned) recreates the screen with its fragment restored.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        // controller.get() now returns the recreated activity, so this fragment is the restored
        // one, and its mDeviceMac shows the address survived recreation.
        MelodyAboutFragment fragment = (MelodyAboutFragment) controller.get().getSupportFragmentManager().findFragmentByTag("MelodyAboutFragment");
        assertEquals(ConnectedEarphone.ADDRESS, fragment.mDeviceMac);
    }
}
