package app.packet;

/**
 * One parsed frame: its payload (data), whether it is a slice of a longer message, whether it
 * is valid and whether it completes the message. dataLength is the size held while slices are
 * joined. Defaults: complete, not a slice, valid.
 */
public class PacketFlags {
    public int dataLength;
    public byte[] data;
    public boolean receivedAll = true;
    public boolean slice = false;
    public boolean success = true;
}
