/*
 * Single-method functional interface that maps an In value to an Out.
 */
package app.logging2

internal fun interface Mapper<In, Out> {
    fun map(value: In): Out
}
