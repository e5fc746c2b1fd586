/*
 * Converts an F into a T; the Factory's create returns null for any type pair unless it is
 * overridden.
 */
package app.logging2

import app.cloudconfig2.CloudConfigInstance
import java.lang.reflect.Type

internal fun interface Converter<F, T> {
    fun convert(value: F): T

    class Empty

    open class Factory {
        open fun <In : Any, Out : Any?> create(
            cloudConfig: CloudConfigInstance?,
            inType: Type,
            outType: Type
        ): Converter<In, Out>? = null
    }
}
