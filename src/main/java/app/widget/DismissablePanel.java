/*
 * A panel dialog fragment that lets other code register dismiss listeners in a public set. Each
 * listener runs after the base class has handled the dismissal.
 */
package app.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.ArraySet;

import com.garberex.appcompat.panel.e;

import java.util.Set;

public class DismissablePanel extends e {
    /**
     * ArraySet keeps one copy of a listener added twice, so that listener is called once.
     * Listeners are not called in the order they were added.
     */
    public final Set<DialogInterface.OnDismissListener> dismissListeners = new ArraySet<>();

    @Override // com.garberex.appcompat.panel.e
    public Dialog onCreateDialog(Bundle bundle) {
        return super.onCreateDialog(bundle);
    }

    @Override // com.garberex.appcompat.panel.e
    public void onDismiss(DialogInterface dialogInterface) {
        // The base dismissal finishes before any registered listener runs.
        super.onDismiss(dialogInterface);
        for (DialogInterface.OnDismissListener onDismissListener : this.dismissListeners) {
            onDismissListener.onDismiss(dialogInterface);
        }
    }
}
