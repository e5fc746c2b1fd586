/*
 * Carries the dialog window, anchor view, position point and offset point that
 * DialogLayoutListener unpacks and passes, in that order, to DialogPositioner.applyPosition.
 */
package app.alertdialog;

import android.graphics.Point;
import android.view.View;
import android.view.Window;

public class WindowPositionInfo implements DialogPositioner.PositionInfo {
    public final Window window;
    public final View view;
    public final Point position;
    public final Point offset;

    public WindowPositionInfo(Window window, View view, Point position, Point offset) {
        this.window = window;
        this.view = view;
        this.position = position;
        this.offset = offset;
    }
}
