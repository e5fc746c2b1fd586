package ui;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;
import app.utils.Logger2;

/**
 * The home of the command intents for the Bluetooth core service (newIntent, sendIntent).
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static final boolean DEBUG = Logger2.DEBUG;

    /** A command intent for the app's Bluetooth core service. */
    public static Intent newIntent(Context context) {
        return new Intent().setClassName(context, "com.oplus.melody.btsdk.multidevice.HeadsetCoreService");
    }

    /** Hands the command intent to its service. */
    public static void sendIntent(Context context, Intent intent) {
        try {
            context.startService(intent);
        } catch (RuntimeException e) {
            Logger2.warn("ToastUtils", "sendIntent " + e);
        }
    }

    /** Shows a short toast with the text or the string resource. */
    public static void showToast(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /*
     * The commands below have no id in the tree (no caller or service names one), so they are
     * not sent: each logs what would have gone to the headset service.
     */

    /** Starts the upgrade of the earphone at address from the firmware file at path. */
    public static void showUpgradeNotice(Context context, int upgradeType, int source, String address, String path) {
        app.common.ToastUtils.startOtaUpgrade(context, upgradeType, source, address, path);
    }

    /** Tells the headset service that the earphone at address is connected. */
    public static void notifyConnected(Context context, String address) {
        Logger2.warn("ToastUtils", "connected notice not sent, no command id: " + Logger2.maskAddress(address));
    }

    /** Sends a set command of the given type and value to the earphone at address. */
    public static void sendCommand(Context context, String address, int type, int value, int extra) {
        Logger2.warn("ToastUtils", "command type " + type + " not sent, no command id: " + Logger2.maskAddress(address));
    }

    /** Sets one on/off flag of the earphone at address. */
    public static void sendEarphoneFlag(Context context, String address, boolean enabled) {
        Logger2.warn("ToastUtils", "flag " + enabled + " not sent, no command id: " + Logger2.maskAddress(address));
    }

    /** Sets the option at index on or off on the earphone at address; force sends it even if unchanged. */
    public static void sendEarphoneOption(Context context, String address, int index, boolean enabled, boolean force) {
        Logger2.warn("ToastUtils", "option " + index + " not sent, no command id: " + Logger2.maskAddress(address));
    }
}
