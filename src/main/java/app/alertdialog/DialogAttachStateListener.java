/*
 * Ties the builder's configuration callback to the dialog view's window. Attaching the view
 * registers the callback on the window's context, and detaching removes it.
 */
package app.alertdialog;

import android.view.View;
import android.view.Window;

/**
 * Keeps the builder's configuration callback registered while the dialog's window is attached, so the dialog
 * adapts to size changes only while it shows.
 */
public class DialogAttachStateListener implements View.OnAttachStateChangeListener {
    public final AdaptiveAlertDialogBuilder builder;
    public final Window window;

    public DialogAttachStateListener(AdaptiveAlertDialogBuilder builder, Window window) {
        this.builder = builder;
        this.window = window;
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        // Registers on the window's context, not the view's. The unregister below uses that same
        // context, so each show adds one registration and each hide removes it.
        window.getContext().registerComponentCallbacks(builder.configChangeCallback);
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        window.getContext().unregisterComponentCallbacks(builder.configChangeCallback);
    }
}
