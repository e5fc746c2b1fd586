/*
 * Replies to incoming Messenger requests and keeps LiveData subscriptions for each caller. A reply
 * copies the request with Message.obtain, attaches a Bundle and posts a ReplyAndTrackTask to the
 * messenger handler. The error helpers build an error bundle and pass it to reply, while
 * replyWithFuture leaves the reply to completion callbacks. startListen and stopListenByPid change
 * the shared observers map only while holding its lock, and they attach or detach observers only
 * on the main-thread executor. checkKillMainProcess reschedules one delayed task on the messenger
 * handler, and toBundle wraps a single value under the key "value".
 */
package app.executor

import android.os.Bundle
import android.os.Message
import android.os.Parcelable
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import app.common.ToastUtils
import app.device2.SwitchingObserver
import app.executor.ThreadPools.MainAndSerialExecutors
import ixsalin.FeatureFlags
import app.utils.AppContext
import app.utils.JsonUtils
import app.utils.Logger2
import app.utils2.BleSupportChecker
import java.io.File
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import androidx.collection.ArrayMap

object MessengerServerHelper {
    /**
     * Keyed by "arg1_arg2" of the listening message; a new listen with the same key replaces the
     * stored holder and detaches the old observer.
     */
    @JvmField
    val observers = ArrayMap<String, ObserverHolder>()
    /**
     * Tags log lines so that a START entry can be matched with later entries for the same reply;
     * incrementAndGet keeps ids unique across threads.
     */
    private val messageCounter = AtomicInteger()
    /**
     * One task instance is kept so that a pending post can be removed before posting again;
     * repeated checks restart the 4-second delay instead of stacking.
     */
    private var killMainProcessTask: Runnable? = null

    /**
     * Keeps the exact observer instance so the same one can later be passed to removeObserver.
     */
    data class ObserverHolder(
        val data: LiveData<*>,
        val observer: Observer<Any?>
    )

    /**
     * Returns true straight away, before anything is sent; delivery happens later in
     * ReplyAndTrackTask, which gets the id and start time. Before the messenger looper is ready,
     * the post goes to the main handler.
     */
    fun reply(old: Message, data: Bundle?): Boolean {
        val splitTimeStart = System.nanoTime()
        val id = messageCounter.incrementAndGet()
        Logger2.info(
            "MelodyMessengerServerHelper",
            "reply $id START ${old.what} id=${old.arg1}_${old.arg2}"
        )
        /**
         * The copy keeps the request's what, arg1 and arg2, so the original message is left
         * unchanged; its data is then replaced by the given bundle, which may be null.
         */
        val message = Message.obtain(old)
        message.data = data
        MessengerThreadHelper.handler.post(ReplyAndTrackTask(old, message, id, splitTimeStart, 0))
        return true
    }

    fun replyWithErrorMessage(msg: Message, error: String, errorCode: Int): Boolean {
        with(msg) {
            Logger2.error(
                "MelodyMessengerServerHelper",
                "errorMessage code=$errorCode, msg=$error",
                null
            )
            // The bundle carries the error text and the numeric code under two separate keys.
            val body = ToastUtils.bundleOf(
                "3d4f1d70" to error,
                "errorCode" to errorCode
            )
            return reply(this, body)
        }
    }

    fun replyWithErrorCode(msg: Message, errorCode: Int): Boolean {
        with(msg) {
            // Only 400 and 404 get a name; for example 500 becomes "500 Unknown error".
            val errorMessage = when (errorCode) {
                400 -> "400: Bad Request"
                404 -> "404: Not Found"
                else -> "$errorCode Unknown error"
            }
            return replyWithErrorMessage(this, errorMessage, errorCode)
        }
    }

    fun replyWithError(msg: Message, error: String): Boolean {
        with(msg) {
            // A code of 0 is sent when the caller gives only text.
            return replyWithErrorMessage(this, error, 0)
        }
    }

    fun replyWithFuture(msg: Message, future: CompletableFuture<*>): Boolean {
        with(msg) {
            val id = messageCounter.incrementAndGet()
            Logger2.debug(
                "MelodyMessengerServerHelper",
                "complete $id START ${what} id=${arg1}_${arg2}"
            )
            // exceptionally is attached to the stage that thenAccept returns, so it sees a failed
            // future and also an exception thrown by the consumer.
            future.thenAccept(MessageOrDialogConsumer(id, this))
                .exceptionally(ErrorCompletionFunction(id, this))
            return true
        }
    }

