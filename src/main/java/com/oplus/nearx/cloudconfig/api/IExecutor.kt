package com.oplus.nearx.cloudconfig.api

/**observable executor. */
interface IExecutor<In, Out> {

    /**
     * Runs a executor synchronously.
     * The result will returned immediately,
     */
    fun execute(): Out?

    /**
     * cancel current executor
     */
    fun cancel()

    /**
     * executor has been enqueued or executed
     * @return true executed,otherwise false
     */
    fun isExecuted(): Boolean

    /**
     * Runs a executor asynchronously with given callback.
     */
    fun enqueue(callback: Callback<Out>)
}
