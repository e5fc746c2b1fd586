/*
 * Adapts an OkHttp asynchronous Call to a CancellableContinuation: onResponse resumes with the
 * Response, onFailure resumes with the IOException, and invoking the object as a function cancels
 * the call.
 */
package app.imageloader

import kotlinx.coroutines.CancellableContinuation
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class CallCallback(
    private val call: Call,
    private val continuation: CancellableContinuation<Response>
) : Callback, (Throwable?) -> Unit {

    override fun invoke(cause: Throwable?) {
        try {
            // Exceptions from cancel are swallowed so the handler itself never throws.
            call.cancel()
        } catch (_: Throwable) {
        }
    }

    override fun onFailure(call: Call, e: IOException) {
        // A failure on a call that was cancelled is not passed to the continuation.
        if (!call.isCanceled()) {
            continuation.resumeWithException(e)
        }
    }

    override fun onResponse(call: Call, response: Response) {
        continuation.resume(response)
    }
}
