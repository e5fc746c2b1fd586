/*
 * Base for the rows of the device detail list. Each subclass supplies the view the list places in
 * its row, while corner style and destruction default to doing nothing. DetailDataBinder sets the
 * corners by position and calls onDestroy when a row leaves its list.
 */
package app.detail3;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;

/**
 * An item of the device detail page: one view of the list, with the page's view model and
 * lifecycle.
 */
public abstract class BaseDetailItem implements DetailLifecycleListener {
    /** The card corners of an item, by its place in the list. */
    public enum BackgroundType {
        BACKGROUND_WITH_ALL_RADIUS, BACKGROUND_WITH_NO_RADIUS, BACKGROUND_WITH_UP_RADIUS, BACKGROUND_WITH_DOWN_RADIUS
    }

    /**
     * Subclasses set these shared references themselves; the base class never assigns or reads
     * them.
     */
    protected Context mContext;
    protected NoiseSelectArgs mViewModel;
    protected LifecycleOwner mLifecycleOwner;

    /** The view the list shows for this item. */
    public abstract View getItemView();

    /**
     * Ignores the corner style unless a subclass overrides it.
     */
    public void setBackgroundType(BackgroundType backgroundType) {
    }

    /**
     * DetailDataBinder calls this when the item's name drops out of the function list. The default
     * does nothing.
     */
    @Override
    public void onDestroy() {
    }
}
