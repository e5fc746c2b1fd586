/*
 * IllegalStateException subtype carrying only a message, for channel state.
 */
package app.channel

class ChannelStateException(message: String) : IllegalStateException(message)
