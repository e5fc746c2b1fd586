package com.oplus.mydevices.sdk.linkage;

/**
 * Stand-in for the "My Devices" SDK's account-bound device record: the account (ssoid, account key),
 * the device (type, card id, name, address, product, colour) and the binding. The app sends it as
 * JSON when it binds or unbinds an earphone and reads the host's records back from JSON, where
 * {@code boundStatus} 1 means bound and 2 unbound.
 */
public class PairedDevice {
    private int bindType;
    private String ssoid;
    private String accountKey;
    private String deviceType;
    private String deviceId;
    private String deviceName;
    private String mac;
    private String productId;
    private String colorId;
    private long bindTime;
    private String serverDeviceId;
    private int beforeOpenSource;
    private int openSource;
    private int boundStatus;

    public PairedDevice(int bindType, String ssoid, String accountKey, String deviceType, String deviceId, String deviceName,
            String mac, String productId, String colorId, long bindTime, String serverDeviceId, int beforeOpenSource,
            int openSource) {
        this.bindType = bindType;
        this.ssoid = ssoid;
        this.accountKey = accountKey;
        this.deviceType = deviceType;
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.mac = mac;
        this.productId = productId;
        this.colorId = colorId;
        this.bindTime = bindTime;
        this.serverDeviceId = serverDeviceId;
        this.beforeOpenSource = beforeOpenSource;
        this.openSource = openSource;
    }

    public String getSsoid() {
        return ssoid;
    }

    public String getAccountKey() {
        return accountKey;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getMac() {
        return mac;
    }

    public String getProductId() {
        return productId;
    }

    public String getColorId() {
        return colorId;
    }

    public String getServerDeviceId() {
        return serverDeviceId;
    }

    public int getBoundStatus() {
        return boundStatus;
    }
}
