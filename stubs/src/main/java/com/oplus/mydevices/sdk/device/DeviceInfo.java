package com.oplus.mydevices.sdk.device;

import java.util.List;

/**
 * Stand-in for the "My Devices" SDK's device card (the system "my devices" app's SDK, not served by
 * any registry): what the app publishes about one earphone — id, address, model, name, connection,
 * batteries, wear state, feature bits, linkage version, images, menus. The app stores it as JSON in
 * its card provider, where the host reads it. The constructor takes the SDK's full argument list;
 * the fields that no part here reads are not kept.
 */
public class DeviceInfo {
    private String deviceId;
    private String macAddress;
    private String modelId;
    private String name;
    private DeviceType type;
    private Connection connection;
    private List<BatteryInfo> batteryInfoList;
    private UseState useState;
    private int feature;
    private String iconUrl;
    private String capsuleVideoUrl;
    private int linkageVersion;
    private boolean autoSwitch;
    private ConnectState mConnectState;
    private long updateTime;
    private List<ActionMenu> actionMenuList;
    private List<Integer> batteryValues;
    private int mDeviceIcon;
    private String mAuthority;
    private List<ShortcutMenu> shortcuts;
    private List<SwitchMenu> switchMenuList;

    public DeviceInfo(String deviceId, String macAddress, String modelId, String name, DeviceType type,
            Connection connection, List<BatteryInfo> batteryInfoList, UseState useState, boolean hidden, int priority,
            String groupId, int feature, long bindTime, int category, String iconUrl, String capsuleVideoUrl, int iconRes,
            long lastUseTime, List<?> extraMenuList, List<?> extraInfoList, int linkageVersion, boolean autoSwitch,
            ConnectState connectState, String bigIconUrl, int sort, String imageUrl, String summary, int flag,
            long updateTime, boolean linkageSupported, boolean multiConnectSupported, String hostName,
            boolean autoConnectSupported, List<ActionMenu> actionMenuList, List<Integer> batteryValues) {
        this.deviceId = deviceId;
        this.macAddress = macAddress;
        this.modelId = modelId;
        this.name = name;
        this.type = type;
        this.connection = connection;
        this.batteryInfoList = batteryInfoList;
        this.useState = useState;
        this.feature = feature;
        this.iconUrl = iconUrl;
        this.capsuleVideoUrl = capsuleVideoUrl;
        this.linkageVersion = linkageVersion;
        this.autoSwitch = autoSwitch;
        this.mConnectState = connectState;
        this.updateTime = updateTime;
        this.actionMenuList = actionMenuList;
        this.batteryValues = batteryValues;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getModelId() {
        return modelId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DeviceType getType() {
        return type;
    }

    public Connection getConnection() {
        return connection;
    }

    /** Sets the connection; the card's connect state follows it. */
    public void setConnection(Connection connection) {
        this.connection = connection;
        this.mConnectState = connection != null ? connection.getConnectState() : ConnectState.DISCONNECTED;
    }

    public List<BatteryInfo> getBatteryInfoList() {
        return batteryInfoList;
    }

    public UseState getUseState() {
        return useState;
    }

    public int getFeature() {
        return feature;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getLinkageVersion() {
        return linkageVersion;
    }

    public void setLinkageVersion(int linkageVersion) {
        this.linkageVersion = linkageVersion;
    }

    public void setAutoSwitch(boolean autoSwitch) {
        this.autoSwitch = autoSwitch;
    }

    public ConnectState getMConnectState() {
        return mConnectState;
    }

    public void setMConnectState(ConnectState connectState) {
        this.mConnectState = connectState;
    }

    public void setMDeviceIcon(int deviceIcon) {
        this.mDeviceIcon = deviceIcon;
    }

    public void setMAuthority(String authority) {
        this.mAuthority = authority;
    }

    public void setShortcuts(List<ShortcutMenu> shortcuts) {
        this.shortcuts = shortcuts;
    }

    public void setSwitchMenuList(List<SwitchMenu> switchMenuList) {
        this.switchMenuList = switchMenuList;
    }

    @Override
    public String toString() {
        return "DeviceInfo(deviceId=" + deviceId + ", modelId=" + modelId + ", type=" + type + ", connection="
                + connection + ", useState=" + useState + ", feature=" + feature + ", linkageVersion=" + linkageVersion + ")";
    }
}
