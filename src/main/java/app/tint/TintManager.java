/*
 * Per-context tint helper backed by static state: a weak map of instances keyed by Context, a
 * shared LRU cache of color filters, and SRC_IN as the tint mode.
 */
package app.tint;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.SparseArray;

import androidx.collection.LruCache;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class TintManager {


    /**
     * Capacity counts entries, since the default LruCache size of each entry is 1.
     */
    public static class ColorFilterCache extends LruCache<Integer, PorterDuffColorFilter> {
        public ColorFilterCache(int i) {
            super(i);
        }
    }

    public static final PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;
    /**
     * Weak keys let a Context be garbage-collected while it is used as a key.
     */
    public static final WeakHashMap<Context, TintManager> instances = new WeakHashMap<>();

    public static final ColorFilterCache colorFilterCache = new ColorFilterCache(6);
    public final WeakReference<Context> context;
    /**
     * Null until something assigns it.
     */
    public SparseArray<ColorStateList> tintLists;

    public TintManager(Context context2) {
        this.context = new WeakReference<>(context2);
    }

}
