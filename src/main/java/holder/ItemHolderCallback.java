/*
 * Builds bundles of two strings and starts the headset core service with a command id and an
 * address. Every other method delegates to one of these two, so all entry points behave alike.
 */
package holder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.utils.Logger2;

/**
 * Builds the small bundles and command intents that the repositories hand to the other process
 * and to the Bluetooth core service.
 */
public final class ItemHolderCallback {

    private ItemHolderCallback() {
    }

    /** A bundle with two text values. */
    public static Bundle createBundle(String key1, String value1, String key2, String value2) {
        Bundle bundle = new Bundle();
        bundle.putString(key1, value1);
        // If both keys are equal, the second value replaces the first.
        bundle.putString(key2, value2);
        return bundle;
    }

    public static Bundle bundleOf1AND2(String key1, String value1, String key2, String value2) {
        return createBundle(key1, value1, key2, value2);
    }

    /** Sends the Bluetooth core service a command: its id and the device address. */
    public static void sendRequest(Context context, String idKey, int id, String addressKey, String address,
            Context sender) {
        // The class is resolved in context's package while sender starts the service, so the two
        // contexts may differ.
        Intent intent = new Intent().setClassName(context, "com.oplus.melody.btsdk.multidevice.HeadsetCoreService");
        intent.putExtra(idKey, id);
        intent.putExtra(addressKey, address);
        try {
            // A RuntimeException here, such as the IllegalStateException Android throws for a
            // background start, is only logged, so the caller is not told the command was not
            // delivered.
            sender.startService(intent);
        } catch (RuntimeException e) {
            Logger2.warn("ItemHolderCallback", "sendRequest " + id + ": " + e);
        }
    }

    public static void startCommand(Context context, String idKey, int id, String addressKey, String address,
            Context sender) {
        sendRequest(context, idKey, id, addressKey, address, sender);
    }

    public static void sendCommand(Context context, String idKey, int id, String addressKey, String address,
            Context sender) {
        sendRequest(context, idKey, id, addressKey, address, sender);
    }

    public static void report(Context context, String idKey, int id, String addressKey, String address,
            Context sender) {
        sendRequest(context, idKey, id, addressKey, address, sender);
    }
}
