package com.oplus.mydevices.sdk.device;

/**
 * Stand-in for the "My Devices" SDK's on/off menu of a device card: titles for both states, icons
 * for both states, whether it is on, and the URI the host opens when it is tapped.
 */
public class SwitchMenu {
    private final String id;
    private final String title;
    private final String checkedTitle;
    private final int iconOff;
    private final int iconOn;
    private final boolean checked;
    private final String uri;

    public SwitchMenu(String id, String title, String checkedTitle, int iconOff, int iconOn, boolean checked, String uri) {
        this.id = id;
        this.title = title;
        this.checkedTitle = checkedTitle;
        this.iconOff = iconOff;
        this.iconOn = iconOn;
        this.checked = checked;
        this.uri = uri;
    }
}
