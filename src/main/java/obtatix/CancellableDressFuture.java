/*
 * A future that ties a LiveData observer's life to its own: observe registers the observer on the
 * main thread, and a completion hook removes it there.
 */
package obtatix;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.CompletableFuture;

import app.executor.ThreadPools;

/**
 * The result of applying a dress to the earphones: it completes from the tone transfer state
 * (UpgradeStateObserver), and stops observing that state once it is done or cancelled.
 */
public class CancellableDressFuture extends CompletableFuture<Object> {
    private final LiveData<?> mState;
    private Observer mObserver;

    public CancellableDressFuture(LiveData<?> state) {
        this.mState = state;
    }

    /** Starts observing the transfer state with the observer. */
    public void observe(Observer observer) {
        this.mObserver = observer;
        ThreadPools.MainAndSerialExecutors.mainThreadExecutor.execute(() -> {
            // Skips registration when the future finished before the posted task ran, so no
            // observer is left behind.
            if (!isDone()) {
                this.mState.observeForever(observer);
            }
        });
        // Runs on every completion, cancel included, so the observer is always removed. LiveData
        // requires observers to be added and removed on the main thread, hence the post. Both
        // tasks go to the same executor, so the add (or its skip) comes first.
        whenComplete((result, error) -> ThreadPools.MainAndSerialExecutors.mainThreadExecutor.execute(() -> this.mState.removeObserver(observer)));
    }
}
