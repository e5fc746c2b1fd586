/*
 * Turns a message and level into a string; the delay and tag arguments are optional.
 */
package app.logging2

interface Transformer {

    fun transform(message: String, level: Int, delayMillis: Int = 0, tag: String = ""): String


}
