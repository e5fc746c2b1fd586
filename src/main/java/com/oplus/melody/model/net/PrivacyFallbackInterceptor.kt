/*
 * Sends each OkHttp call to the network only when BleSupportChecker reports the privacy statement
 * accepted. Otherwise, or when proceeding throws, it returns a locally built 406 response with an
 * empty body instead of letting the failure reach the caller.
 */
package com.oplus.melody.model.net

import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.internal.EMPTY_RESPONSE
import app.utils2.BleSupportChecker
import app.utils.Logger2

/**
 * Answers with a local 406 response when the privacy statement is not accepted
 * or when the call itself fails.
 */
object PrivacyFallbackInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        var message: String? = null
        if (BleSupportChecker.isPrivacyStatementAccepted()) {
            try {
                return chain.proceed(request)
            } catch (e: Throwable) {
                // The exception's localized message becomes the 406 reason phrase. It can be null,
                // which is why orEmpty is applied below.
                message = e.localizedMessage
                Logger2.e(
                    "OkHttpClients",
                    "chain.proceed $request",
                    e,
                )
            }
        } else {
            message = "Privacy statement not accepted"
        }
        return Response.Builder()
            .request(request)
            .protocol(Protocol.HTTP_1_1)
            .code(406)
            .message(message.orEmpty())
            .body(EMPTY_RESPONSE)
            .receivedResponseAtMillis(System.currentTimeMillis())
            .build()
    }

}
