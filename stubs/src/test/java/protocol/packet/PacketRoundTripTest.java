package protocol.packet;

import static org.junit.Assert.assertEquals;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import app.protocol.wrapper.OpoV1PacketWrapper;

import com.oplus.melody.btsdk.multidevice.HeadsetCoreService;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;

import stubs.earphone.StandInEarphone;

/**
 * A set command goes out as frames built by the app's packet code, the earphone acknowledges it and
 * reports the new mode, and a read brings the new value back, parsed by the same code.
 */
@RunWith(RobolectricTestRunner.class)
public class PacketRoundTripTest {
    private final OpoV1PacketWrapper wrapper = new OpoV1PacketWrapper();
    private final List<byte[]> frames = new ArrayList<>();

    @Test
    public void setEqualizerModeIsAcknowledgedAndReadBack() throws Exception {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("12:34:56:78:9A:BC");
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.randomUUID());
        StandInEarphone earphone = new StandInEarphone();
        earphone.attach(socket);
        InputStream in = socket.getInputStream();
        assertEquals(1299, read(in).cmd);

        String address = device.getAddress();
        Packet ack = exchange(socket, in, PacketBuilder.getInstance().createPacket(address, 1030, new byte[]{3}));
        assertEquals(0x8406, ack.cmd);
        assertEquals(0, ack.data[0]);
        Packet report = read(in);
        assertEquals(1284, report.cmd);
        assertEquals(3, report.data[0]);

        Packet mode = exchange(socket, in, PacketBuilder.getInstance().createPacket(address, 271, PacketBuilder.EMPTY_DATA));
        assertEquals(0x810f, mode.cmd);
        assertEquals(3, mode.data[1]);
        assertEquals(mode.type, ack.type + 1);
    }

    private Packet exchange(BluetoothSocket socket, InputStream in, Packet request) throws Exception {
        OutputStream out = socket.getOutputStream();
        for (byte[] frame : wrapper.buildFrames(HeadsetCoreService.frame(request))) {
            out.write(frame);
        }
        out.flush();
        return read(in);
    }

    private Packet read(InputStream in) throws Exception {
        byte[] buffer = new byte[1024];
        while (frames.isEmpty()) {
            int count = in.read(buffer);
            frames.addAll(wrapper.spliceMtuPackage(java.util.Arrays.copyOf(buffer, count)));
        }
        return new Packet(wrapper.parseResponsePacket(frames.remove(0)).data);
    }
}
