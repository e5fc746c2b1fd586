/*
 * Keeps a dialog's WindowPositionInfo for the a_2 callback that DialogLayoutListener sets on the
 * parent panel.
 */
package app.alertdialog;

import com.garberex.appcompat.dialog.widget.COUIAlertDialogMaxLinearLayout;

public class SizeChangeListener implements COUIAlertDialogMaxLinearLayout.a_2 {

    public final WindowPositionInfo info;

    public SizeChangeListener(WindowPositionInfo info) {
        this.info = info;
    }
}
