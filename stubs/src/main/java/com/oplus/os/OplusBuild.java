package com.oplus.os;

/**
 * Stand-in for the vendor ROM's build information (com.oplus.os.OplusBuild), which only exists on the
 * vendor's phones. The ROM version is read from the system property {@code oplus.os.version}; without it
 * the version is 0, so callers take their "older ROM" branch.
 */
public final class OplusBuild {
    private OplusBuild() {
    }

    /** The vendor ROM's API version number. */
    public static int getOplusOSVERSION() {
        return Integer.getInteger("oplus.os.version", 0);
    }
}
