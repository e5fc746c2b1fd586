/*
 * Immutable protocol packet holding a command id, a type byte and a payload, built either from
 * parts or by parsing a received frame. Bit 15 of cmd flags a response. PacketBuilder passes its
 * per-device sequence number as the type. getKey packs the type and the command without the
 * response bit into one int.
 */
package protocol.packet;

import app.common2.StringUtils;

import app.quareto.CommandException;

import java.util.Locale;

import app.utils.AppContext;
import app.utils.Logger2;

import app.common3.ByteUtil;

import format.IntLogFormatter;

public class Packet {
    public final int cmd;
    public final byte[] data;
    public final int length;
    public final int type;

    public Packet(int cmd, int type, byte[] data) {
        this.cmd = cmd;
        this.type = type;
        this.data = data;
        // For packets built from parts, length always equals the payload size.
        this.length = data.length;
    }

    // Frame layout: 2-byte cmd, 1-byte type, 2-byte declared length, then the payload.
    public Packet(byte[] frame) throws CommandException {
        // Payload size is the frame size minus the five header bytes. A frame shorter than the
        // header is rejected with code 3.
        int len = frame.length - 5;
        if (len < 0) {
            throw new CommandException(3);
        }
        this.cmd = ByteUtil.toInt(frame, 0, 2, true);
        this.type = frame[2] & 255;
        int len1 = ByteUtil.toInt(frame, 3, 2, true);
        // A declared length larger than the bytes present is clamped to what arrived and logged.
        // For example, a 9-byte frame that declares 10 gets length 4.
        if (len1 > len) {
            this.length = len;
            Logger2.logWarning(app.utils.AppContext.context, String.format(Locale.CHINA, "检测到包长度错误：cmd=%04x expect %d but %d", Integer.valueOf(this.cmd), Integer.valueOf(len1), Integer.valueOf(len)));
        } else {
            this.length = len1;
        }
        this.data = new byte[len];
        if (len > 0) {
            System.arraycopy(frame, 5, this.data, 0, len);
        }
    }

    public int getKey() {
        // The type fills bits 16 to 23 and the command, without its response bit, fills the low 15
        // bits. For example, cmd 0x8124 with type 3 gives 0x030124, so a response and its request
        // share one key.
        return ((this.type & 255) << 16) | (this.cmd & 32767);
    }

    public int getType() {
        return this.type & 255;
    }

    public boolean isResponse() {
        // Bit 15 (0x8000) set marks a response; PacketBuilder.withData sets it.
        return (this.cmd & 32768) != 0;
    }

    @Override
    public String toString() {
        return IntLogFormatter.appendAndBuild(StringUtils.startBuilder("Packet{key='").append(Integer.toHexString(getKey())).append("' len="), this.length, '}');
    }
}
