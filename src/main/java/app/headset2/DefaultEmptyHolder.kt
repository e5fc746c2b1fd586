package app.headset2

/**
 * A shared instance built with a null argument.
 */
object DefaultEmptyHolder : HandlerThreads(null)
