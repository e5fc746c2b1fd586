/*
 * Reassembles frequency data that arrives split across several packets per device and key.
 * onReceivePacket parses each packet's header and its little-endian float payload, then merges the
 * result into a FreqPacket kept in the pending map under a combined address and key. Once
 * FreqPacket reports itself complete, it moves to the complete map, keyed by address alone, and is
 * returned to the caller. A process-wide instance comes from getInstance, and selectMap exposes
 * either map.
 */
package app.hearing;

import app.common2.LogHelper;

import android.text.TextUtils;

import com.oplus.melody.btsdk.protocol.commands.hearingenhance.FreqPacket;

import protocol.packet.Packet;

import app.common3.ByteUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FreqDataCache {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built cache to other
     * threads.
     */
    public static volatile FreqDataCache instance;
    public Map<String, FreqPacket> pendingPackets;
    public Map<String, FreqPacket> completePackets;

    // Mode 1 uses plain maps; any other mode uses thread-safe maps.
    public FreqDataCache(int mode) {
        if (mode != 1) {
            this.pendingPackets = new ConcurrentHashMap();
            this.completePackets = new ConcurrentHashMap();
            return;
        }
        this.pendingPackets = new HashMap();
        this.completePackets = new HashMap();
    }

    /**
     * Returns a new array and leaves the input unchanged; for example, {1,2,3,4} becomes
     * {4,3,2,1}, which turns little-endian float bytes into the big-endian order ByteBuffer reads
     * by default.
     */
    public static byte[] reverseBytes(byte[] bytes) {
        byte[] reversed = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            reversed[i] = bytes[(bytes.length - i) - 1];
        }
        return reversed;
    }

    /**
     * The singleton always uses mode 0, so both of its maps are ConcurrentHashMaps.
     */
    public static FreqDataCache getInstance() {
        if (instance == null) {
            synchronized (FreqDataCache.class) {
                if (instance == null) {
                    instance = new FreqDataCache(0);
                }
            }
        }
        return instance;
    }

    /**
     * Returns the live map rather than a copy, so callers see the cached state and can change it.
     */
    public Map<String, FreqPacket> selectMap(boolean complete) {
        return complete ? this.completePackets : this.pendingPackets;
    }

    /**
     * Returns an empty list when the address is empty, the packet is null, the data is still
     * incomplete or parsing fails; otherwise it returns a one-element list holding the finished
     * FreqPacket.
     */
    public List<FreqPacket> onReceivePacket(String address, Packet packet, byte[] data) {
        int type;
        int key;
        int uid;
        int totalNum;
        byte packetNo;
        int limit;
        ArrayList result = new ArrayList();
        if (!TextUtils.isEmpty(address) && packet != null) {
            key = packet.getKey();
            String mapKey = FreqPacket.getMapKey(address, key);
            // A continuing transfer reuses the pending object so fragments accumulate; the first
            // fragment starts a new one.
            FreqPacket freqPacket = this.pendingPackets.get(mapKey);
            if (freqPacket == null) {
                freqPacket = new FreqPacket();
            }
            freqPacket.setAddress(address);
            try {
                ByteBuffer buffer = ByteBuffer.wrap(data);
                ((Buffer) buffer).position(1);
                uid = buffer.getInt();
                byte packetInfo = buffer.get();
                byte[] lengthBytes = new byte[2];
                buffer.get(lengthBytes);
                totalNum = ByteUtil.toInt(lengthBytes, 0, 2, true);
                packetNo = buffer.get();
                int offset = 0;
                byte enhanceType = buffer.get();
                boolean hasRemaining = buffer.hasRemaining();
                ArrayList values = new ArrayList();
                if (hasRemaining) {
                    int remaining = buffer.remaining();
                    byte[] payload = new byte[remaining];
                    buffer.get(payload, 0, remaining);
                    // The payload holds little-endian floats
                    while (true) {
                        // The loop stops once fewer than 4 bytes remain, so trailing bytes are
                        // dropped; for example, 10 payload bytes give limit 6 and yield floats
                        // from offsets 0 and 4 only.
                        limit = remaining - 4;
                        if (offset > limit) {
                            break;
                        }
                        byte[] floatBytes = new byte[4];
                        System.arraycopy(payload, offset, floatBytes, 0, 4);
                        values.add(Float.valueOf(ByteBuffer.wrap(reverseBytes(floatBytes)).getFloat()));
                        offset += 4;
                    }
                }
                freqPacket.setTotalNum(totalNum);
                freqPacket.setKey(key);
                freqPacket.setUid(uid);
                freqPacket.setEnhanceType(enhanceType);
                freqPacket.addPacket(address, packetNo, packetInfo, values);
                // Exactly 384 gives type 1; every other total, including 0, gives type 2.
                if (totalNum == 384) {
                    type = 1;
                } else {
                    type = 2;
                }
                freqPacket.setType(type);
                if (freqPacket.isComplete()) {
                    // The complete map is keyed by address only, so a later complete packet from
                    // the same device replaces the earlier one even if its key differs.
                    this.completePackets.put(address, freqPacket);
                    this.pendingPackets.remove(mapKey);
                    result.add(freqPacket);
                } else {
                    this.pendingPackets.put(mapKey, freqPacket);
                }
            } catch (Exception e) {
                LogHelper.error("onReceiveHearingProtectionFreqPacket throws Exception:", e, "FreqDataCache");
            }
            return result;
        }
        return result;
    }
}
