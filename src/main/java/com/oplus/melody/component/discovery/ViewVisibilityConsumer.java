/*
 * Completion step that resets every view in the list to full opacity and gives it the stored
 * visibility. It ignores both the result and any throwable, so the views end in a definite state
 * even after a failed or cancelled animation.
 */
package com.oplus.melody.component.discovery;

import android.view.View;

import java.util.Iterator;
import java.util.List;
import java.util.function.BiConsumer;

public final class ViewVisibilityConsumer implements BiConsumer {
    public final int visibility;
    public final List<View> views;

    public ViewVisibilityConsumer(List list, int visibility) {
        this.views = list;
        this.visibility = visibility;
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        List<View> list = this.views;
        int visibility = this.visibility;
        Iterator<View> it = list.iterator();
        while (it.hasNext()) {
            View next = it.next();
            // Alpha is reset first, because a fade may have left the view partly or fully
            // transparent.
            next.setAlpha(1.0f);
            next.setVisibility(visibility);
        }
    }
}
