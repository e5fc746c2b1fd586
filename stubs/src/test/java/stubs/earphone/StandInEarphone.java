package stubs.earphone;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothSocket;

import app.common3.ByteUtil;
import app.protocol.wrapper.OpoV1PacketWrapper;
import app.quareto.CommandException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import protocol.packet.Packet;
import protocol.packet.PacketBuilder;

/**
 * STAND-IN: a pair of earphones, which cannot exist on this host. It sits on the far end of the
 * RFCOMM socket that the app opens (Robolectric's shadow socket hands over both ends), decodes the
 * frames the app sends with the app's own frame code (OpoV1PacketWrapper, Packet) and answers each
 * command from the state it keeps, so that a value the app sets is read back changed. Commands:
 * 262 battery, 271 / 1030 get / set equalizer mode, 268 / 1028 get / set noise mode, 269 / 1027
 * get / set feature switches (wear detection is 4), 290 / 1048 get / set custom equalizers (kept
 * by id as the app sends them, after the action byte); any other command gets a plain success reply.
 * When attached it sends its firmware versions (command 1299), as earphones do after connecting,
 * and after a set equalizer mode it reports the new mode (1284, RequestCommandManager).
 */
public class StandInEarphone {
    public final Map<Integer, Integer> battery = new LinkedHashMap<>();
    public final Map<Integer, String> versions = new LinkedHashMap<>();
    public final Map<Integer, Integer> featureSwitches = new LinkedHashMap<>();
    public final Map<Integer, byte[]> customEqs = new LinkedHashMap<>();
    public volatile int equalizerMode = 0;
    public volatile int noiseMode = 1;
    private final OpoV1PacketWrapper wrapper = new OpoV1PacketWrapper();
    private OutputStream toApp;
    private Thread reader;

    public StandInEarphone() {
        battery.put(1, 80);
        battery.put(2, 75);
        battery.put(3, 60);
        versions.put(1, "1.2.3");
        versions.put(2, "1.2.3");
        versions.put(3, "2.0.1");
        featureSwitches.put(4, 1);
    }

    /**
     * Takes the far end of the app's socket and starts answering.
     */
    public synchronized void attach(BluetoothSocket socket) {
        InputStream fromApp = shadowOf(socket).getOutputStreamSink();
        toApp = shadowOf(socket).getInputStreamFeeder();
        reader = new Thread(() -> readLoop(fromApp), "StandInEarphone");
        reader.start();
        byte[] payload = versionPayload();
        send(new Packet(1299, 0, payload));
    }

    /**
     * Hangs up: the app's read of the socket ends.
     */
    public synchronized void detach() throws IOException {
        if (toApp != null) {
            toApp.close();
            toApp = null;
        }
        if (reader != null) {
            reader.interrupt();
        }
    }

    private void readLoop(InputStream fromApp) {
        byte[] buffer = new byte[1024];
        try {
            int count;
            while ((count = fromApp.read(buffer)) >= 0) {
                byte[] chunk = java.util.Arrays.copyOf(buffer, count);
                for (byte[] frame : wrapper.spliceMtuPackage(chunk)) {
                    answer(new Packet(wrapper.parseResponsePacket(frame).data));
                }
            }
        } catch (IOException | CommandException e) {
            // the app closed its end
        }
    }

    private void answer(Packet request) {
        byte[] data = request.data;
        byte[] reply;
        switch (request.cmd) {
            case 262:
                reply = new byte[2 + battery.size() * 2];
                reply[1] = (byte) battery.size();
                int at = 2;
                for (Map.Entry<Integer, Integer> part : battery.entrySet()) {
                    reply[at++] = part.getKey().byteValue();
                    reply[at++] = part.getValue().byteValue();
                }
                break;
            case 271:
                reply = new byte[]{0, (byte) equalizerMode};
                break;
            case 1030:
                equalizerMode = data[0] & 255;
                reply = new byte[]{0};
                break;
            case 268:
                reply = new byte[]{0, (byte) noiseMode};
                break;
            case 1028:
                noiseMode = data[data.length - 1] & 255;
                reply = new byte[]{0};
                break;
            case 269:
                reply = new byte[2 + (data[0] & 255) * 2];
                reply[1] = data[0];
                for (int i = 0; i < (data[0] & 255); i++) {
                    reply[2 + i * 2] = data[1 + i];
                    reply[3 + i * 2] = featureSwitches.getOrDefault(data[1 + i] & 255, 0).byteValue();
                }
                break;
            case 1027:
                featureSwitches.put(data[0] & 255, data[1] & 255);
                reply = new byte[]{0};
                break;
            case 290:
                java.io.ByteArrayOutputStream list = new java.io.ByteArrayOutputStream();
                list.write(0);
                list.write(customEqs.size());
                customEqs.values().forEach(eq -> list.write(eq, 0, eq.length));
                reply = list.toByteArray();
                break;
            case 1048:
                customEqs.put(data[2] & 255, java.util.Arrays.copyOfRange(data, 1, data.length));
                reply = new byte[]{0, data[2]};
                break;
            default:
                reply = new byte[]{0};
        }
        send(PacketBuilder.getInstance().withData(request, reply));
        if (request.cmd == 1030) {
            send(new Packet(1284, 0, new byte[]{(byte) equalizerMode}));
        }
    }

    private byte[] versionPayload() {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        out.write(versions.size());
        for (Map.Entry<Integer, String> part : versions.entrySet()) {
            byte[] text = part.getValue().getBytes(StandardCharsets.US_ASCII);
            out.write(part.getKey());
            out.write(2);
            out.write(text.length);
            out.write(text, 0, text.length);
        }
        return out.toByteArray();
    }

    private synchronized void send(Packet packet) {
        // the app's frame header: command (2 bytes), type (1), length (2), little endian
        byte[] bytes = new byte[packet.data.length + 5];
        ByteUtil.putInt(packet.cmd, bytes, 0, 2, true);
        ByteUtil.putInt(packet.type, bytes, 2, 1, true);
        ByteUtil.putInt(packet.data.length, bytes, 3, 2, true);
        System.arraycopy(packet.data, 0, bytes, 5, packet.data.length);
        try {
            for (byte[] frame : wrapper.buildFrames(bytes)) {
                toApp.write(frame);
            }
            toApp.flush();
        } catch (IOException | NullPointerException e) {
            // detached
        }
    }
}
