/*
 * Failure handler for a request's future: logs the throwable with the request ids, then sends the
 * requesting client an error reply through MessengerServerHelper.
 */
package app.executor

import android.os.Message
import app.utils.Logger2
import java.util.function.Function

/**
 * 出现异常时向客户端回复错误信息
 */
class ErrorCompletionFunction(private val requestId: Int, private val message: Message) : Function<Throwable, Void?> {
    override fun apply(t: Throwable): Void? {
        Logger2.e("MelodyMessengerServerHelper", "complete $requestId END ${message.what} id=${message.arg1}_${message.arg2}", t)
        // Failures passed along a CompletableFuture chain arrive wrapped, so a MelodyException and
        // its code are read from the cause; any other throwable replies with its own message.
        if (t.cause is MelodyException) {
            MessengerServerHelper.replyWithErrorMessage(message, t.cause?.localizedMessage
                    ?: "Unknown error", (t.cause as MelodyException).code)
        } else {
            MessengerServerHelper.replyWithError(message, t.localizedMessage
                    ?: "Unknown error")
        }
        return null
    }
}
