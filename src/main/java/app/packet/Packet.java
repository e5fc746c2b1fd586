package app.packet;

import app.common3.ByteUtil;

public class Packet {
    public byte[] payload = null;
    public int command = -1;
    public int length = -1;
    public int type = -1;

    /**
     * Requires at least 5 bytes; fewer throws PacketException with code 3.
     */
    public Packet(byte[] array) throws PacketException {
        // Layout: 2-byte command, 1-byte type, 2-byte length, then the payload.
        int size = array.length - 5;
        if (size >= 0) {
            // Big-endian read of bytes 0 and 1 when the last argument is true, as the layout
            // implies.
            this.command = ByteUtil.toInt(array, 0, 2, true);
            // Sign-extended byte, so values 0x80 and above become negative.
            this.type = array[2];
            this.length = ByteUtil.toInt(array, 3, 2, true);
            // A 5-byte input gives an empty payload, never null.
            byte[] bodyBytes = new byte[size];
            this.payload = bodyBytes;
            if (size > 0) {
                System.arraycopy(array, 5, bodyBytes, 0, size);
                return;
            }
            return;
        }
        throw new PacketException(3);
    }
}
