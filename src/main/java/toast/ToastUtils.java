/*
 * Static helpers for short toasts, absolute values, a hex product id and the notification
 * permission, plus an application context that init stores. show and showToast are the same pair
 * of overloads: each builds a LENGTH_SHORT toast from text or a string resource and shows it at
 * once. The two overloads that take an address only write a log line, and they pass the address
 * through Logger2.maskAddress first. enabled and recordAllowed are plain static flags that this
 * class never tests.
 */
package toast;

import android.content.Context;
import android.widget.Toast;
import androidx.core.app.NotificationManagerCompat;
import app.utils.Logger2;

/**
 * The home of the app's toasts (show, showToast); every caller that only shows a toast imports this one.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static float abs(float value) {
        return Math.abs(value);
    }

    /**
     * For Integer.MIN_VALUE, Math.abs returns that same negative value, because its positive form
     * does not fit in an int.
     */
    public static int abs(int value) {
        return Math.abs(value);
    }

    public static boolean enabled;

    /**
     * Null until init runs. It holds the application context rather than the caller's, so keeping
     * it does not keep an activity alive.
     */
    public static Context context;

    /** Keeps the application context for later toasts. */
    public static void init(Context app) {
        context = app.getApplicationContext();
    }

    public static boolean isNotificationEnabled(Context context) {
        // Checks the context it is given, not the stored one. It reports whether the user lets
        // this app post notifications, and nothing in this class acts on the answer.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** A product id from its hex text; -1 when it is not hex. */
    public static int parseProductId(String productId) {
        try {
            // Radix 16 accepts an optional sign and either letter case, so "1A2B" gives 6699. Text
            // above 7fffffff, such as "80000000", overflows an int and also ends in -1.
            return Integer.parseInt(productId, 16);
        } catch (NumberFormatException | NullPointerException e) {
            return -1;
        }
    }

    public static boolean recordAllowed;

    /** Shows a short toast with the text or the string resource. */
    public static void show(Context context, CharSequence text) {
        // Toast.makeText needs a thread with a Looper, in practice the main thread.
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /** Shows a short toast with the text or the string resource. */
    public static void showToast(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Asks for the spine data range of the earphone at {@code address}
     * (SpineHealthRepositoryServerImpl.updateSpineRelatedDataRange). The tree names no command id
     * for it, so it is not sent: it is logged.
     */
    public static void showToast(Context context, String address, int start, int end) {
        // start and end are neither sent nor logged; only the masked address appears in the
        // warning.
        Logger2.warn("ToastUtils", "spine range request not sent, no command id: " + Logger2.maskAddress(address));
    }

    /**
     * Reports the noise-mode row click of the earphone at {@code address} with the selected action
     * (PreferenceClickListener). The tree names no event for it, so it is logged only.
     */
    public static void show(String address, int action) {
        // action goes into the debug line unchanged, and the address is masked.
        Logger2.debug("ToastUtils", "noise mode click, action " + action + ": " + Logger2.maskAddress(address));
    }
}
