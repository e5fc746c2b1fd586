/*
 * Logging contract made of a level threshold and a tagged log call.
 */
package app.imageloader

interface Logger2 {

    val level: Int

    fun log(tag: String, priority: Int, message: String?, throwable: Throwable?)
}
