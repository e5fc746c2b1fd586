package com.oplus.mydevices.sdk.linkage;

/**
 * Stand-in for the "My Devices" SDK's state of the peer (the earphone as this phone sees it): screen
 * on, in a call, playing music, worn, and whether automatic switching is on for another device. The
 * app sends it to the host as JSON.
 */
public class PeerDevice {
    private final String name;
    private final boolean screenOn;
    private final boolean callActive;
    private final boolean musicActive;
    private final boolean wearing;
    private final boolean autoSwitchOn;

    public PeerDevice(String name, boolean screenOn, boolean callActive, boolean musicActive, boolean wearing,
            boolean autoSwitchOn) {
        this.name = name;
        this.screenOn = screenOn;
        this.callActive = callActive;
        this.musicActive = musicActive;
        this.wearing = wearing;
        this.autoSwitchOn = autoSwitchOn;
    }

    public boolean isCallActive() {
        return callActive;
    }

    public boolean isMusicActive() {
        return musicActive;
    }
}
