/*
 * Callback that receives a view's text along with start, count and type values.
 */
package app.ui.listener;

import android.view.View;

public interface ViewTextLayoutListener {
    void onTextLaidOut(View view, CharSequence text, int start, int count, int type);
}
