/*
 * Mutable holder of one earbud's popup view, with a getter and a setter per field and no checks in
 * any setter. equals compares all twenty-one fields, while hashCode and toString each use only a
 * subset of them.
 */
package com.oplus.melody.component.discovery;

import app.config2.ObjectCopier;

import java.util.Objects;

/**
 * The earphone as the discovery popup shows it: its ids, batteries, connection and pairing state,
 * and the popup page it belongs on ({@code discoveryState}: 2 found, 3 pairing, 4 connecting,
 * 5 binding an account, 6 connected, 7 connection failed).
 */
public final class EarphoneVO extends ObjectCopier {
    /**
     * id and productId are the only strings that hashCode uses as well as equals.
     */
    private String id;
    private String name;
    private String productId;
    /**
     * Compared in equals but left out of hashCode, like the batteries, charging flags and OTA
     * fields.
     */
    private int productColorId;
    private int boxBattery;
    private int leftBattery;
    private int rightBattery;
    private boolean boxCharging;
    private boolean leftCharging;
    private boolean rightCharging;
    private boolean deviceBonded;
    private int pairingState;
    private int connectState;
    private int discoveryState;
    private int accountBindingState;
    private boolean supportBindAccount;
    private int obveToSwitchStatus;
    private int accountBindingResultCode;
    private boolean otaEnabled;
    private boolean autoOtaOn;
    private String softwareVersion;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getProductColorId() {
        return productColorId;
    }

    public void setProductColorId(int productColorId) {
        this.productColorId = productColorId;
    }

    public int getBoxBattery() {
        return boxBattery;
    }

    /**
     * Battery setters store any int, e.g. -1 or 150 as given. fixBattery in
     * DiscoveryDialogViewModel is the clamp to 0..100 in this code.
     */
    public void setBoxBattery(int boxBattery) {
        this.boxBattery = boxBattery;
    }

    public int getLeftBattery() {
        return leftBattery;
    }

    public void setLeftBattery(int leftBattery) {
        this.leftBattery = leftBattery;
    }

    public int getRightBattery() {
        return rightBattery;
    }

    public void setRightBattery(int rightBattery) {
        this.rightBattery = rightBattery;
    }

    public boolean isBoxCharging() {
        return boxCharging;
    }

    public void setBoxCharging(boolean boxCharging) {
        this.boxCharging = boxCharging;
    }

    public boolean isLeftCharging() {
        return leftCharging;
    }

    public void setLeftCharging(boolean leftCharging) {
        this.leftCharging = leftCharging;
    }

    public boolean isRightCharging() {
        return rightCharging;
    }

    public void setRightCharging(boolean rightCharging) {
        this.rightCharging = rightCharging;
    }

    public boolean isDeviceBonded() {
        return deviceBonded;
    }

    public void setDeviceBonded(boolean deviceBonded) {
        this.deviceBonded = deviceBonded;
    }

    public int getPairingState() {
        return pairingState;
    }

    public void setPairingState(int pairingState) {
        this.pairingState = pairingState;
    }

    public int getConnectState() {
        return connectState;
    }

    public void setConnectState(int connectState) {
        this.connectState = connectState;
    }

    public int getDiscoveryState() {
        return discoveryState;
    }

    public void setDiscoveryState(int discoveryState) {
        // Any int is stored; a value outside the documented 2 to 7 is not rejected.
        this.discoveryState = discoveryState;
    }

    public int getAccountBindingState() {
        return accountBindingState;
    }

    public void setAccountBindingState(int accountBindingState) {
        this.accountBindingState = accountBindingState;
    }

    public boolean isSupportBindAccount() {
        return supportBindAccount;
    }

    public void setSupportBindAccount(boolean supportBindAccount) {
        this.supportBindAccount = supportBindAccount;
    }

    public int getObveToSwitchStatus() {
        return obveToSwitchStatus;
    }

    public void setObveToSwitchStatus(int obveToSwitchStatus) {
        this.obveToSwitchStatus = obveToSwitchStatus;
    }

    public int getAccountBindingResultCode() {
        return accountBindingResultCode;
    }

    public void setAccountBindingResultCode(int accountBindingResultCode) {
        this.accountBindingResultCode = accountBindingResultCode;
    }

    public boolean isOtaEnabled() {
        return otaEnabled;
    }

    public void setOtaEnabled(boolean otaEnabled) {
        this.otaEnabled = otaEnabled;
    }

    public boolean isAutoOtaOn() {
        return autoOtaOn;
    }

    public void setAutoOtaOn(boolean autoOtaOn) {
        this.autoOtaOn = autoOtaOn;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof rejects null and other types. The class is final, so no subclass can make
        // equals asymmetric.
        if (!(obj instanceof EarphoneVO)) {
            return false;
        }
        EarphoneVO o = (EarphoneVO) obj;
        // Primitives are compared with == and the four strings (id, name, productId,
        // softwareVersion) with Objects.equals, so two nulls match.
        return productColorId == o.productColorId && boxBattery == o.boxBattery &&
                leftBattery == o.leftBattery && rightBattery == o.rightBattery &&
                boxCharging == o.boxCharging && leftCharging == o.leftCharging &&
                rightCharging == o.rightCharging && deviceBonded == o.deviceBonded &&
                pairingState == o.pairingState && connectState == o.connectState &&
                discoveryState == o.discoveryState && accountBindingState == o.accountBindingState &&
                supportBindAccount == o.supportBindAccount && obveToSwitchStatus == o.obveToSwitchStatus &&
                accountBindingResultCode == o.accountBindingResultCode && otaEnabled == o.otaEnabled &&
                autoOtaOn == o.autoOtaOn && Objects.equals(id, o.id) && Objects.equals(name, o.name) &&
                Objects.equals(productId, o.productId) && Objects.equals(softwareVersion, o.softwareVersion);
    }

    @Override
    public int hashCode() {
        // Hashes five of the fields that equals compares, so equal objects always hash alike.
        // Values that differ only in batteries, charging or OTA fields share a hash but stay
        // unequal.
        return Objects.hash(id, productId, discoveryState, accountBindingState, connectState);
    }

    @Override
    public String toString() {
        // Leaves out id, name, batteries and version, so two unequal values can print the same
        // text.
        return "EarphoneVO{productId=" + productId + ", discoveryState=" + discoveryState + ", accountBindingState="
                + accountBindingState + ", connectState=" + connectState + ", pairingState=" + pairingState + "}";
    }
}
