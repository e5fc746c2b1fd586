/*
 * Static parsers that turn earphone payloads into the model classes: each reads from a given
 * offset, masks bytes with 255 where a value is unsigned, and leaves signed values such as gains
 * and bass levels as bytes. The hex helpers render bytes as text, and getForegroundComponent reads
 * the top activity through HeadsetCoreService's context.
 */
package command;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import com.oplus.melody.btsdk.multidevice.HeadsetCoreService;
import com.oplus.melody.btsdk.ota.FeatureSwitchInfo;
import com.oplus.melody.btsdk.ota.VersionInfo;
import com.oplus.melody.btsdk.protocol.commands.BassEngineInfo;
import com.oplus.melody.btsdk.protocol.commands.CurrentNoiseModeInfo;
import com.oplus.melody.btsdk.protocol.commands.EqInfo;
import com.oplus.melody.btsdk.protocol.commands.KeyFunctionInfo;
import com.oplus.melody.btsdk.protocol.commands.StatusInfo;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Parsers for the payloads that the earphones send. Multi-byte numbers are little-endian; a list
 * payload starts with its entry count. A payload too short for what it announces gives null.
 */
public final class CommandUtil {
    private CommandUtil() {
    }

    /**
     * Low byte first, each masked with 255 so it is not sign-extended; bytes 0x34, 0x12 give
     * 0x1234, which is 4660. The caller must make sure offset + 1 is inside data.
     */
    public static int readUInt16(byte[] data, int offset) {
        return (data[offset] & 255) | ((data[offset + 1] & 255) << 8);
    }

    /**
     * Two lowercase digits per byte, so {-1, 10} gives "ff0a"; null gives an empty string.
     */
    public static String toHexString(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(data.length * 2);
        for (byte b : data) {
            builder.append(String.format("%02x", b & 255));
        }
        return builder.toString();
    }

    public static String bytesToString(byte[] data) {
        return "[" + toHexString(data) + "]";
    }

    /**
     * Three signed bytes: minimum, maximum and current bass value.
     */
    public static BassEngineInfo parseBassEngineInfo(int offset, byte[] data) {
        // All three bytes must lie after offset; they are not masked, so a byte 0xFF arrives as
        // -1.
        if (data.length < offset + 3) {
            return null;
        }
        return new BassEngineInfo(data[offset], data[offset + 1], data[offset + 2]);
    }

    /**
     * Count, then per entry: feature type and status byte.
     */
    public static List<FeatureSwitchInfo> parseFeatureSwitchStatus(int offset, byte[] data) {
        // The count byte is read before the check, so offset must lie inside data; then two bytes
        // per entry must follow, as offset 0 with count 2 needing at least 5 bytes.
        int count = data[offset] & 255;
        if (data.length < offset + 1 + count * 2) {
            return null;
        }
        List<FeatureSwitchInfo> list = new ArrayList<>(count);
        for (int i = 0, at = offset + 1; i < count; i++, at += 2) {
            list.add(new FeatureSwitchInfo(data[at] & 255, data[at + 1] & 255));
        }
        return list;
    }

    /**
     * Count, then per entry: device type, version type, length and that many ASCII bytes.
     */
    public static List<VersionInfo> parseRemoteVersion(byte[] data, int offset) {
        if (data.length <= offset) {
            return null;
        }
        int count = data[offset] & 255;
        List<VersionInfo> list = new ArrayList<>(count);
        int at = offset + 1;
        for (int i = 0; i < count; i++) {
            // The || stops before data[at + 2] is read when the 3-byte header does not fit; for
            // example {1, 2, 3, 4} followed by the bytes of "ABCD" gives one entry with device 2,
            // version 3 and text ABCD.
            if (data.length < at + 3 || data.length < at + 3 + (data[at + 2] & 255)) {
                return null;
            }
            int length = data[at + 2] & 255;
            list.add(new VersionInfo(data[at] & 255, data[at + 1] & 255, new String(data, at + 3, length, StandardCharsets.US_ASCII)));
            at += 3 + length;
        }
        return list;
    }

