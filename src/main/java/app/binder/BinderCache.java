/*
 * Keeps one process-wide map from string keys to IBinder objects, created lazily by getInstance
 * with double-checked locking on the class so concurrent first callers share one instance.
 */
package app.binder;

import android.os.IBinder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BinderCache {
    public final Map<String, IBinder> binders;
    public volatile static BinderCache instance;

    public BinderCache() {
        binders = new ConcurrentHashMap<>();
        new ConcurrentHashMap<>();
    }

    public static BinderCache getInstance() {
        if (instance == null) {
            synchronized (BinderCache.class) {
                if (instance == null) {
                    instance = new BinderCache();
                }
            }
        }
        return instance;
    }
}
