/*
 * Connects a config state's update notifications to a Subject that emits the query name, and maps
 * each emission to a freshly run query. query registers this object as a listener on the state and
 * returns the mapped stream; invoke receives net result codes and decides whether to call
 * fireEvent. fireEvent sets subscribed, after which plain loaded or failed notifications no longer
 * emit. Subscribing may emit at once if the state already has a result, and disposing removes this
 * object from the state's listeners.
 */
package app.config.file

import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import app.cloudconfig2.CloudConfigInstance
import app.common.isChanged
import app.common.isFailed
import app.common.isLoaded
import app.config.QueryParams
import app.rx.ErrorObserver
import app.rx.Scheduler
import app.rx.Subject

class ConfigObservable<T> constructor(cloudConfig: CloudConfigInstance, queryName: String) : BaseObservable<T>(cloudConfig, queryName),
        (Any?) -> Unit, ErrorObserver {

    /**
     * Once true, invoke emits only for changed states or the first-arrival case.
     */
    val subscribed = AtomicBoolean(false)
    val state = cloudConfig.updater.configStore.createState(queryName)
    /**
     * On subscribe: after initialization, emit if a load or failure already happened; before it,
     * only a change or failure emits, otherwise emission waits for invoke.
     */
    val observable = Subject<String>({
        val netResult = state.netResult
        if (cloudConfig.initialized.get()) {
            if (netResult.isLoaded() || netResult.isFailed()) {
                fireEvent("onConfigSubscribed, fireEvent user localResult ${
                state.describe()
                }")
            }
        } else if (netResult.isChanged() || netResult.isFailed()) {
            fireEvent("onConfigSubscribed, fireEvent with netResult $netResult")
        } else {
            cloudConfig.logger.debug(tag, "onConfigSubscribed, wait for Init ...")
        }

    }, {
        synchronized(state.listeners) {
            state.listeners.remove(this)
        }
        cloudConfig.logger.debug(tag, "onDisposed, unregister current observable ... ")
    })

    override fun emitError(e: Throwable) {

        observable.error(e)
    }

    @Suppress("UNCHECKED_CAST")
    override fun <R> query(queryParams: QueryParams, resultAdapter: ResultAdapter): R {

        // Registering before the stream is built lets state changes reach invoke.
        state.register(this)

        val result = observable.observeOn(Scheduler.DEFAULT)
                .map<Any?> {
                    // Each emission reruns the query, so subscribers get current data rather than
                    // a cached result.
                    val r = executeQuery<Any?>(queryParams, resultAdapter)

                    // A null result, or a File with an empty name, is sent down the error channel
                    // and mapped to null.
                    if (r == null) {
                        emitError(IllegalStateException("未匹配到符合条件的数据"))
                        null
                    } else {
                        if (r is File) {
                            if(r.name.isNotEmpty()){
                                r
                            }else{
                                emitError(IllegalStateException("未匹配到符合条件的文件"))
                                null
                            }
                        } else {
                            r
                        }
                    }
                }
        return result as R
    }

    fun fireEvent(s: String) {

        observable.emit(queryName)
        subscribed.set(true)
        cloudConfig.logger.debug(tag, s)
    }

    override fun invoke(s: Any?) {

        // The argument must be a Number; anything else throws ClassCastException.
        val netResult = (s as Number).toInt()

        if (netResult.isChanged()) {
            // 不判断
            fireEvent("onConfigChanged, fireEvent with state: ${state.describe()}...")
        } else {
            val localResult = state.localResult
            // A code of at least 200 while the local result is one of these listed codes counts as
            // a first arrival and always emits.
            val firstTime = netResult >= 200 && localResult in listOf(-8, -3, -1, -11, -12)
            if (firstTime) {
                fireEvent("onConfigChanged, fireEvent with state: ${state.describe()}...")
            } else if (!cloudConfig.initialized.get() || subscribed.get()) {
                cloudConfig.logger.debug(tag, "onConfigStateChanged,  needn't fireEvent, state: ${state.describe()}")
            } else {
                // With fireUntilFetched set, a loaded state does not emit here, while a failed one
                // still does.
                if (netResult.isLoaded() && !cloudConfig.fireUntilFetched) {
                    fireEvent("onConfigLoaded, fireEvent for first time, state: ${state.describe()}")
                } else if (netResult.isFailed()) {
                    fireEvent("onConfigFailed, fireEvent for first time, state: ${state.failureState(true)}")
                } else {
                    cloudConfig.logger.debug(tag, "onConfigStateChanged,  need not fireEvent, state: ${state.describe()}")
                }
            }
        }
    }
}
