/*
 * Carries one firmware offer between processes as a Parcelable, and inherits from ObjectCopier. A
 * Parcel holds no field names, so the code relies on writeToParcel and CREATOR.createFromParcel
 * handling the same ten values in the same order. Apart from that, the type is plain getters and
 * setters with no checks, and any field may be null.
 */
package com.oplus.melody.model.repository.firmware;

import android.os.Parcel;
import android.os.Parcelable;

import app.config2.ObjectCopier;

/**
 * The newest firmware that the server offers for an earphone: which product and versions it is
 * for, where to download it, its size and SHA-256, and what it changes.
 */
public class FirmwareDTO extends ObjectCopier implements Parcelable {
    /**
     * Rebuilds the object by reading the values in exactly the order writeToParcel wrote them.
     * Product id comes first and update info last, with the download size as the only long, in
     * fifth place. If you add, remove or move a field, make the same change here and in
     * writeToParcel, or every value after it is read into the wrong field.
     */
    public static final Parcelable.Creator<FirmwareDTO> CREATOR = new Parcelable.Creator<FirmwareDTO>() {
        @Override
        public FirmwareDTO createFromParcel(Parcel parcel) {
            FirmwareDTO dto = new FirmwareDTO();
            dto.mProductId = parcel.readString();
            dto.mProductName = parcel.readString();
            dto.mName = parcel.readString();
            dto.mDownloadUrl = parcel.readString();
            // Must stay readLong, because writeToParcel writes this slot with writeLong. Reading
            // it as an int or a string would shift every later field.
            dto.mDownloadSize = parcel.readLong();
            dto.mDownloadSha256 = parcel.readString();
            dto.mSoftwareVersion = parcel.readString();
            dto.mHardwareVersion = parcel.readString();
            dto.mVendorCode = parcel.readString();
            dto.mUpdateInfo = parcel.readString();
            return dto;
        }

        @Override
        public FirmwareDTO[] newArray(int size) {
            return new FirmwareDTO[size];
        }
    };
    private String mProductId;
    private String mProductName;
    private String mName;
    private String mDownloadUrl;
    private long mDownloadSize;
    private String mDownloadSha256;
    private String mSoftwareVersion;
    private String mHardwareVersion;
    private String mVendorCode;
    private String mUpdateInfo;

    public String getProductId() {
        return this.mProductId;
    }

    public void setProductId(String productId) {
        this.mProductId = productId;
    }

    public String getProductName() {
        return this.mProductName;
    }

    public void setProductName(String productName) {
        this.mProductName = productName;
    }

    public String getName() {
        return this.mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getDownloadUrl() {
        return this.mDownloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.mDownloadUrl = downloadUrl;
    }

    public long getDownloadSize() {
        return this.mDownloadSize;
    }

    public void setDownloadSize(long downloadSize) {
        this.mDownloadSize = downloadSize;
    }

    public String getDownloadSha256() {
        return this.mDownloadSha256;
    }

    public void setDownloadSha256(String downloadSha256) {
        this.mDownloadSha256 = downloadSha256;
    }

    public String getSoftwareVersion() {
        return this.mSoftwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.mSoftwareVersion = softwareVersion;
    }

    public String getHardwareVersion() {
        return this.mHardwareVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.mHardwareVersion = hardwareVersion;
    }

    public String getVendorCode() {
        return this.mVendorCode;
    }

    public void setVendorCode(String vendorCode) {
        this.mVendorCode = vendorCode;
    }

    public String getUpdateInfo() {
        return this.mUpdateInfo;
    }

    public void setUpdateInfo(String updateInfo) {
        this.mUpdateInfo = updateInfo;
    }

    @Override
    public int describeContents() {
        // 0 means the Parcel carries no file descriptors; only strings and a long are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Write order is the contract with createFromParcel above: product id, product name, name,
        // download URL, download size, SHA-256, software version, hardware version, vendor code,
        // update info.
        parcel.writeString(this.mProductId);
        parcel.writeString(this.mProductName);
        parcel.writeString(this.mName);
        parcel.writeString(this.mDownloadUrl);
        // The one non-string value; it keeps its slot between the download URL and the SHA-256.
        parcel.writeLong(this.mDownloadSize);
        parcel.writeString(this.mDownloadSha256);
        parcel.writeString(this.mSoftwareVersion);
        parcel.writeString(this.mHardwareVersion);
        parcel.writeString(this.mVendorCode);
        parcel.writeString(this.mUpdateInfo);
    }
}
