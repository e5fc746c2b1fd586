/*
 * Callback contract for a click on one row of an adapter-backed list.
 */
package popup;

import android.view.View;
import android.widget.AdapterView;

public interface ItemClickListener {

    void onItemClick(AdapterView<?> parent, View view, int position, long id);
}
