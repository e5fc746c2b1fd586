package com.oplus.melody.common.addon;

/**
 * Stand-in for the vendor OS add-on's app-switch event (com.oplus.melody.common.addon.MelodyAppExitInfo):
 * the app or activity that switched and when (uptime millis).
 */
public class MelodyAppExitInfo {
    private final String targetName;
    private final long switchMillis;

    public MelodyAppExitInfo(String targetName, long switchMillis) {
        this.targetName = targetName;
        this.switchMillis = switchMillis;
    }

    public String getTargetName() {
        return targetName;
    }

    public long getSwitchMillis() {
        return switchMillis;
    }

    @Override
    public String toString() {
        return "{target=" + targetName + ", at=" + switchMillis + "}";
    }
}
