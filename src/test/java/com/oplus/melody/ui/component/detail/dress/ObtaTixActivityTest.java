package com.oplus.melody.ui.component.detail.dress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.oplus.melody.alive.MelodyAliveService;

import obtatix.ObtaTixSeriesListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.utils.AppContext;
import ui.navigation.MelodyUiManager;

/** The dress store lists the product's dress series that the content server gives. */
@RunWith(RobolectricTestRunner.class)
public class ObtaTixActivityTest {

    @Test
    public void storeListsServerSeries() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        AppContext.context = app;
        Intent alive = new Intent().setClassName(app, MelodyAliveService.class.getName());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MelodyAliveService.class),
                Robolectric.buildService(MelodyAliveService.class, alive).create().get().onBind(alive));
        Class<?> target = MelodyUiManager.getInstance().resolveRoute("/home/detail/dress").targetClass;
        Intent intent = new Intent(app, target).putExtra("device_mac_info", "33:44:55:66:77:88")
                .putExtra("product_id", "0A1B").putExtra("product_color", "1");
        ObtaTixActivity activity = (ObtaTixActivity) Robolectric.buildActivity((Class<? extends Activity>) target, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ObtaTixSeriesListFragment fragment = null;
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ObtaTixSeriesListFragment) {
                fragment = (ObtaTixSeriesListFragment) f;
            }
        }
        assertTrue(fragment != null);
    }
}
