/*
 * Callback that receives a view together with its left, top, right and bottom bounds.
 */
package app.ui.listener;

import android.view.View;

public interface ViewLayoutListener {
    void onViewLaidOut(View view, int left, int top, int right, int bottom);
}
