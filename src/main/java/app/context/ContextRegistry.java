/*
 * Holds the current Context and a set of listeners. Duplicate listeners are ignored, and iterating
 * the set sees a snapshot.
 */
package app.context;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class ContextRegistry {
    public volatile Context context;
    public final Set<ContextListener> listeners = new CopyOnWriteArraySet<>();

    public ContextRegistry() {
    }
}