    /**
     * Count, then per preset: selected flag, id, minimum and maximum gain, band count, the
     * frequency (uint16) and gain (signed byte) of each band, the name length and the UTF-8 name.
     */
    public static List<EqInfo> parseCustomEqInfo(int offset, byte[] data) {
        // No length is checked ahead; a read past the end, in the arrays or in new String, throws
        // an IndexOutOfBoundsException and the whole list becomes null.
        try {
            int count = data[offset] & 255;
            List<EqInfo> list = new ArrayList<>(count);
            int at = offset + 1;
            for (int i = 0; i < count; i++) {
                EqInfo info = new EqInfo();
                info.setIsSelected(data[at] & 255);
                info.setEqId(data[at + 1] & 255);
                info.setMinValue(data[at + 2]);
                info.setMaxValue(data[at + 3]);
                int bands = data[at + 4] & 255;
                at += 5;
                int[] frequency = new int[bands];
                int[] db = new int[bands];
                // Each band takes three bytes: 0xE8, 0x03, 0xFA give frequency 1000 and gain -6.
                for (int band = 0; band < bands; band++, at += 3) {
                    frequency[band] = readUInt16(data, at);
                    db[band] = data[at + 2];
                }
                info.setFrequency(frequency);
                info.setDbValue(db);
                // The name-length byte follows the last band.
                int nameLength = data[at] & 255;
                info.setNameLength(nameLength);
                info.setName(new String(data, at + 1, nameLength, StandardCharsets.UTF_8));
                at += 1 + nameLength;
                list.add(info);
            }
            return list;
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    /**
     * Count, then per part: device type and its status bits as EarStatusDTO keeps them (1 in the
     * case, 2 in the ear, 4 the case's cover open).
     */
    public static List<StatusInfo> parseStatusInfo(int offset, byte[] data) {
        int count = data[offset] & 255;
        List<StatusInfo> list = new ArrayList<>(count);
        // Nothing is checked up front: the loop stops at count or at the first entry that does not
        // fit, so a short payload gives a shorter list.
        for (int i = 0, at = offset + 1; i < count && at + 1 < data.length; i++, at += 2) {
            int bits = data[at + 1];
            // The arguments after the device type come from bit 2, bit 1, bit 4 being clear, and a
            // constant false; status byte 5 gives false, true, false.
            list.add(new StatusInfo(data[at] & 255, (bits & 2) != 0, (bits & 1) != 0, (bits & 4) == 0, false));
        }
        return list;
    }

    /**
     * Type, then the index of the protocol mode that is on, as CurrentNoiseModeInfo keeps them.
     */
    public static CurrentNoiseModeInfo parseCurrentNoiseMode(int offset, byte[] data) {
        // No length check: offset + 1 must be inside data, or an ArrayIndexOutOfBoundsException is
        // thrown.
        CurrentNoiseModeInfo info = new CurrentNoiseModeInfo();
        info.setType(data[offset] & 255);
        info.setCurrentNoiseReductionModeValue(data[offset + 1] & 255, true);
        return info;
    }

    /**
     * Count, then per binding: device type, button, button action and function (the control
     * list index that ControlMappingUtils.toFunctionCode reads), one byte each.
     */
    public static List<KeyFunctionInfo> parseKeyFunctions(int offset, byte[] data) {
        int count = data[offset] & 255;
        List<KeyFunctionInfo> list = new ArrayList<>(count);
        // Four bytes per binding; as in parseStatusInfo, an entry that does not fit ends the list
        // early.
        for (int i = 0, at = offset + 1; i < count && at + 3 < data.length; i++, at += 4) {
            list.add(new KeyFunctionInfo(data[at] & 255, data[at + 1] & 255, data[at + 2] & 255, data[at + 3] & 255));
        }
        return list;
    }

    /**
     * The component of the activity in front, or null when it can't be read.
     */
    public static ComponentName getForegroundComponent() {
        Context context = HeadsetCoreService.Holder.INSTANCE.context;
        // A null context, service or task list, or no running task at all, gives null;
        // getRunningTasks(1) asks for the top task only.
        ActivityManager manager = context != null ? (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE) : null;
        List<ActivityManager.RunningTaskInfo> tasks = manager != null ? manager.getRunningTasks(1) : null;
        return tasks == null || tasks.isEmpty() ? null : tasks.get(0).topActivity;
    }
}
