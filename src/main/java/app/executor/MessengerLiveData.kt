/*
 * LiveData fed by a Messenger listen. onActive registers a callback that maps each reply's value
 * entry through mapper, caches it and posts it; onInactive cancels the future, which asks the
 * service to stop. The cache, not LiveData's own field, backs getValue, so a read right after a
 * reply sees the new mapping before the posted value reaches observers.
 */
package app.executor

import android.os.Bundle
import android.os.Handler
import androidx.lifecycle.LiveData
import app.utils.JsonUtils
import app.utils.Logger2
import java.lang.reflect.Type
import java.util.concurrent.CompletableFuture
import java.util.function.Function

/**
 * 封装获取数据的方法，通过Messenger
 */
class MessengerLiveData<T> : LiveData<T> {
    private var cachedValue: T? = null
    @JvmField
    val requestId: Int
    private val args: Bundle?
    @JvmField
    val mapper: Function<Any?, T>
    private val onActiveCallback: Runnable?
    private val onInactiveCallback: Runnable?
    private var future: CompletableFuture<Bundle>? = null

    constructor(requestId: Int, args: Bundle?, mapper: Function<Any?, T>) {
        this.requestId = requestId
        this.args = args
        this.mapper = mapper
        onActiveCallback = null
        onInactiveCallback = null
    }

    constructor(requestId: Int, args: Bundle?, mapper: Function<Any?, T>, onActive: Runnable?, onInactive: Runnable?) {
        this.requestId = requestId
        this.args = args
        this.mapper = mapper
        onActiveCallback = onActive
        onInactiveCallback = onInactive
    }

    /**
     * Treats the raw value as a JSON string and parses it to type.
     */
    constructor(requestId: Int, args: Bundle?, type: Type) : this(requestId, args, Function<Any?, T> { JsonUtils.fromJson<T>(it as String?, type) })

    /**
     * Passes the raw Bundle value through with an unchecked cast.
     */
    @Suppress("UNCHECKED_CAST")
    constructor(requestId: Int) : this(requestId, null, Function<Any?, T> { it as T })

    /** The newest mapping, which getValue returns; a local edit sets it before posting the value. */
    var currentValue: T?
        get() = cachedValue
        set(value) {
            // Sets only the cache; observers are not notified.
            cachedValue = value
        }

    /** Public, so that a local edit can publish its mapping on the main thread. */
    public override fun setValue(value: T?) {
        cachedValue = value
        super.setValue(value)
    }

    override fun getValue(): T? {
        return cachedValue
    }

    /**
     * Each activation opens a new listen; returning false from the callback makes handleReply
     * leave the future pending so the listen stays open.
     */
    override fun onActive() {
        Logger2.i("MelodyMessengerClientLiveData", "onActive $requestId")
        onActiveCallback?.run()
        // 收到的数据经 mapper 转换后发布，返回 false 保持监听
        future = MessengerClientHelper.listen(requestId, args, Handler.Callback { msg ->
            cachedValue = mapper.apply(msg.data.get("value"))
            postValue(cachedValue)
            false
        })
    }

    /**
     * Cancelling sends the stop request only if the future had not already finished.
     */
    override fun onInactive() {
        future?.cancel(true)
        onInactiveCallback?.run()
        Logger2.i("MelodyMessengerClientLiveData", "onInactive $requestId")
    }

    companion object {
        const val DEFAULT_ID = 0
    }
}
