/*
 * Holds one shared splitter for the ':'-separated enabled-services setting; the class has no
 * instances and carries only that constant.
 */
package accessibility;

import android.text.TextUtils;

/** Reading the system's accessibility settings. */
public final class AccessibilityUtil {
    /** Splits the enabled-services setting, a ':'-separated list of component names. */
    public static final TextUtils.SimpleStringSplitter SERVICE_SPLITTER = new TextUtils.SimpleStringSplitter(':');

    private AccessibilityUtil() {
    }
}
