/*
 * Shared cancel listener whose onCancel takes no action, so cancelling a dialog it is attached to
 * changes nothing.
 */
package app.finddevice;

import android.content.DialogInterface;

import java.util.ArrayList;

public final class NoOpCancelListener implements DialogInterface.OnCancelListener {

    public static final NoOpCancelListener INSTANCE = new NoOpCancelListener();

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {
        ArrayList<String> arrayList = FindDeviceFragment.REQUIRED_PERMISSIONS;
    }
}
