/*
 * Ties one scene send back to its fragment. sendScene creates one for each send and stores it as
 * the dialog waiting for the result.
 */
package com.oplus.melody.ui.component.detail.zenmode.scene;

/**
 * The scene send dialog of the zen scene screen: ActionRunnable case 3 closes it with the send
 * result and shows success or failure on the screen.
 */
public final class ZenSceneDialogHolder {
    public final ZenSceneFragment fragment;

    public ZenSceneDialogHolder(ZenSceneFragment fragment) {
        this.fragment = fragment;
    }
}
