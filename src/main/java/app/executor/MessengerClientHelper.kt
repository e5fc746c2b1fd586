/*
 * Client side of a Messenger request channel, plus a synchronous ContentProvider query path.
 * listen and send build a Message with this process id in arg1 and a fresh callback id in arg2,
 * queue it, and store a FutureCallback under that id. flushPending sends the queue only once
 * serviceConnection holds a service Messenger, so requests made before binding wait. Replies
 * arrive on clientMessenger and are settled through handleReply. pendingCallbacks and
 * pendingMessages are shared across threads and touched only under lock.
 */
package app.executor

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.util.SparseArray
import app.event.ServiceStateEvent
import ixsalin.FeatureFlags
import app.utils.AppContext
import app.utils.Logger2
import java.util.LinkedList
import java.util.Queue
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import java.util.function.Function

/**
 * 一些帮助客户端与服务器交互的方法
 */
object MessengerClientHelper {
    /**
     * Entry in pendingCallbacks: code is the request id (Message.what). A null callback marks a
     * one-shot send that completes on the first reply; a callback returning false keeps the entry
     * listening.
     */
    data class FutureCallback(
            val code: Int,
            val future: CompletableFuture<Bundle>,
            val callback: Handler.Callback?
    )

    /**
     * Future keyed by the listen id (arg2). Cancelling it also asks the service to stop, but only
     * when super.cancel succeeds, so a future already finished sends nothing.
     */
    class CancelableFuture(val listenId: Int) : CompletableFuture<Bundle>() {
        override fun cancel(mayInterruptIfRunning: Boolean): Boolean {
            Logger2.i("MelodyMessengerClientHelper", "cancelFuture $listenId")
            if (super.cancel(mayInterruptIfRunning)) {
                stopListening(listenId)
                return true
            }
            return false
        }
    }

    @JvmField
    val sequence = AtomicInteger(0)
    @JvmField
    val pid = android.os.Process.myPid()
    private val callbackIdCounter = AtomicInteger(0)
    @JvmField
    val lock = Any()
    @JvmField
    val pendingCallbacks = SparseArray<FutureCallback>()
    /**
     * FIFO queue, so queued messages are sent in the order listen added them.
     */
    private val pendingMessages: Queue<Message> = LinkedList<Message>()

