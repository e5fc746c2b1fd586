package com.oplus.compat.view.accessibility;

import android.view.accessibility.AccessibilityNodeInfo;

import com.oplus.inner.view.accessibility.AccessibilityNodeInfoWrapper;

import app.version.VersionUtils;

public class AccessibilityNodeInfoNative {

    /**
     * You should not new instance of this.
     */
    private AccessibilityNodeInfoNative() {
    }

    /**
     * Returns the node's real class name, picking the source by platform version from newest to
     * oldest; the result may be null.
     */
    public static CharSequence getRealClassName(AccessibilityNodeInfo nodeInfo) {
        if (VersionUtils.isAndroidSOrLater()) {
            // the real class name is carried in the node's extras
            if (null != nodeInfo && nodeInfo.hasExtras()) {
                return nodeInfo.getExtras().getCharSequence("realClassName");
            }
            return null;
        } else if (VersionUtils.isOs22OrLater()) {
            return AccessibilityNodeInfoWrapper.getRealClassName(nodeInfo);
        } else {
            int version = VersionUtils.UNSET_VERSION;
            return (CharSequence) getRealClassNameCompat(nodeInfo);
        }
    }

    // older versions have no implementation
    private static Object getRealClassNameCompat(AccessibilityNodeInfo nodeInfo) {
        return null;
    }

}
