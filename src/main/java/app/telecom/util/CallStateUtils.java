/*
 * Reports whether the device is in a call, answering false when there is no context or no telecom
 * service.
 */
package app.telecom.util;

import android.content.Context;
import android.telecom.TelecomManager;

public final class CallStateUtils {
    /**
     * Both null checks return false instead of throwing, so callers can call this before a context
     * is ready.
     */
    public static boolean isInCall(Context context) {
        if (context == null) {
            return false;
        }
        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        if (telecomManager == null) {
            return false;
        }
        return telecomManager.isInCall();
    }
}
