package app.event

/**
 * Posted by the Messenger client helper when this process binds to or loses the main-process service.
 */
data class ServiceStateEvent(val connected: Boolean)
