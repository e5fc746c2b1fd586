/*
 * A Runnable with two modes chosen by kind. Mode 0 restores a view's visibility from the Integer
 * saved under the melody_ui_tag_view_visibility tag, and does nothing when the tag is missing or
 * not an Integer. Any other kind treats the target as the activity and dismisses its dialog.
 */
package com.oplus.melody.component.discovery;

import android.view.View;

import com.ixlalor.twspods.R;

public final class VisibilityRestoreRunnable implements Runnable {
    public final int kind;

    public final Object target;

    public VisibilityRestoreRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // The target's type must match kind, or this cast, or the one in the default
                // branch, throws ClassCastException.
                View view = (View) this.target;
                Object tag = view.getTag(R.id.melody_ui_tag_view_visibility);
                if (tag instanceof Integer) {
                    view.setVisibility((Integer) tag);
                    return;
                }
                return;
            default:
                ((DiscoveryDialogActivity) this.target).dismissDialog();
                return;
        }
    }
}
