/*
 * Wraps an Executor so that observables can hand delivery off; the only instance is one cached
 * pool of daemon threads.
 */
package com.oplus.nearx.cloudconfig.observable

import java.util.concurrent.Callable
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * Where an observable delivers its values: io() is a shared background pool.
 */
class Scheduler private constructor(private val executor: Executor) {

    fun execute(task: Runnable) {
        executor.execute(task)
    }

    companion object {
        /**
         * Threads are created on demand and idle ones are reused; as daemons, they do not keep the
         * process alive.
         */
        private val IO = Scheduler(Executors.newCachedThreadPool { r ->
            Thread(r, "CloudConfig-io").apply { isDaemon = true }
        })

        @JvmStatic
        fun io(): Scheduler = IO

        /** Runs the task on the io pool. */
        @JvmStatic
        fun <T> executeIO(task: Callable<T>) {
            // The task's result is dropped.
            IO.execute(Runnable { task.call() })
        }
    }
}
