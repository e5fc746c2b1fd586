/*
 * Pushes values to a list of subscriptions, each of which delivers directly or through its owner's
 * scheduler. A new subscription is added before onSubscribe runs, so a value handed over while
 * subscribing reaches it. Entries made by subscribeOnce remove themselves on their first delivery.
 */
package com.oplus.nearx.cloudconfig.observable

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A value source of the cloud config: invoking it hands the value to every subscriber, onError
 * hands them the failure. onSubscribe runs for each new subscriber; onDispose runs once the last
 * subscriber is gone. map and observeOn/subscribeOn make derived observables.
 */
class Observable<T> private constructor(
    private val onSubscribe: OnSubscribe<T>,
    private val onDispose: (() -> Unit)?
) : (T) -> Unit {

    private val subscribers = CopyOnWriteArrayList<Subscription<T>>()
    private var scheduler: Scheduler? = null

    /**
     * CopyOnWriteArrayList iterates over a snapshot. A subscriber added during delivery misses
     * this value, and one removed part-way through is guarded by its done flag.
     */
    override fun invoke(value: T) {
        subscribers.forEach { it.next(value) }
    }

    fun onError(throwable: Throwable) {
        subscribers.forEach { it.error(throwable) }
    }

    /** Values and failures reach the subscribers on the scheduler's threads. */
    fun observeOn(scheduler: Scheduler): Observable<T> = map { it }.also { it.scheduler = scheduler }

    fun subscribeOn(scheduler: Scheduler): Observable<T> = observeOn(scheduler)

    /** An observable of the transformed values; it subscribes here once, when first subscribed. */
    fun <R> map(transform: (T) -> R): Observable<R> {
        val source = this
        var mapped: Observable<R>? = null
        val subscribed = AtomicBoolean(false)
        mapped = create(OnSubscribe { _ ->
            if (subscribed.compareAndSet(false, true))
                source.subscribe({ mapped?.invoke(transform(it)) }, { mapped?.onError(it) })
        })
        return mapped
    }

    fun subscribe(onNext: (T) -> Unit, onError: ((Throwable) -> Unit)? = null) {
        add(Subscription(this, onNext, onError, false))
    }

    /** The subscriber is removed after its first value or failure. */
    fun subscribeOnce(onNext: (T) -> Unit, onError: ((Throwable) -> Unit)? = null) {
        add(Subscription(this, onNext, onError, true))
    }

    private fun add(subscription: Subscription<T>) {
        subscribers.add(subscription)
        // The first value goes only to this subscription, not to the others already in the list.
        onSubscribe.call { subscription.next(it) }
    }

    private fun remove(subscription: Subscription<T>) {
        // onDispose fires only when a removal actually happened and emptied the list.
        if (subscribers.remove(subscription) && subscribers.isEmpty()) {
            onDispose?.invoke()
        }
    }

    private class Subscription<T>(
        val owner: Observable<T>,
        val onNext: (T) -> Unit,
        val onError: ((Throwable) -> Unit)?,
        val once: Boolean
    ) {
        private val done = AtomicBoolean(false)

        fun next(value: T) = deliver { onNext(value) }

        fun error(throwable: Throwable) = deliver { onError?.invoke(throwable) }

        private fun deliver(action: () -> Unit) {
            // compareAndSet lets at most one delivery through for a once subscription, even when
            // values arrive on several threads.
            if (once && !done.compareAndSet(false, true)) return
            // Removal comes before the action, so onDispose may run before the last value is
            // handled.
            if (once) owner.remove(this)
            val scheduler = owner.scheduler
            // The scheduler is read at delivery time; without one, the action runs on the caller's
            // thread.
            if (scheduler == null) action() else scheduler.execute(Runnable { action() })
        }
    }

    companion object {
        @JvmStatic
        fun <T> create(onSubscribe: OnSubscribe<T>, onDispose: (() -> Unit)? = null): Observable<T> =
            Observable(onSubscribe, onDispose)
    }
}
