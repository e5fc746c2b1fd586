/*
 * Static helpers that read extras from an Intent and never let a read failure escape. Each getter
 * returns the caller's default, or null, when the intent is null or the read throws, and logs a
 * warning under a fixed tag. addOplusFlags merges extra bits into the intent's vendor flag word
 * through OplusFlagAccessor. It does this only for nonzero flags on SDK 19 or later.
 */
package app.utils;

import android.content.Intent;
import android.os.Parcelable;

import compat.OplusFlagAccessor;
import app.version.VersionCheckException;

import java.util.ArrayList;

public final class IntentUtils {
    private static final String TAG = "IntentUtils";

    public static void addOplusFlags(Intent intent, int flags) {
        // Zero flags would leave the value unchanged, so the accessor is not called, and older SDK
        // levels are skipped entirely.
        if (flags != 0 && AppConfig2.getSdkVersion() >= 19) {
            try {
                // Read-modify-write keeps the bits already set, so existing 0x1 with flags 0x4
                // becomes 0x5.
                OplusFlagAccessor.setFlags(intent, OplusFlagAccessor.getFlags(intent) | flags);
            } catch (VersionCheckException e) {
                // Only VersionCheckException is caught here; any other exception from the accessor
                // propagates to the caller.
                LogUtils.error(TAG, "addOplusFlags 0x" + Integer.toHexString(flags), e);
            }
        }
    }

    public static boolean getBooleanExtra(Intent intent, String name, boolean defaultValue) {
        boolean ret;
        if (intent == null) {
            ret = defaultValue;
        } else {
            try {
                // Any exception raised while reading the extras is logged and replaced by the
                // default.
                ret = intent.getBooleanExtra(name, defaultValue);
            } catch (Exception e) {
                LogUtils.warn(TAG, "getBooleanExtra " + e);
                ret = defaultValue;
            }
        }
        return ret;
    }

    public static byte[] getByteArrayExtra(Intent intent, String name) {
        byte[] ret;
        try {
            // There is no null check here: a null intent throws NullPointerException inside the
            // try, which is caught, so the method returns null after a warning.
            ret = intent.getByteArrayExtra(name);
        } catch (Exception e) {
            LogUtils.warn(TAG, "getByteArrayExtra " + e);
            ret = null;
        }
        return ret;
    }

    public static int getIntExtra(Intent intent, String name, int defaultValue) {
        int ret;
        if (intent == null) {
            ret = defaultValue;
        } else {
            try {
                ret = intent.getIntExtra(name, defaultValue);
            } catch (Exception e) {
                LogUtils.warn(TAG, "getIntExtra " + e);
                ret = defaultValue;
            }
        }
        return ret;
    }

    public static <T extends Parcelable> ArrayList<T> getParcelableArrayListExtra(Intent intent, String name) {
        ArrayList<T> ret;
        if (intent == null) {
            ret = null;
        } else {
            try {
                // The element type T is not checked at this point because of erasure, so a
                // mismatch surfaces only when the caller uses an element.
                ret = intent.getParcelableArrayListExtra(name);
            } catch (Exception e) {
                LogUtils.warn(TAG, "getParcelableArrayExtra " + e);
                ret = null;
            }
        }
        return ret;
    }

    public static <T extends Parcelable> T getParcelableExtra(Intent intent, String name) {
        T ret;
        if (intent == null) {
            ret = null;
        } else {
            try {
                ret = intent.getParcelableExtra(name);
            } catch (Exception e) {
                LogUtils.warn(TAG, "getParcelableExtra " + e);
                ret = null;
            }
        }
        return ret;
    }

    public static String getStringExtra(Intent intent, String name) {
        String ret;
        if (intent == null) {
            ret = null;
        } else {
            try {
                // A missing key also yields null, so callers cannot tell absence from failure.
                ret = intent.getStringExtra(name);
            } catch (Exception e) {
                LogUtils.warn(TAG, "getStringExtra " + e);
                ret = null;
            }
        }
        return ret;
    }
}
