package compat;

import android.content.Intent;

import app.version.VersionCheckException;

/**
 * Stand-in for the vendor ROM's accessor of an Intent's extra vendor flags (a second flag word
 * beside Intent.getFlags, which only the vendor's framework reads). Here the word travels as an
 * int extra of the intent.
 */
public final class OplusFlagAccessor {
    private static final String EXTRA_FLAGS = "compat.extra.OPLUS_FLAGS";

    private OplusFlagAccessor() {
    }

    public static int getFlags(Intent intent) throws VersionCheckException {
        return intent.getIntExtra(EXTRA_FLAGS, 0);
    }

    public static void setFlags(Intent intent, int flags) throws VersionCheckException {
        intent.putExtra(EXTRA_FLAGS, flags);
    }
}
