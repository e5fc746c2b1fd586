/*
 * Carries the dialog holder from sendScene to the GuideUiTask that it posts.
 */
package com.oplus.melody.ui.component.detail.zenmode.scene;

/**
 * Holds the scene send dialog whose result GuideUiTask's scene case posts (ActionRunnable case 3).
 * No caller in the tree creates that case.
 */
public final class ZenSceneHolder {
    public ZenSceneDialogHolder presenter;
}
