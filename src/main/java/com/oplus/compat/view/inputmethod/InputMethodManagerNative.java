/*
 * Returns the visible height of the input method window by picking one of three paths from the
 * running platform version: the framework method, a wrapper call, or a fallback that yields no
 * value.
 */
package com.oplus.compat.view.inputmethod;

import android.view.inputmethod.InputMethodManager;

import com.oplus.inner.view.inputmethod.InputMethodManagerWrapper;

import app.version.VersionUtils;

public class InputMethodManagerNative {

    /**
     * You should not new instance of this.
     */
    private InputMethodManagerNative() {
    }

    public static int getInputMethodWindowVisibleHeight(InputMethodManager manager) {
        if (VersionUtils.isAndroidSOrLater()) {
            return manager.getInputMethodWindowVisibleHeight();
        } else if (VersionUtils.isOs22OrLater()) {
            return InputMethodManagerWrapper.getInputMethodWindowVisibleHeight(manager);
        } else {
            Object height = getInputMethodWindowVisibleHeightQCompat(manager);
            // The fallback always returns null, so on these versions the height is reported as 0.
            return height == null ? 0 : (int) height;
        }
    }

    // older versions have no implementation
    private static Object getInputMethodWindowVisibleHeightQCompat(InputMethodManager manager) {
        return null;
    }

}
