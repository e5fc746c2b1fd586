/*
 * Mutable holder for one earphone's address, connection flag, name, product id and product color,
 * which the guide pages and their link handler read.
 */
package guide;

import app.config2.ObjectCopier;

public class DeviceInfo2 extends ObjectCopier {
    private String mAddress;
    private boolean mConnected;
    private String mDeviceName;
    /**
     * Numeric color code; the link handler passes it on as a string route parameter, and the bind
     * error log prints it.
     */
    private int mProductColor;
    private String mProductId;

    public String getAddress() {
        return this.mAddress;
    }

    public String getDeviceName() {
        return this.mDeviceName;
    }

    public int getProductColor() {
        return this.mProductColor;
    }

    public String getProductId() {
        return this.mProductId;
    }

    public boolean isConnected() {
        return this.mConnected;
    }

    public void setAddress(String str) {
        this.mAddress = str;
    }

    public void setConnected(boolean z) {
        this.mConnected = z;
    }

    public void setDeviceName(String str) {
        this.mDeviceName = str;
    }

    public void setProductColor(int i) {
        this.mProductColor = i;
    }

    public void setProductId(String str) {
        this.mProductId = str;
    }
}
