package app.device.spp;

import app.packet.PacketFlags;

import java.util.List;

/**
 * Since unpackFrames comes with reset and getPendingCount, an implementation can keep partial
 * input and complete frames between calls. reset discards that state before input from a fresh
 * stream.
 */
public interface SppFrameCodec {

    /**
     * Resets the splitter state.
     */
    void reset();

    /**
     * Splits the given data into frames.
     *
     * @param data the raw data to split into frames
     * @return a list of frames
     */
    List<byte[]> splitFrames(byte[] data);

    /**
     * Parses the header from the given frame data.
     *
     * @param frameBytes the raw frame bytes to parse
     * @return the parsed {@code PacketFlags} object
     */
    PacketFlags parseHeader(byte[] frameBytes);

    /**
     * Returns the maximum number of bytes per payload frame.
     *
     * @return the maximum payload size for each frame
     */
    int getMaxPayload();

    /**
     * Sets the maximum number of bytes per payload frame.
     *
     * @param maxPayload the maximum payload size for each frame
     */
    void setMaxPayload(int maxPayload);

    /**
     * Processes the incoming data and unpacks it into frames.
     *
     * @param data      the raw incoming data to process
     * @return the list of complete frames
     */
    List<byte[]> unpackFrames(byte[] data);

    /**
     * Returns the number of complete frames currently pending.
     *
     * @return the number of pending complete frames
     */
    int getPendingCount();

}