    private var serviceMessenger: Messenger? = null
    private val baseUri: Uri by lazy {
        Uri.parse("content://${AppContext.context.packageName}.alive.RepositoryProvider")
    }
    @JvmField
    var pendingUnbind: Runnable? = null
    /**
     * Set as replyTo on every outgoing message, so replies are handled on
     * MessengerThreadHelper.looper.
     */
    @JvmField
    val clientMessenger: Lazy<Messenger> = lazy {
        Messenger(Handler(MessengerThreadHelper.looper, MessageHandler.RESPONSE_HANDLER))
    }
    @JvmField
    val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            Logger2.d("MelodyMessengerClientHelper", "onServiceConnected $name")
            serviceMessenger = Messenger(service)
            // Flushing after the messenger is set sends everything queued while unbound.
            flushPending()
            ServiceEvents.post(ServiceStateEvent(true))
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            Logger2.d("MelodyMessengerClientHelper", "onServiceDisconnected $name")
            // Later requests stay in pendingMessages until the next connection; pendingCallbacks
            // is left as is.
            serviceMessenger = null
            ServiceEvents.post(ServiceStateEvent(false))
        }
    }

    /**
     * 取消某一个方法，带有监听的功能
     */
    fun stopListening(requestId: Int) {
        // requestId here is the listen id used as the pendingCallbacks key. Plain sends and
        // missing entries return early; otherwise request 1001 carries the id, and
        // ListenFutureRemover drops the entry once that request finishes or fails.
        val callback: FutureCallback?
        synchronized(lock) {
            callback = pendingCallbacks[requestId]
            if (callback?.callback == null) {
                return
            }
        }
        Logger2.d("MelodyMessengerClientHelper", "stopListen $requestId")
        val bundle = Bundle()
        bundle.putInt("value", requestId)
        send(1001, bundle).run {
            whenComplete(ListenFutureRemover(requestId))
        }
    }

    /**
     * Returns the request codes, not listen ids, of every pending entry, plain sends included,
     * sorted ascending; a code appears once per pending entry.
     */
    fun getListeningIds(): List<Int> {
        val ids = LinkedList<Int>()
        synchronized(lock) {
            for (i in 0 until pendingCallbacks.size()) {
                ids.add(pendingCallbacks.valueAt(i).code)
            }
        }
        if (ids.size > 1) {
            ids.sort()
        }
        return ids
    }

    /**
     * 提供消息，监听某一个方法
     */
    fun listen(requestId: Int, args: Bundle?, callback: Handler.Callback?): CompletableFuture<Bundle> {
        val msg = Message.obtain()
        msg.what = requestId
        msg.arg1 = pid
        msg.arg2 = callbackIdCounter.incrementAndGet()
        msg.data = args
        msg.replyTo = clientMessenger.value
        Logger2.d("MelodyMessengerClientHelper", "listen $requestId id=${msg.arg1}_${msg.arg2}")
        val future = CancelableFuture(msg.arg2)
        val holder = FutureCallback(requestId, future, callback)
        Logger2.v("MelodyMessengerClientHelper", "offerMessage ${msg.what} id=${msg.arg1}_${msg.arg2}")
        // The holder is stored before flushPending, so a reply to this message always finds its
        // entry.
        synchronized(lock) {
            pendingMessages.offer(msg)
            pendingCallbacks.put(msg.arg2, holder)
        }
        flushPending()
        return future
    }

    /**
     * 向ContentProvider发起请求
     */
    fun query2(context: Context, requestId: Int, params: Map<String, String>? = null): Cursor? {
        val uriBuilder = baseUri.buildUpon()
        uriBuilder.appendEncodedPath(requestId.toString())
        if (!params.isNullOrEmpty()) {
            params.forEach {
                uriBuilder.appendQueryParameter(it.key, it.value)
            }
        }
        val uri = uriBuilder.build()
        // When this flag is false no query runs and null is returned; otherwise the provider's
        // cursor, possibly null, is returned after logging the elapsed milliseconds.
        if (FeatureFlags.isBasicFunctionsAccepted()) {
            val timestamp = System.nanoTime()
            val cursor = context.contentResolver.query(uri, null, null, null, null)
            Logger2.d("MelodyMessengerClientHelper", "query $requestId time=${TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - timestamp)} params=${Logger2.mask(params.toString())}")
            return cursor
        } else {
            Logger2.i("MelodyMessengerClientHelper", "query $requestId failed ${Logger2.mask(uri.toString())}")
        }
        return null
    }

    /**
     * 向ContentProvider发起请求，获取返回值
     * 映射表的使用要特别注意
     */
    fun <T> queryValue(context: Context, requestId: Int, params: Map<String, String>? = null, mapper: Function<String, T>): T? {
        // Maps every row, then keeps the first; null means no cursor, no rows, or a mapper that
        // returned null for the first row.
        return queryList(context, requestId, params, mapper).firstOrNull()
    }

    /**
     * 向ContentProvider发起请求，获取列表返回值
     * 映射表的使用要特别注意
     */
    fun <T> queryList(context: Context, requestId: Int, params: Map<String, String>? = null, mapper: Function<String, T>): List<T> {
        // use closes the cursor on every path; each row's value column goes to mapper, with a null
        // string passed as an empty one.
        val cursor = query2(context, requestId, params)
        if (cursor != null) {
            cursor.use {
                if (!it.moveToFirst()) {
                    return emptyList()
                }
                val result = ArrayList<T>(it.count)
                val index = it.getColumnIndex("value")
                do {
                    val json: String = it.getString(index) ?: ""
                    result.add(mapper.apply(json))
                } while (it.moveToNext())
                return result
            }
        }
        return emptyList()
    }

    fun send(requestId: Int, request: Bundle?): CompletableFuture<Bundle> {
        // A listen without a callback, so the first reply completes the future.
        return listen(requestId, request, null)
    }

    private fun flushPending() {
        // Without a service messenger the queue is left intact for onServiceConnected to drain.
        val messenger = serviceMessenger ?: return
        while (true) {
            val msg: Message?
            synchronized(lock) {
                msg = pendingMessages.poll()
            }
            if (msg == null) {
                return
            }
            // Sends go through the messenger thread's handler, so they never block the caller;
            // androidx.window.layout.DeferredPayloadAction kind 3 sets the reply messenger and sends.
            MessengerThreadHelper.handler.post(androidx.window.layout.DeferredPayloadAction(msg, messenger, 3))
        }
    }

    /**
     * Returns true when the future was already done or this call settled it, and false when the
     * callback returned false and the entry keeps listening. A null callback counts as accepting.
     * An error string fails the future with a MelodyException carrying errorCode (default 0);
     * otherwise the reply Bundle completes it.
     */
    fun handleReply(holder: FutureCallback, msg: Message): Boolean {
        return if (holder.future.isDone) {
            Logger2.i("MelodyMessengerClientHelper", "handleCallback already done ${msg.what} id=${msg.arg1}_${msg.arg2}")
            true
        } else {
            if (holder.callback?.handleMessage(msg) != false) {
                msg.data.classLoader = MessengerClientHelper::class.java.classLoader
                val error = msg.data.getString("3d4f1d70")
                if (error != null) {
                    val code = msg.data.getInt("errorCode", 0)
                    Logger2.i("MelodyMessengerClientHelper", "handleCallback completeExceptionally ${msg.what} id=${msg.arg1}_${msg.arg2} code=$code message=${Logger2.mask(error)}")
                    holder.future.completeExceptionally(MelodyException.newExceptionWithCode(error, code))
                } else {
                    Logger2.i("MelodyMessengerClientHelper", "handleCallback complete ${msg.what} id=${msg.arg1}_${msg.arg2}")
                    holder.future.complete(msg.data)
                }
            } else {
                Logger2.i("MelodyMessengerClientHelper", "handleCallback callback ${msg.what} id=${msg.arg1}_${msg.arg2}")
                false
            }
        }
    }
}
