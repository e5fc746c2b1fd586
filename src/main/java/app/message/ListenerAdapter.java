package app.message;

/**
 * Receives the whole frames that a MessageProcessor has joined.
 */
public interface ListenerAdapter {
}
