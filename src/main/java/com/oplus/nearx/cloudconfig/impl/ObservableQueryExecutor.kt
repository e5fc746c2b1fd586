/*
 * Wraps a config query in an observable that emits once the config's trace state shows data is
 * ready or has failed. queryEntities registers the executor as a trace observer, and invoke(state)
 * decides whether a state change pushes the config code through messaging. Each emission is mapped
 * on the io scheduler into a fresh realQuery result, and a null result or exception state is sent
 * as an error instead. firedEvent records the first emission, so later existing or failed states
 * stay quiet.
 */
package com.oplus.nearx.cloudconfig.impl

import com.oplus.nearx.cloudconfig.CloudConfigCtrl
import com.oplus.nearx.cloudconfig.bean.ConfigTrace
import com.oplus.nearx.cloudconfig.bean.EntityQueryParams
import com.oplus.nearx.cloudconfig.bean.isExist
import com.oplus.nearx.cloudconfig.bean.isFailed
import com.oplus.nearx.cloudconfig.bean.isSuccess
import com.oplus.nearx.cloudconfig.observable.Observable
import com.oplus.nearx.cloudconfig.observable.OnErrorSubscriber
import com.oplus.nearx.cloudconfig.observable.OnSubscribe
import com.oplus.nearx.cloudconfig.observable.Scheduler
import com.oplus.nearx.cloudconfig.util.ConfigCodeException
import j6.b_2
import java.util.concurrent.atomic.AtomicBoolean

internal class ObservableQueryExecutor<T>(
    private val cloudConfig: CloudConfigCtrl,
    configCode: String
) : QueryExecutor<T>(cloudConfig, configCode), (Int) -> Unit, OnErrorSubscriber {

    /**
     * Once set, invoke emits only for success or exception states.
     */
    private val firedEvent = AtomicBoolean(false)
    private val trace = cloudConfig.trace(configCode)

    /**
     * On subscribe, emit at once if the state already allows it: when initialized, an existing or
     * failed state; before init, a success or failed state; otherwise wait for invoke.
     */
    private val messaging = Observable.create<String>(OnSubscribe<String> {
        val state = trace.state
        if (cloudConfig.isInitialized) {
            if (isExist(state) || isFailed(state)) {
                invokeAndSet("onConfigSubscribed, fireEvent user localResult " + trace.errorInfo())
            }
        } else if (isSuccess(state) || isFailed(state)) {
            invokeAndSet("onConfigSubscribed, fireEvent with netResult $state")
        } else {
            b_2.j(cloudConfig.logger, TAG, "onConfigSubscribed, wait for Init ...")
        }
    }, {
        trace.unregisterObserver(this)
        b_2.j(cloudConfig.logger, TAG, "onDisposed, unregister current observable ... ")
    })

    private fun invokeAndSet(from: String) {
        messaging(configCode)
        firedEvent.set(true)
        b_2.j(cloudConfig.logger, TAG, from)
    }

    override fun onError(throwable: Throwable) {
        messaging.onError(throwable)
    }

    override fun <R> queryEntities(queryParams: EntityQueryParams, adapter: IDataWrapper): R {
        return messaging.run {
            trace.registerObserver(this@ObservableQueryExecutor)
            return@run observeOn(Scheduler.io()).map {
                var result: R? = realQuery(queryParams, adapter)

                // The error goes onto the stream and null is still returned as the mapped value.
                if (result == null || trace.isException(trace.state)) {
                    onError(ConfigCodeException(trace.errorInfo(), trace.currStep))
                    result = null
                }
                return@map result as R
            } as R
        }
    }

    override fun invoke(state: Int) {
        if (isSuccess(state) || trace.isException(state)) {
            invokeAndSet("onConfigChanged, fireEvent with state: ${trace.errorInfo()}...")
        } else if (!cloudConfig.isInitialized || firedEvent.get()) {
            b_2.j(
                cloudConfig.logger,
                TAG,
                "onConfigStateChanged,  needn't fireEvent, state: ${trace.errorInfo()}"
            )
        } else {
            // With fireUntilFetched set, locally existing data is not emitted, and only a failed
            // state fires before success.
            if (isExist(state)
                && !cloudConfig.fireUntilFetched) {
                invokeAndSet("onConfigLoaded, fireEvent for first time, state: ${trace.errorInfo()}")
            } else {
                if (isFailed(state)) {
                    invokeAndSet("onConfigFailed, fireEvent for first time, state: ${trace.errorInfo(true)}")
                } else {
                    b_2.j(cloudConfig.logger, TAG, "onConfigStateChanged,  need not fireEvent, state: ${trace.errorInfo()}")
                }
            }
        }
    }
}
