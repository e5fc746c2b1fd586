package com.garberex.appcompat.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceScreen;
import androidx.recyclerview.widget.COUIRecyclerView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlalor.twspods.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A preference screen of the vendor UI library's rows opens in COUIPreferenceFragment and is drawn. */
@RunWith(RobolectricTestRunner.class)
public class COUIPreferenceFragmentTest {

    /** A screen with a jump row and a switch row, as the app's settings screens build them. */
    public static class Screen extends COUIPreferenceFragment {
        @Override
        public void onCreatePreferences(Bundle bundle, String rootKey) {
            PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(requireContext());
            COUIJumpPreference jump = new COUIJumpPreference(requireContext());
            jump.setKey("jump");
            jump.setTitle("Open");
            screen.addPreference(jump);
            COUISwitchPreference toggle = new COUISwitchPreference(requireContext());
            toggle.setKey("toggle");
            toggle.setTitle("Switch");
            screen.addPreference(toggle);
            setPreferenceScreen(screen);
        }
    }

    @Test
    public void screenShowsRowsInTheLibraryList() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme_Coui);
        AppCompatActivity activity = controller.setup().get();
        Screen fragment = new Screen();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        RecyclerView list = fragment.getListView();
        assertTrue(list instanceof COUIRecyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getChildCount());
        boolean offsetDecoration = false;
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            offsetDecoration |= list.getItemDecorationAt(i) instanceof PreferenceOffsetDecoration;
        }
        assertTrue(offsetDecoration);
        View jumpArrow = list.getChildAt(0).findViewById(R.id.coui_preference_widget_jump);
        assertNotNull(jumpArrow);
        assertEquals(View.VISIBLE, jumpArrow.getVisibility());
    }
}
