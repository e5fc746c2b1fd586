/*
 * Two lookups that depend on a context, each handing off to another class: one to the
 * privacy-acceptance flag in BleSupportChecker, the other to ProductUtils.getDeviceKey.
 */
package util;

import android.content.Context;

import app.utils.ProductUtils;
import app.utils2.BleSupportChecker;

/**
 * Checks that depend on the app's context.
 */
public final class ContextUtils {

    private ContextUtils() {
    }

    /** The privacy statement is shown until the user has accepted it. */
    public static boolean needShowStatement(Context context) {
        // A null context gives false, so no statement is shown. Beyond that null check the context
        // is not read; the answer comes only from the accepted flag.
        return context != null && !BleSupportChecker.isPrivacyStatementAccepted();
    }

    /** The phone's model, as ProductUtils.getDeviceKey gives it (DressRepository's resource fetch). */
    public static String getModelId(Context context) {
        return ProductUtils.getDeviceKey(context);
    }
}
