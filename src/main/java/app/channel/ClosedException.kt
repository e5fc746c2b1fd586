/*
 * NoSuchElementException subtype carrying only a message, used as a closed channel's cause.
 */
package app.channel

import java.util.NoSuchElementException

class ClosedException(message: String) : NoSuchElementException(message)
