/*
 * An abstract RecyclerView adapter base that keeps the scene rows in a public list and finds a row
 * by scene id. Subclasses supply the view holders and the binding.
 */
package zenmode;

import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter of the zen mode sound scenes, one SceneItem a row with its selected state. The
 * scene screen that would subclass it and bind its rows is not in the tree.
 */
public abstract class ZenModeSceneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The reference is final but the contents can change. Changing them does not notify the
     * adapter, so rows only update after a notify call.
     */
    public final List<SceneItem> sceneItems = new ArrayList<>();

    /** Position of the scene with the id in the adapter's list, or -1. */
    public static int findPosition(ZenModeSceneAdapter adapter, String sceneId) {
        for (int i = 0; i < adapter.sceneItems.size(); i++) {
            // TextUtils.equals treats two nulls as equal, so a null sceneId matches the first row
            // whose id is null. When ids repeat, the first match wins: ids a, b, b searched for
            // "b" give 1.
            if (TextUtils.equals(adapter.sceneItems.get(i).sceneId, sceneId)) {
                return i;
            }
        }
        return -1;
    }

    /** One scene row. */
    public static class SceneItem {
        public String sceneId;
        public boolean selected;
    }

    /** Callback of a scene whose action is cancelled (onCancel); its owner deselects the row. */
    public static class CancelCallback {
        /**
         * Kept so a cancel can reach the adapter's rows.
         */
        public final ZenModeSceneAdapter owner;

        public CancelCallback(ZenModeSceneAdapter owner) {
            this.owner = owner;
        }
    }
}
