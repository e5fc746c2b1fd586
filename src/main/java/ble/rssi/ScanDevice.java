/*
 * Carries one advertisement's fields as a mutable bean; callers fill it through setters and read
 * it through getters. Nothing is validated or derived, except the creation time captured when the
 * object is built and the hex product id in toString. Fields that are never set read as null, 0 or
 * false, so a zero battery level or status cannot be told apart from one that was never set.
 */
package ble.rssi;

/**
 * One earphone seen in a BLE advertisement: its address and name, product and colour, the
 * battery and earbud status the advertisement carries, and the flags of its pairing and host state.
 */
public class ScanDevice {
    /**
     * The primary address; getAddress returns null until setAddress runs.
     */
    private String address;
    private String anotherAddress;
    private String name;
    private String brand;
    private String accountKeyFilter;
    /**
     * A platform BluetoothDevice handle; it stays null until setBluetoothDevice is called.
     */
    private android.bluetooth.BluetoothDevice bluetoothDevice;
    /**
     * Held as an int; toString prints it in hex.
     */
    private int productId;
    private int color;
    /**
     * Stored as the caller gives it; it reads 0 until set.
     */
    private int rssi;
    private int type;
    /**
     * Stored as given; no bits of it are interpreted in this class.
     */
    private int flag;
    private int fastPairingId;
    /**
     * pairingState is the only state field that toString prints besides rssi.
     */
    private int pairingState;
    /**
     * Battery levels are stored as given and no range is enforced, so out-of-range values pass
     * through unchanged.
     */
    private int leftBatteryLevel;
    private int rightBatteryLevel;
    private int boxBatteryLevel;
    private int leftEarBudsStatus;
    private int rightEarBudsStatus;
    /**
     * Flag fields default to false, so a flag that was never set reads as off.
     */
    private boolean boxOpen;
    private boolean freemanMode;
    private boolean screenOn;
    private boolean inBusy;
    private boolean inCalling;
    private boolean anotherDeviceDorveLinOn;
    private boolean multiConnectionOpened;
    private boolean earphoneSupportBindAccount;
    private boolean supportEarAccessBox;
    private boolean supportEarBudsStatus;
    /** When this record was made from an advertisement, in wall-clock milliseconds. */
    private final long createTime = System.currentTimeMillis();

    public long getCreateTime() {
        // Subtracting this from System.currentTimeMillis gives the record's age; a clock change
        // can make that age negative.
        return this.createTime;
    }

    public String getAddress() {
        return this.address;
    }

    public void setAddress(String address) {
        // Like every setter here, it only stores the value, so the order of setter calls never
        // matters; null or any text is accepted.
        this.address = address;
    }

    public String getAnotherAddress() {
        return this.anotherAddress;
    }

    public void setAnotherAddress(String anotherAddress) {
        // Stored apart from address; nothing in this class keeps the two consistent.
        this.anotherAddress = anotherAddress;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBrand() {
        return this.brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getAccountKeyFilter() {
        return this.accountKeyFilter;
    }

    public void setAccountKeyFilter(String accountKeyFilter) {
        this.accountKeyFilter = accountKeyFilter;
    }

    public android.bluetooth.BluetoothDevice getBluetoothDevice() {
        return this.bluetoothDevice;
    }

    public void setBluetoothDevice(android.bluetooth.BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }

    public int getProductId() {
        return this.productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getColor() {
        return this.color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getRssi() {
        return this.rssi;
    }

    public void setRssi(int rssi) {
        // A plain store; createTime keeps the moment the record was made, not the time of this
        // newer reading.
        this.rssi = rssi;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getFlag() {
        return this.flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getFastPairingId() {
        return this.fastPairingId;
    }

    public void setFastPairingId(int fastPairingId) {
        this.fastPairingId = fastPairingId;
    }

    public int getPairingState() {
        return this.pairingState;
    }

    public void setPairingState(int pairingState) {
        this.pairingState = pairingState;
    }

    public int getLeftBatteryLevel() {
        return this.leftBatteryLevel;
    }

    public void setLeftBatteryLevel(int leftBatteryLevel) {
        this.leftBatteryLevel = leftBatteryLevel;
    }

    public int getRightBatteryLevel() {
        return this.rightBatteryLevel;
    }

    public void setRightBatteryLevel(int rightBatteryLevel) {
        this.rightBatteryLevel = rightBatteryLevel;
    }

    public int getBoxBatteryLevel() {
        return this.boxBatteryLevel;
    }

    public void setBoxBatteryLevel(int boxBatteryLevel) {
        this.boxBatteryLevel = boxBatteryLevel;
    }

    public int getLeftEarBudsStatus() {
        return this.leftEarBudsStatus;
    }

    public void setLeftEarBudsStatus(int leftEarBudsStatus) {
        this.leftEarBudsStatus = leftEarBudsStatus;
    }

    public int getRightEarBudsStatus() {
        return this.rightEarBudsStatus;
    }

    public void setRightEarBudsStatus(int rightEarBudsStatus) {
        this.rightEarBudsStatus = rightEarBudsStatus;
    }

    public boolean isBoxOpen() {
        return this.boxOpen;
    }

    public void setBoxOpen(boolean boxOpen) {
        this.boxOpen = boxOpen;
    }

    public boolean isFreemanMode() {
        return this.freemanMode;
    }

    public void setFreemanMode(boolean freemanMode) {
        this.freemanMode = freemanMode;
    }

    public boolean isScreenOn() {
        return this.screenOn;
    }

    public void setScreenOn(boolean screenOn) {
        this.screenOn = screenOn;
    }

    public boolean isInBusy() {
        return this.inBusy;
    }

    public void setIsInBusy(boolean inBusy) {
        this.inBusy = inBusy;
    }

    public boolean isInCalling() {
        return this.inCalling;
    }

    public void setIsInCalling(boolean inCalling) {
        this.inCalling = inCalling;
    }

    public boolean isAnotherDeviceDorveLinOn() {
        return this.anotherDeviceDorveLinOn;
    }

    public void setIsAnotherDeviceDorveLinOn(boolean anotherDeviceDorveLinOn) {
        this.anotherDeviceDorveLinOn = anotherDeviceDorveLinOn;
    }

    public boolean isMultiConnectionOpened() {
        return this.multiConnectionOpened;
    }

    public void setIsMultiConnectionOpened(boolean multiConnectionOpened) {
        this.multiConnectionOpened = multiConnectionOpened;
    }

    public boolean isEarphoneSupportBindAccount() {
        return this.earphoneSupportBindAccount;
    }

    public void setEarphoneSupportBindAccount(boolean earphoneSupportBindAccount) {
        this.earphoneSupportBindAccount = earphoneSupportBindAccount;
    }

    public boolean isSupportEarAccessBox() {
        return this.supportEarAccessBox;
    }

    public void setSupportEarAccessBox(boolean supportEarAccessBox) {
        this.supportEarAccessBox = supportEarAccessBox;
    }

    public boolean isSupportEarBudsStatus() {
        return this.supportEarBudsStatus;
    }

    public void setSupportEarBudsStatus(boolean supportEarBudsStatus) {
        this.supportEarBudsStatus = supportEarBudsStatus;
    }

    @Override
    public String toString() {
        // Example: productId 4660 prints as 1234, with no 0x prefix; address, name and battery
        // fields are left out of the text.
        return "ScanDevice{productId=" + Integer.toHexString(this.productId) + ", rssi=" + this.rssi + ", pairingState=" + this.pairingState + '}';
    }
}
