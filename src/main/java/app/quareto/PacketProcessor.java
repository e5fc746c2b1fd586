/*
 * Tracks requests sent to a device that still await an answer, grouped by address and keyed by
 * packet key, and answers them locally when their timeout runs. A TimeoutTask looks up its
 * address's pending array. If its packet is still there, it dispatches a copy carrying a single
 * status byte through the transport, which it casts to HeadsetCoreService, and removes the entry.
 * The processor owns a Handler bound to the given looper, or to the main looper when none is
 * given. It also stores a timeout value per address.
 */
package app.quareto;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.oplus.melody.btsdk.multidevice.HeadsetCoreService;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import protocol.packet.Packet;
import protocol.packet.PacketBuilder;

import app.utils.Logger2;

public class PacketProcessor {
    public final Handler handler;
    public final HashMap<String, Integer> requestTimeouts;
    /**
     * Address to pending requests keyed by Packet.getKey(); the outer map is locked on itself, and
     * each inner SparseArray on itself.
     */
    public final HashMap<String, SparseArray<TimeoutTask>> pendingRequests;
    public PacketBuilder packetBuilder;
    public PacketProcessor.Transport transport;

    // Transport interface
    public interface Transport {
    }

    public static class TimeoutTask implements Runnable {
        public String address;

        public Packet packet;

        /**
         * Held weakly so that a queued timeout does not keep the processor alive; run returns
         * early once it has been collected.
         */
        public WeakReference<PacketProcessor> processorRef;

        public TimeoutTask(String address, Packet packet, PacketProcessor processor) {
            this.address = address;
            // Keeps only the command and type, with empty data; the timeout reply is rebuilt from
            // these two fields.
            this.packet = new Packet(packet.cmd, packet.type, new byte[0]);
            this.processorRef = new WeakReference<>(processor);
        }

        @Override
        public void run() {
            PacketProcessor processor = processorRef.get();
            SparseArray<TimeoutTask> packets;
            if (processor == null) {
                Logger2.warn("PacketTimeoutProcessor", "The processor is null when package timeout.");
                return;
            }
            String address = this.address;
            Packet packet = this.packet;
            Logger2.warn("PacketTimeoutProcessor", "A request is timed out for command: " + packet);
            synchronized (processor.pendingRequests) {
                packets = processor.pendingRequests.get(address);
                if (packets == null) {
                    Logger2.errorWithAddress("PacketTimeoutProcessor", "Can't find the map for address when packet timeout ", address);
                    return;
                }
            }
            // The outer map's lock is released before the per-address array is locked, so the two
            // locks are never held together here.
            synchronized (packets) {
                int index = packets.indexOfKey(packet.getKey());
                if (index < 0) {
                    Logger2.error("PacketTimeoutProcessor", "The packet is not exist " + packet);
                } else {
                    // hand the still-pending request back with a timeout status byte
                    byte[] date = new byte[]{0x06};
                    Packet sendPacket = processor.packetBuilder.withData(packet, date);
                    HeadsetCoreService service = (HeadsetCoreService)processor.transport;
                    service.dispatchPacket(address, sendPacket);
                    // Dropping the entry means a second run for the same key finds no entry and
                    // only logs an error.
                    packets.removeAt(index);
                }
            }
        }

    }

    public PacketProcessor(PacketProcessor.Transport transport, PacketBuilder builder, Looper looper) {
        pendingRequests = new HashMap();
        requestTimeouts = new HashMap();
        this.transport = transport;
        this.packetBuilder = builder;
        handler = looper != null ? new Handler(looper) : new Handler(Looper.getMainLooper());
    }

    public void setRequestTimeout(String address, int timeout) {
        Logger2.infoWithAddress("PacketTimeoutProcessor", "setRequestTimeOut, new: " + timeout + ", prev: " + requestTimeouts.get(address), address);
        // Overwrites any earlier value; the log shows the new value and the previous one, which is
        // null when none was set.
        requestTimeouts.put(address, timeout);
    }
}
