package com.oplus.melody.ui.component.detail.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.garberex.appcompat.toolbar.COUIToolbar;
import com.ixlalor.twspods.R;
import com.oplus.melody.alive.MelodyAliveService;

import melody.ui.about.MelodyAboutFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ui.navigation.MelodyUiManager;

/** The about screen opens from its route with its toolbar (the vendor toolbar's stand-in) and its rows drawn. */
@RunWith(RobolectricTestRunner.class)
public class MelodyAboutActivityTest {

    @Test
    public void aboutScreenShowsToolbarAndOpenSourceRow() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent alive = new Intent().setClassName(app, MelodyAliveService.class.getName());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MelodyAliveService.class),
                Robolectric.buildService(MelodyAliveService.class, alive).create().get().onBind(alive));
        Class<?> target = MelodyUiManager.getInstance().resolveRoute("/home/detail/about").targetClass;
        Intent intent = new Intent(app, target).putExtra("device_mac_info", "22:33:44:55:66:77");
        AppCompatActivity activity = (AppCompatActivity) Robolectric.buildActivity((Class<? extends Activity>) target, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        MelodyAboutFragment fragment = (MelodyAboutFragment) activity.getSupportFragmentManager().findFragmentByTag("MelodyAboutFragment");
        assertEquals("22:33:44:55:66:77", fragment.mDeviceMac);
        assertEquals(activity.getString(R.string.melody_common_device_detail_about), activity.getSupportActionBar().getTitle());
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        COUIToolbar toolbar = root.findViewById(R.id.tool_bar);
        assertTrue(toolbar.getWidth() > 0 && toolbar.getHeight() > 0);
        RecyclerView list = fragment.getListView();
        boolean openSource = false;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(android.R.id.title);
            openSource |= title != null && activity.getString(R.string.melody_ui_about_open_source).contentEquals(title.getText());
        }
        assertTrue(openSource);
    }
}
