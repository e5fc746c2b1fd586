/*
 * Extends PopupListWindow. Each call to show builds a new ListView over items, so changes made to
 * items before a show appear in it. The window is sized to its content and made interactive before
 * it drops below the anchor.
 */
package popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * A popup list whose entries carry a check mark: the caller fills {@link #items}, marks the chosen
 * one checked, and shows the list under an anchor view.
 */
public class CheckablePopupWindow extends PopupListWindow {
    public final ArrayList<PopupItem> items = new ArrayList<>();

    public CheckablePopupWindow(Context context) {
        super(context);
    }

    /** Shows the items as a list below the anchor. */
    public void show(View anchor) {
        // The context is inherited from PopupListWindow; a new list view is built on every call.
        ListView listView = new ListView(context);
        listView.setAdapter(new PopupListAdapter(context, items));
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setInteractive(true);
        showAsDropDown(anchor);
    }
}
