package com.oplus.mydevices.sdk.device;

/**
 * Stand-in for the "My Devices" SDK's shortcut of a device card: a titled entry that the host
 * hands to a package as an intent URI with a JSON extra; {@code selected} is 1 for the current one.
 */
public class ShortcutMenu {
    private final String id;
    private final String title;
    private final String icon;
    private final int iconRes;
    private final int type;
    private final String packageName;
    private final int actionType;
    private final String uri;
    private final String extra;
    private final int selected;

    public ShortcutMenu(String id, String title, String icon, int iconRes, int type, String packageName, int actionType,
            String uri, String extra, int selected) {
        this.id = id;
        this.title = title;
        this.icon = icon;
        this.iconRes = iconRes;
        this.type = type;
        this.packageName = packageName;
        this.actionType = actionType;
        this.uri = uri;
        this.extra = extra;
        this.selected = selected;
    }

    @Override
    public String toString() {
        return "ShortcutMenu(" + id + ", " + title + ", selected=" + selected + ")";
    }
}
