/*
 * Keeps a LiveData value in step with a Room query. An InvalidationTracker observer on the given
 * tables reacts to their changes on the main thread. While observers are active, a refresh calls
 * the callable and posts its result, on the transaction executor when inTransaction is set and
 * otherwise on the query executor. Three atomic flags coordinate this: invalid means a recompute
 * is owed, computing lets only one thread compute at a time, and registered adds the tracker
 * observer once, on the first refresh. onActive puts this object in the container's set and starts
 * a refresh, and onInactive takes it out.
 */
package app.task;

import android.annotation.SuppressLint;

import androidx.lifecycle.LiveData;

import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.room.InvalidationLiveDataContainer;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;

public class ComputableLiveData<T> extends LiveData<T> {
    /**
     * Starts true, so the first activation computes a value even before any table has changed.
     */
    public final AtomicBoolean invalid;
    public final AtomicBoolean computing;
    public final AtomicBoolean registered;
    public final Callable<T> computeFunction;
    public final RoomDatabase database;
    public final Runnable invalidationRunnable;
    public final Runnable refreshRunnable;
    public final InvalidationTracker.Observer observer;
    public final InvalidationLiveDataContainer container;
    public final boolean inTransaction;

    @SuppressLint("RestrictedApi")
    public ComputableLiveData(RoomDatabase database, InvalidationLiveDataContainer container, boolean inTransaction, Callable<T> callable, String[] tableNames) {
        this.invalid = new AtomicBoolean(true);
        this.computing = new AtomicBoolean(false);
        this.registered = new AtomicBoolean(false);
        this.refreshRunnable = new Runnable() {
            @Override
            public void run() {
                boolean computed;
                // Register the table observer only once.
                if (ComputableLiveData.this.registered.compareAndSet(false, true)) {
                    InvalidationTracker presenter = ComputableLiveData.this.database.getInvalidationTracker();
                    ComputableLiveData computableLiveData = ComputableLiveData.this;
                    InvalidationTracker.Observer callback = computableLiveData.observer;
                    Objects.requireNonNull(presenter);
                    // The tracker gets the observer through a WeakObserver wrapper; the observer
                    // field on this object keeps the observer itself reachable.
                    presenter.addObserver(new InvalidationTracker.WeakObserver(presenter, callback));
                }
                do {
                    computed = false;
                    // A thread that loses this race leaves computed false and exits, so the thread
                    // already computing picks up its invalidation.
                    if (ComputableLiveData.this.computing.compareAndSet(false, true)) {
                        T t = null;
                        try {
                            // Recomputes until no new invalidation has arrived; only the last
                            // result is passed to postValue.
                            while (ComputableLiveData.this.invalid.compareAndSet(true, false)) {
                                try {
                                    t = ComputableLiveData.this.computeFunction.call();
                                    computed = true;
                                } catch (Exception e2) {
                                    // The callable's failure is rethrown unchecked. invalid was
                                    // already reset, so nothing recomputes until the next table
                                    // change, though the finally block still clears computing.
                                    throw new RuntimeException("Exception while computing database live data.", e2);
                                }
                            }
                            if (computed) {
                                ComputableLiveData.this.postValue(t);
                            }
                        } finally {
                            ComputableLiveData.this.computing.set(false);
                        }
                    }
                } while ((computed) && ComputableLiveData.this.invalid.get());
            }
        };
        this.invalidationRunnable = new Runnable() {
            @Override
            public void run() {
                boolean active = ComputableLiveData.this.hasActiveObservers();
                // invalid is set even when inactive, so the next onActive() computes. A refresh is
                // scheduled only on the valid-to-invalid change, so repeated notices do not queue
                // duplicates.
                if (ComputableLiveData.this.invalid.compareAndSet(false, true) && active) {
                    (ComputableLiveData.this.inTransaction ? ComputableLiveData.this.database.getTransactionExecutor() : ComputableLiveData.this.database.getQueryExecutor()).execute(ComputableLiveData.this.refreshRunnable);
                }
            }
        };
        this.database = database;
        this.inTransaction = inTransaction;
        this.computeFunction = callable;
        this.container = container;
        this.observer = new InvalidationTracker.Observer(tableNames) {
            @Override // androidx.room.InvalidationTracker.Observer
            public void onInvalidated(Set<String> set) {
                // Both the active check and the flag change run on the main thread: directly when
                // already there, otherwise posted to it.
                ArchTaskExecutor runner = ArchTaskExecutor.getInstance();
                Runnable runnable = ComputableLiveData.this.invalidationRunnable;
                if (runner.isMainThread()) {
                    runnable.run();
                } else {
                    runner.postToMainThread(runnable);
                }
            }
        };
    }

    @Override // androidx.lifecycle.LiveData
    protected void onActive() {
        ((Set) this.container.mLiveDataSet).add(this);
        (this.inTransaction ? this.database.getTransactionExecutor() : this.database.getQueryExecutor()).execute(this.refreshRunnable);
    }

    @Override // androidx.lifecycle.LiveData
    protected void onInactive() {
        ((Set) this.container.mLiveDataSet).remove(this);
    }
}
