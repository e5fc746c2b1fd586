package app.packet;

/**
 * Defaults: header present, unencrypted, valid.
 */
public class PacketFlags {
    public int sequence;
    public byte[] payload;
    public boolean hasHeader = true;
    public boolean encrypted = false;
    public boolean valid = true;
}
