package popup;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * <p>A item for {@link PopupListAdapter}.</p>
 */
public class PopupItem {
    public Drawable icon;
    public String title;
    public boolean hasCheckBox;
    public boolean checked;
    public boolean expandable;
    public boolean enabled;

    /**
     * -1 means use the adapter's normal text color; any other value is applied as a color.
     */
    public int textColor = -1;

    /**
     * <p>The dot type for item</p>
     * -1(default): the item has no dot
     * 0: the item has small dot
     * other number: the item has number dot, number = pointNumber
     */
    public int pointNumber = -1;

    /**
     * The item show what listed in children
     */
    public ArrayList<PopupItem> children;

    /**
     * The whole info of a item
     *
     * @param icon        item's icon
     * @param title       item's title
     * @param hasCheckBox whether to display check box
     * @param checked     whether to checked
     * @param pointNumber The hint dot type
     * @param enabled     whether the item is enabled
     * @param children    The item show what listed in children
     */
    public PopupItem(Drawable icon, String title, boolean hasCheckBox, boolean checked, int pointNumber, boolean enabled,
              ArrayList<PopupItem> children) {
        this.icon = icon;
        this.title = title;
        this.hasCheckBox = hasCheckBox;
        this.checked = checked;
        this.enabled = enabled;
        this.pointNumber = pointNumber;
        this.children = children;
    }

    /**
     * True when children is non-empty or expandable is set; an empty children list alone is not
     * enough.
     */
    public boolean hasSubItems() {
        return (children != null && children.size() > 0) || expandable;
    }
}
