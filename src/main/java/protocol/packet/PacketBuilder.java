/*
 * Builds outgoing packets and stamps each with a per-device sequence number carried in the
 * packet's type field. One lazily created shared instance keeps the counters, and withData turns a
 * packet into a response that keeps the same type.
 */
package protocol.packet;

import java.util.HashMap;

public class PacketBuilder {
    public static final byte[] EMPTY_DATA = new byte[0];
    public static volatile PacketBuilder instance = null;
    public static final Object lock = new Object();
    /**
     * Keyed by device address and read and written only inside the synchronized block in
     * createPacket.
     */
    public HashMap<String, Integer> sequences = new HashMap<>();

    public static PacketBuilder getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new PacketBuilder();
                }
            }
        }
        return instance;
    }

    public Packet createPacket(String dev, int cmd, byte[] data) {
        Integer sequence;
        int sequence2 = 0;
        synchronized (this) {
            Integer sequence3 = this.sequences.get(dev);
            if (sequence3 == null) {
                sequence = 0;
            } else {
                sequence = sequence3;
            }
            // Counters run from 0 to 255 and wrap. A device's first packet gets 0, and the packet
            // after the one numbered 255 gets 0 again.
            int n = sequence + 1;
            if (n > 255) {
                n = 0;
            }
            this.sequences.put(dev, Integer.valueOf(n));
            sequence2 = sequence;
        }
        return new Packet(cmd, sequence2, data);
    }

    public Packet withData(Packet packet, byte[] data) {
        // Sets bit 15 to mark a response and keeps the type, so getKey gives the same key as for
        // the original packet.
        return new Packet((packet.cmd & 32767) | 32768, packet.type & 255, data);
    }
}
