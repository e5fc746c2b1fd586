/*
 * Parcels the zen mode package config as a single JSON string. writeToParcel writes the object's
 * JSON form and CREATOR reads it back with fromJson, so the fields that JSON mapping covers,
 * including those named by SerializedName, make the trip without field-by-field parcel code.
 */
package com.oplus.melody.ui.component.detail.zenmode.scene;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.oplus.melody.model.zipdata.MelodyResourceDO;

import app.model.banner.ResourceRootConfig;
import app.utils.JsonUtils;

/**
 * The zen mode resource package of a product, read from its config file (ResponseMapper): the
 * mode's icon and guide video under the package's root. It travels to the zen mode screen as the
 * "resZipConfig" argument.
 */
public class ZenZipConfig extends ResourceRootConfig implements Parcelable {
    public static final Parcelable.Creator<ZenZipConfig> CREATOR = new Parcelable.Creator<ZenZipConfig>() {
        @Override
        public ZenZipConfig createFromParcel(Parcel parcel) {
            // This must mirror writeToParcel: it reads exactly one string from the same position
            // in the parcel.
            return JsonUtils.fromJson(parcel.readString(), ZenZipConfig.class);
        }

        @Override
        public ZenZipConfig[] newArray(int size) {
            return new ZenZipConfig[size];
        }
    };

    @SerializedName("iconId")
    private String mIconId;

    @SerializedName("guideVideo")
    private MelodyResourceDO mGuideVideo;

    public String getIconId() {
        return mIconId;
    }

    public MelodyResourceDO getGuideVideo() {
        return mGuideVideo;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(JsonUtils.toJson(this));
    }
}
