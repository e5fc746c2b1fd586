/*
 * Runtime exception carrying an HTTP response's status code and message, or a fixed missing-fields
 * message.
 */
package app.network

import okhttp3.Response as HttpResponse

class HttpException : RuntimeException {
    constructor(response: HttpResponse) : super("HTTP ${response.code}: ${response.message}")
    constructor() : super("Message was missing required fields.  (Lite runtime could not determine which fields were missing).")
}
