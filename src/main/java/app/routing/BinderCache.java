/*
 * Process-wide map from string keys to binders. Each registered binder is linked to a death
 * recipient that drops its key once the binder dies.
 */
package app.routing;

import android.os.IBinder;
import android.os.RemoteException;

import app.utils.Logger2;

import java.util.HashMap;
import java.util.Map;

public class BinderCache {
    public static volatile BinderCache instance;
    public final Map<String, IBinder> binders = new HashMap<>();

    /**
     * Double-checked locking on the volatile field creates exactly one instance even when threads
     * race.
     */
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

    public void registerBinder(String key, IBinder binder) {
        binders.put(key, binder);
        // The binder is cached before linking. If linkToDeath throws because the binder is already
        // dead, the error is only logged and the entry stays in the map.
        try {
            binder.linkToDeath(new BinderDeathRecipient(this, key), 0);
        } catch (RemoteException e) {
            Logger2.e("Prinodor->BinderCache", e.toString());
        }
    }
}
