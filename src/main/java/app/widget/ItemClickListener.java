/*
 * Callback interface that receives the clicked view and an int for an item click.
 */
package app.widget;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, int i);
}
