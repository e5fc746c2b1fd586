/*
 * Reports a throwable under a tag through a single log method.
 */
package app.logging2

internal interface ErrorReporter {

    fun log(tag: String, throwable: Throwable)
}
