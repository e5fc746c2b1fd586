/*
 * One write call per chunk, given the processor, packet, bytes and a completion callback,
 * returning an int code.
 */
package app.message;

import app.callback.OperationCallback;
import app.packet.Packet;

/**
 * Writes one chunk of a packet to the earphone's link; returns a negative code when there is no
 * link.
 */
public interface DataWriter {
    int write(MessageProcessor processor, Packet packet, byte[] data, OperationCallback<Void> callback);
}
