/*
 * Death callback tied to one cache key: when the linked binder dies, binderDied removes that key
 * from the cache's map and logs it. The system calls it on a binder thread.
 */
package app.routing;

import android.os.IBinder;

import app.utils.Logger2;

public final class BinderDeathRecipient implements IBinder.DeathRecipient {
    public final BinderCache cache;
    public final String binderKey;

    @Override // android.os.IBinder.DeathRecipient
    public final void binderDied() {
        this.cache.binders.remove(this.binderKey);
        Logger2.d("Prinodor->BinderCache", "unregister cached binder： " + this.binderKey);
    }

    public BinderDeathRecipient(BinderCache binderCache, String str) {
        this.cache = binderCache;
        this.binderKey = str;
    }
}
