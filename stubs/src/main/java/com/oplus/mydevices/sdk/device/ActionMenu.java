package com.oplus.mydevices.sdk.device;

import java.util.List;

/**
 * Stand-in for the "My Devices" SDK's card action: which component of which app the host starts,
 * with which extras, when the user taps the card.
 */
public class ActionMenu {
    private String mDeviceId;
    private String mMenuActionType;
    private String mMenuIntentPackage;
    private String mMenuIntentClass;
    private String mMenuIntentAction;
    private int mMenuIntentHaveExtra;
    private String mAuthority;
    private List<IntentExtra> intentExtraList;

    public void setMDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    public void setMMenuActionType(String actionType) {
        this.mMenuActionType = actionType;
    }

    public void setMMenuIntentPackage(String intentPackage) {
        this.mMenuIntentPackage = intentPackage;
    }

    public void setMMenuIntentClass(String intentClass) {
        this.mMenuIntentClass = intentClass;
    }

    public void setMMenuIntentAction(String intentAction) {
        this.mMenuIntentAction = intentAction;
    }

    public void setMMenuIntentHaveExtra(int haveExtra) {
        this.mMenuIntentHaveExtra = haveExtra;
    }

    public void setMAuthority(String authority) {
        this.mAuthority = authority;
    }

    public void setIntentExtraList(List<IntentExtra> intentExtraList) {
        this.intentExtraList = intentExtraList;
    }
}
