package app.message;

/**
 * Frames the packets of one earphone and joins what it sends; TlvDataProcesser is the one in use.
 */
public interface MessageProcessor {
}
