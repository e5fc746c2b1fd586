/*
 * Re-exports a generated styleable array under a shorter name; it is the same array, not a copy.
 */
package styles;

import com.ixlalor.twspods.R;

/**
 * Styleable arrays read by index: {@link #TOOL_TIPS} holds TooltipPopup's attributes in the order
 * of its reads (arrows, background, content gravity and margins, text colour, minimum width,
 * padding).
 */
public final class DressFiles {
    public static final int[] TOOL_TIPS = R.styleable.TooltipPopup;

    private DressFiles() {
    }
}
