/*
 * Dispatches a layout's shown flag by kind; kind 1 reveals the discovery popup's firmware tip once
 * its container comes on screen.
 */
package app.visibility;

import android.view.View;

import com.oplus.melody.component.discovery.DiscoveryDialogActivity;

/**
 * Listener of a {@link VisibilityFrameLayout}: told when the layout's shown state changes;
 * {@code kind} selects what it does with its {@code target}.
 */
public final class VisibilityListener {

    /** The owner the handler acts on; its class depends on kind. */
    public final Object target;
    /** Only kind 1 (the discovery popup's firmware tip) is used in the tree. */
    public final int kind;

    public VisibilityListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    /** Called by the layout with whether it is now shown on screen. */
    public void onViewVisibilityChanged(boolean shown) {
        // A kind 1 listener must be built with a ConnectedViewState target, or the cast below
        // throws ClassCastException.
        if (kind == 1) {
            // MelodyObserverRouter kind 3: the firmware tip waits for its container to come on
            // screen, then is shown as that case shows it when the container already is.
            DiscoveryDialogActivity.ConnectedViewState state = (DiscoveryDialogActivity.ConnectedViewState) target;
            // Only a true flag acts; going off screen leaves the tip as it is, so once revealed it
            // stays visible.
            if (shown) {
                state.firmwareTipView.setVisibility(View.VISIBLE);
            }
            return;
        }
        throw new IllegalStateException("VisibilityListener kind " + kind + " is not written");
    }
}
