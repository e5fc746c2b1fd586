/*
 * Sets two views to alpha 0.2 and 0, then calls the consumer's accept with null for both
 * arguments. Both views must come back at an alpha of exactly 1 and be GONE.
 */
package com.oplus.melody.component.discovery;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The end of the popup's fade (ViewAnimationUtils2): each view gets its alpha back and the new visibility. */
@RunWith(RobolectricTestRunner.class)
public class ViewVisibilityConsumerTest {

    @Test
    public void endOfFadeRestoresAlphaAndAppliesVisibility() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        TextView first = new TextView(context);
        TextView second = new TextView(context);
        first.setAlpha(0.2f);
        second.setAlpha(0f);

        // Both arguments are null, so the result can come only from the list and the visibility
        // given to the constructor.
        new ViewVisibilityConsumer(Arrays.asList(first, second), View.GONE).accept(null, null);

        // A delta of 0 demands exactly 1f, not merely close to it.
        assertEquals(1f, first.getAlpha(), 0f);
        assertEquals(1f, second.getAlpha(), 0f);
        assertEquals(View.GONE, first.getVisibility());
        assertEquals(View.GONE, second.getVisibility());
    }
}
