/*
 * Outgoing data is cut into frames by buildFrames or spliceMtuPackage and written in chunks of at
 * most getSendLimit bytes, with getReceiveLimit milliseconds between chunks; the product type
 * given to setCommandId picks the frame size, so it should be set before frames are built.
 */
package app.message;

import app.packet.PacketFlags;

import java.util.List;

/**
 * The link framing of one earphone: packets are cut into frames for sending, bytes read from the
 * link are joined into whole frames, and a frame is parsed into its payload and flags.
 */
public interface MessageWrapper {
    List<byte[]> buildFrames(byte[] data);

    List<byte[]> spliceMtuPackage(byte[] data);

    PacketFlags parseResponsePacket(byte[] data);

    /**
     * Largest chunk written to the link at once.
     */
    int getSendLimit();

    /**
     * Pause in milliseconds between two chunks.
     */
    int getReceiveLimit();

    /**
     * Product type of the earphone (101 SPP, 102 GATT), which picks the frame size.
     */
    void setCommandId(int commandId);

    void reset();
}
