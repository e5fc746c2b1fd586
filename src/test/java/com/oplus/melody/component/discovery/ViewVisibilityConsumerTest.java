package com.oplus.melody.component.discovery;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.ixlalor.twspods.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The build's smoke test: the app's resources load and the program's own code runs on real views. */
@RunWith(RobolectricTestRunner.class)
public class ViewVisibilityConsumerTest {

    @Test
    public void endOfFadeRestoresAlphaAndAppliesVisibility() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        assertEquals("TWS Pods", context.getString(R.string.app_name));
        TextView first = new TextView(context);
        TextView second = new TextView(context);
        first.setAlpha(0.2f);
        second.setAlpha(0f);

        new ViewVisibilityConsumer(Arrays.asList(first, second), View.GONE).accept(null, null);

        assertEquals(1f, first.getAlpha(), 0f);
        assertEquals(1f, second.getAlpha(), 0f);
        assertEquals(View.GONE, first.getVisibility());
        assertEquals(View.GONE, second.getVisibility());
    }
}
