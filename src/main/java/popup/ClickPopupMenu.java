/*
 * Declares the callback type of a click-anchored popup; because ClickHandler also extends
 * ClickPositionTracker's click callback, one implementation serves both.
 */
package popup;

import android.view.View;

/** A popup menu that opens where its anchor was clicked. */
public class ClickPopupMenu {
    /** Told of a click on the anchor and the point, in the anchor's coordinates, to open at. */
    public interface ClickHandler extends ClickPositionTracker.ClickCallback {
        void handleClick(View anchor, int x, int y);
    }
}
