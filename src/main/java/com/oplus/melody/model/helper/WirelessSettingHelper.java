/*
 * Sends content-change notices on the earphone whitelist address so that readers of this app's
 * provider load it again. Both public senders go through notifyWhitelistChanged and post the same
 * notice; the target string only changes the log line.
 */
package com.oplus.melody.model.helper;

import android.content.Context;
import android.net.Uri;

import app.utils.FeatureSupportUtils;
import app.utils.Logger2;

/**
 * Tells the system's wireless settings and Bluetooth apps what changed here. Both read the
 * earphone whitelist from this app's whitelist provider ("ears_whitelist"), so a change is a
 * change notice on that address, which makes them query it again.
 */
public final class WirelessSettingHelper {
    private static final String TAG = "WirelessSettingHelper";

    private WirelessSettingHelper() {
    }

    private static void notifyWhitelistChanged(Context context, String target) {
        // The address is rebuilt on every call from the authority that FeatureSupportUtils gives
        // for this context.
        Uri uri = Uri.parse("content://" + FeatureSupportUtils.getProviderAuthority(context) + "/ears_whitelist");
        Logger2.i(TAG, "whitelist changed, notify " + target);
        // The null observer means no registered observer is left out, so every one watching this
        // address is told.
        context.getContentResolver().notifyChange(uri, null);
    }

    public static void sendWhiteListChangedToSettings(Context context) {
        notifyWhitelistChanged(context, "settings");
    }

    public static void sendWhiteListChangedToBluetooth(Context context) {
        notifyWhitelistChanged(context, "bluetooth");
    }

    /**
     * The battery levels that a headset reported by AT command. The system Bluetooth app that
     * shows them is not part of this host, so they are only logged.
     */
    public static void sendBatteryInfo(Context context, String address, int leftLevel, int rightLevel) {
        Logger2.i(TAG, "sendBatteryInfo " + Logger2.maskAddress(address) + " left=" + leftLevel + " right=" + rightLevel);
    }
}
