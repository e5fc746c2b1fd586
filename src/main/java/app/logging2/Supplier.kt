/*
 * Functional interface whose get method returns an Out value.
 */
package app.logging2

internal fun interface Supplier<In, Out> {
    fun get(): Out
}
