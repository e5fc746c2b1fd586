/*
 * Static helpers with no state of their own. The send helpers wrap one value in a Bundle or a
 * BluetoothReceiveData and pass it on at once. The string helpers only concatenate, appending into
 * any builder they are given. scaleOffsetValue is a linear blend.
 */
package app.update;

import android.os.Bundle;

import com.oplus.melody.btsdk.manager.notify.BluetoothReceiveData;
import com.oplus.melody.model.repository.earphone.EarphoneRepositoryClientImpl;

import app.utils.Logger2;

/**
 * Small shared steps: sending a one-value request or a device event, the log lines of an
 * unsupported command, string joins for log messages, and the thumb blend of the EQ seek bar.
 */
public final class MiscUtils {

    private MiscUtils() {
    }

    /** Sends request `what` with the value under the key. */
    public static void sendBundleString(String key, String value, EarphoneRepositoryClientImpl client, int what) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        client.sendRequest(what, bundle);
    }

    /** Posts the device as event `eventId` to the headset service. */
    public static <T extends android.os.Parcelable> void sendDeviceInfo(int eventId, T deviceInfo, com.oplus.melody.btsdk.multidevice.HeadsetCoreService service) {
        service.postReceiveData(new BluetoothReceiveData<>(eventId, deviceInfo));
    }

    /** Logs the message with the command in hex and the masked address. */
    public static void appendHexAndLog(int command, StringBuilder message, String tag, String address) {
        // Mutates the caller's builder, which keeps the hex command and masked address afterwards.
        // Command 522 appends "20a", and a negative command prints in two's complement, so -1
        // gives "ffffffff".
        Logger2.warn(tag, message.append(Integer.toHexString(command)).append(", address = ").append(Logger2.maskAddress(address)).toString());
    }

    public static String appendBoth(StringBuilder builder, String first, String second) {
        // The caller's builder keeps both appended strings after the call returns.
        return builder.append(first).append(second).toString();
    }

    public static String join(String first, int value, String second) {
        // join("level ", 3, "%") returns "level 3%".
        return first + value + second;
    }

    public static String joinFields(String first, String second, String third, int value, String fourth) {
        // The int sits between the third and fourth strings: ("a", "b", "c", 7, "d") gives
        // "abc7d".
        return first + second + third + value + fourth;
    }

    /** The base plus the given share of the distance between raw and snapped offsets. */
    public static float scaleOffsetValue(float raw, float snapped, float factor, float base) {
        // Raw 30, snapped 20, factor 0.5 and base 4 give (30 - 20) * 0.5 + 4 = 9; when raw equals
        // snapped the result is base.
        return (raw - snapped) * factor + base;
    }
}
