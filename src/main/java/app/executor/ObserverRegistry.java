/*
 * A process-wide registry of listeners, each registered for an event class. dispatchEvent delivers
 * an event to every listener whose class matches it, through the main-thread executor.
 */
package app.executor;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

import app.config2.ValueWrapper;

public final class ObserverRegistry {
    /**
     * Every read and write synchronizes on this list.
     */
    public static final LinkedList<ObserverEntry<?>> observers = new LinkedList<>();

    public static void dispatchEvent(ValueWrapper<?> event) {
        // Matches are copied under the lock and dispatched after it is released, so executor calls
        // never run while holding observers.
        final LinkedList<ObserverEntry<?>> toNotify = new LinkedList<>();
        synchronized(observers) {
            for (ObserverEntry<?> entry : observers) {
                // isInstance lets a listener for a superclass also receive subclass events.
                if (entry.eventType.isInstance(event)) {
                    toNotify.add(entry);
                }
            }
        }
        for (ObserverEntry<?> entry : toNotify) {
            entry.executor.execute(new androidx.window.layout.DeferredPayloadAction(entry, event, 2));
        }
    }

    public static <T extends ValueWrapper<?>> void addObserver(Consumer<T> observer, Class<T> eventType) {
        int cpuCount = ThreadPools.cpuCount;
        Executor executor  = ThreadPools.MainAndSerialExecutors.mainThreadExecutor;
        synchronized(observers) {
            for (ObserverEntry<?> entry : observers) {
                // Duplicates are detected by listener equality alone. Re-adding a listener for
                // another event type is ignored, and the first registration wins.
                if (entry.listener.equals(observer)) {
                    return;
                }
            }
            observers.add(new ObserverEntry<>(observer, eventType, executor));
        }
    }

    public static <T extends ValueWrapper<?>> void removeObserver(Consumer<T> observer) {
        synchronized(observers) {
            Iterator<ObserverEntry<?>> iterator = observers.iterator();
            while (iterator.hasNext()) {
                ObserverEntry<?> element = iterator.next();
                // Removes every entry whose listener equals the one given, not just the first.
                if (element.listener.equals(observer)) {
                    iterator.remove();
                }
            }
        }
    }

    public static final class ObserverEntry<T extends ValueWrapper<?>> {
        public final Consumer<T> listener;
        public final Executor executor;
        public final Class<T> eventType;

        public ObserverEntry(Consumer<T> observer, Class<T> eventType, Executor executor) {
            this.listener = observer;
            this.executor = executor;
            this.eventType = eventType;
        }
    }
}