    fun startListen(msg: Message, data: LiveData<*>): Boolean {
        with(msg) {
            // Example: arg1=1234 and arg2=7 give the key "1234_7".
            val key = "${arg1}_${arg2}"
            val uId = ToastUtils.identityCode(data)
            val observer = SwitchingObserver(uId, this, 1)
            Logger2.info(
                "MelodyMessengerServerHelper",
                "startListen ${what} key=$key at $uId"
            )
            // put returns the holder that was stored under the same key, or null if there was
            // none.
            val previous = synchronized(observers) {
                observers.put(key, ObserverHolder(data, observer))
            }
            unregisterListener(previous)
            // Both this post and the removal above go to the main-thread executor, and the removal
            // is posted first, so the old observer is detached before the new one attaches.
            MainAndSerialExecutors.mainThreadExecutor.execute {
                @Suppress("UNCHECKED_CAST")
                data.observeForever(observer as Observer<Any>)
            }
            return true
        }
    }

    /** Detaches the observer of a holder taken out of [observers], on the main thread. */
    fun unregisterListener(holder: Any?) {
        // null, or anything that is not a holder, is ignored.
        val stored = holder as? ObserverHolder ?: return
        MainAndSerialExecutors.mainThreadExecutor.execute {
            @Suppress("UNCHECKED_CAST")
            stored.data.removeObserver(stored.observer as Observer<Any>)
        }
    }

    fun stopListenByPid(pid: Int) {
        Logger2.info("MelodyMessengerServerHelper", "stopListenByPid pid=$pid")
        // Observer keys start with the caller's pid
        val prefix = "${pid}_"
        // filter copies the matching keys into a new list before map removes them, so the key set
        // is not changed while it is being iterated. With pid 12, "12_3" matches but "123_3" does
        // not, because of the underscore.
        val list = synchronized(observers) {
            observers.keys
                .filter { it.startsWith(prefix) }
                .map {
                    Logger2.info("MelodyMessengerServerHelper", "stopListenByPid FOUND key=$it")
                    observers.remove(it)
                }.filterNotNull()
        }
        // When nothing matched, no main-thread post is made.
        if (list.isEmpty()) {
            return
        }
        MainAndSerialExecutors.mainThreadExecutor.execute {
            list.forEach {
                @Suppress("UNCHECKED_CAST")
                it.data.removeObserver(it.observer as Observer<Any>)
            }
        }
    }

    fun checkKillMainProcess() {
        // Only one fixed package name goes on; in any other app, this method does nothing.
        if ("com.oplus.melody" != AppContext.context.packageName) {
            return
        }
        var task = killMainProcessTask
        // Any pending task is cancelled first, even on the early return below.
        if (task != null) {
            MessengerThreadHelper.handler.removeCallbacks(task)
        }
        val bluetoothHelper = BluetoothHelper.instance
        if (bluetoothHelper.hasBluetoothPermissions() && FeatureFlags.isBasicFunctionsAccepted()) {
            return
        }
        // shouldKill needs a non-null callback and a failed support check. On the new platform the
        // check passes with Bluetooth permissions or new-platform support; otherwise it uses the
        // legacy check.
        val shouldKill = FeatureFlags.callback != null && !if (BleSupportChecker.isNewPlatform()) {
            bluetoothHelper.hasBluetoothPermissions() || BleSupportChecker.isNewPlatformSupported()
        } else {
            BleSupportChecker.isLegacySupported()
        }
        if (shouldKill) {
            Logger2.notice("MelodyMessengerServerHelper", "checkKillMainProcess")
            if (killMainProcessTask == null) {
                killMainProcessTask = MelodyTask.KILL_MAIN_PROCESS
            }
            task = killMainProcessTask
            if (task != null) {
                // The task runs 4000 ms later unless the next call removes it.
                MessengerThreadHelper.handler.postDelayed(task, TimeUnit.SECONDS.toMillis(4L))
            }
        } else {
            Logger2.notice("MelodyMessengerServerHelper", "checkKillMainProcess IGNORE")
        }
    }

    /**
     * Branch order matters: File is matched before Parcelable, any CharSequence is stored as a
     * String, and any other type is stored as a JSON string. null and Unit both become a null
     * String. Example: 5 is stored with putInt, while a List is stored as JSON text.
     */
    fun toBundle(value: Any?): Bundle {
        val bundle = Bundle(1)
        when (value) {
            null, Unit -> bundle.putString("value", null)
            is Boolean -> bundle.putBoolean("value", value)
            is Byte -> bundle.putByte("value", value)
            is Char -> bundle.putChar("value", value)
            is Short -> bundle.putShort("value", value)
            is Int -> bundle.putInt("value", value)
            is Long -> bundle.putLong("value", value)
            is Float -> bundle.putFloat("value", value)
            is Double -> bundle.putDouble("value", value)
            is File -> bundle.putSerializable("value", value)
            is Parcelable -> bundle.putParcelable("value", value)
            is CharSequence -> bundle.putString("value", value.toString())
            else -> bundle.putString("value", JsonUtils.toJson(value))
        }
        return bundle
    }
}
