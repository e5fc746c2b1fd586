/*
 * Holds one device's name, product id, time, MAC address, cover image, type, brand and color id,
 * with the color id starting at -1.
 */
package app.device;

import app.config2.ObjectCopier;

public class DeviceInfo2 extends ObjectCopier {

    public String mName;
    public String mProductId;
    public long mTime;
    public String mMacAddress;
    public String mCoverImage;
    public String mType;
    public String mBrand;
    public int mColorId = -1;
}
