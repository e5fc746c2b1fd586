/*
 * Gathers static helpers: packing key/value pairs into a Bundle, hex conversions, tolerant integer
 * parsing, and setting LiveData values from any thread. It also routes device parameters and
 * upgrades to the headset core service. sendBundle and sendRelatedDeviceInfo reach the service
 * through an explicit startService intent that carries the address under "param_address".
 * startOtaUpgrade instead calls the in-process holder instance directly.
 */
package app.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import app.utils.JsonUtils;
import app.utils.Logger2;
import com.oplus.melody.btsdk.multidevice.HeadsetCoreService;
import com.oplus.melody.btsdk.protocol.commands.triangle.RelatedDeviceInfo;
import java.io.Serializable;
import java.util.Collection;
import kotlin.Pair;

/**
 * The home of LiveData values (setValue), Bundles of pairs (bundleOf), identity codes and product ids as hex.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    /** The states that show the ripple: pressed. */
    public static final int[] RIPPLE_STATE_SET = {android.R.attr.state_pressed};

    /** A Bundle of the key and value pairs: text, numbers, flags, parcels and serializables. */
    @SafeVarargs
    public static Bundle bundleOf(Pair<String, ?>... pairs) {
        Bundle bundle = new Bundle();
        for (Pair<String, ?> pair : pairs) {
            String key = pair.getFirst();
            Object value = pair.getSecond();
            // A null value goes in as a null String, so null never reaches the type checks. Order
            // matters: String, Integer, Long and Boolean are all Serializable and would otherwise
            // fall into the last branch. For example, a Double matches none of the earlier checks
            // and is stored with putSerializable.
            if (value == null || value instanceof String) {
                bundle.putString(key, (String) value);
            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof Parcelable) {
                bundle.putParcelable(key, (Parcelable) value);
            } else if (value instanceof Serializable) {
                bundle.putSerializable(key, (Serializable) value);
            } else {
                // Only values that are neither Parcelable nor Serializable throw. A key given
                // twice keeps the later value, since each put replaces the earlier one.
                throw new IllegalArgumentException("Unsupported type " + value.getClass() + " for key " + key);
            }
        }
        return bundle;
    }

    /** A product id as hex with an even number of digits: 1 is "01", 256 is "0100". */
    public static String formatProductId(int productId) {
        String hex = Integer.toHexString(productId);
        // Example: 0xabc gives "abc", three digits, so a zero is prepended to give "0abc". A
        // negative id gives eight digits, such as "ffffffff" for -1, and is returned as is.
        return hex.length() % 2 == 0 ? hex : "0" + hex;
    }

    /** Two hex digits a byte; null or an odd length gives an empty array. */
    public static byte[] hexToBytes(String hex) {
        // Non-hex pairs such as "zz" make Integer.parseInt throw NumberFormatException; only null
        // and odd lengths return the empty array.
        if (hex == null || hex.length() % 2 != 0) {
            return new byte[0];
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Each pair parses to 0 to 255 and is then cast to byte, so "ff" becomes -1 while "7f"
            // stays 127.
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /** The object's identity hash in hex, which tells instances apart in the log. */
    public static String identityCode(Object value) {
        // Uses the identity hash, not hashCode, so two equal objects still print differently; the
        // codes are not guaranteed to be unique.
        return Integer.toHexString(System.identityHashCode(value));
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** A battery charges while any report for it says so. */
    public static boolean mergeCharging(boolean charging, boolean previous) {
        return charging || previous;
    }

    /** The decimal number, or the default when the text is not one. */
    public static int parseInt(String text, int defaultValue) {
        try {
            // null, "" and "12a" all give the default, and so does a value beyond int range such
            // as "3000000000".
            return Integer.parseInt(text);
        } catch (NumberFormatException | NullPointerException e) {
            return defaultValue;
        }
    }

    /**
     * Hands the bundle of device parameters for the earphone at address to the headset service,
     * which sends them on. Callers: triangle sync (occupy, music active) and device-card switches.
     */
    public static void sendBundle(Context context, String address, Bundle bundle) {
        // Missing inputs are logged and the call is dropped; nothing is thrown.
        if (context == null || address == null || bundle == null) {
            Logger2.warn("ToastUtils", "sendBundle skipped: context, address or bundle missing");
            return;
        }
        // The service class is named by string inside this context's package, so the explicit
        // intent resolves only if that class is in this app.
        Intent intent = new Intent().setClassName(context, "com.oplus.melody.btsdk.multidevice.HeadsetCoreService");
        intent.putExtra("param_address", address);
        // putExtras copies the bundle's entries after "param_address", so a bundle key
        // "param_address" would replace the address.
        intent.putExtras(bundle);
        try {
            // startService can throw, for example IllegalStateException when the app may not start
            // a service from the background. That is logged, and the parameters are lost.
            context.startService(intent);
        } catch (RuntimeException e) {
            Logger2.warn("ToastUtils", "sendBundle: " + e);
        }
    }

    /**
     * Starts the upgrade of the earphone at address from the firmware file at path: the file goes
     * to the core's upgrade engine (the core runs in this process), as the upgrade type says.
     */
    public static void startOtaUpgrade(Context context, int upgradeType, int source, String address, String path) {
        // context and source go only to the log, and the address is logged masked. The upgrade
        // itself receives just the address, type and path.
        Logger2.debug("ToastUtils", "startOtaUpgrade type=" + upgradeType + " source=" + source + " " + Logger2.maskAddress(address));
        HeadsetCoreService.Holder.INSTANCE.startUpgrade(address, upgradeType, path);
    }

    /** Sends the host and its related devices to the earphone at address, as JSON under "param_related_device_info". */
    public static void sendRelatedDeviceInfo(Context context, String address, RelatedDeviceInfo info) {
        Bundle bundle = new Bundle();
        // The whole info is serialized to one JSON string under a single key, so the receiving
        // side must parse it back.
        bundle.putString("param_related_device_info", JsonUtils.toJson(info));
        sendBundle(context, address, bundle);
    }

    /**
     * Sets the LiveData's value: at once on the main thread, else posted to it. The app's own
     * LiveData (ControlPresenter) takes it through its dispatchValue.
     */
    @SuppressWarnings("unchecked")
    public static <T> void setValue(LiveData<T> liveData, T value) {
        if (liveData instanceof MutableLiveData) {
            // On the main looper setValue delivers at once. Elsewhere postValue queues the value,
            // and if several posts arrive before the main thread runs, only the last is delivered.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                ((MutableLiveData<T>) liveData).setValue(value);
            } else {
                ((MutableLiveData<T>) liveData).postValue(value);
            }
        } else if (liveData != null) {
            // A null liveData falls through both branches and nothing happens.
            Logger2.invokeMethod(liveData, "dispatchValue", new Class[]{Object.class}, new Object[]{value});
        }
    }
}
