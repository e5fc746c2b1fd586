/*
 * Carries one product-and-colour list of dresses between processes as a Parcelable. The outer
 * object holds the product id, the colour number and a list of ObtaTixData, and each ObtaTixData
 * holds one dress's fields and its Tag list. Writing and reading are ordered by hand: each
 * writeToParcel and its matching createFromParcel must visit the fields in the same sequence. A
 * Parcel stores no field names, so a shift would misread every later value. Tags are not
 * Parcelable, so ObtaTixData flattens them into a count followed by their icon strings.
 */
package com.oplus.melody.model.repository.obtatix;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.config2.ObjectCopier;

import java.util.ArrayList;
import java.util.List;

/**
 * The dresses (themes) offered for one product and colour: each ObtaTixData is one dress with its
 * title per language, preview picture, preview animation, tone preview and tags. Handed between
 * processes in bundles.
 */
public class ObtaTixDTO extends ObjectCopier implements Parcelable {
    /**
     * Rebuilds the DTO through the no-argument constructor and direct field writes, in the order
     * writeToParcel wrote them: string, int, then typed list.
     */
    public static final Parcelable.Creator<ObtaTixDTO> CREATOR = new Parcelable.Creator<ObtaTixDTO>() {
        @Override
        public ObtaTixDTO createFromParcel(Parcel parcel) {
            ObtaTixDTO dto = new ObtaTixDTO();
            dto.mProductId = parcel.readString();
            dto.mColor = parcel.readInt();
            // A list that writeTypedList wrote as null comes back null rather than empty, and an
            // empty list comes back empty.
            dto.mObtaTixData = parcel.createTypedArrayList(ObtaTixData.CREATOR);
            return dto;
        }

        @Override
        public ObtaTixDTO[] newArray(int size) {
            return new ObtaTixDTO[size];
        }
    };
    private String mProductId;
    private int mColor;
    private List<ObtaTixData> mObtaTixData;

    public String getProductId() {
        return this.mProductId;
    }

    public void setProductId(String productId) {
        this.mProductId = productId;
    }

    public int getColor() {
        return this.mColor;
    }

    public void setColor(int color) {
        this.mColor = color;
    }

    /**
     * Returns the stored list itself, so a caller's changes show in this DTO and in anything it
     * parcels later.
     */
    public List<ObtaTixData> getObtaTixData() {
        return this.mObtaTixData;
    }

    /**
     * Keeps the given list by reference; null is allowed and parcels as null.
     */
    public void setObtaTixData(List<ObtaTixData> obtaTixData) {
        this.mObtaTixData = obtaTixData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.mProductId);
        parcel.writeInt(this.mColor);
        // Each element writes itself through ObtaTixData.writeToParcel.
        parcel.writeTypedList(this.mObtaTixData);
    }

    /** A tag shown on a dress's card, by its icon's address. */
    public static class Tag extends ObjectCopier {
        private String mIcon;

        public String getIcon() {
            return this.mIcon;
        }

        public void setIcon(String icon) {
            this.mIcon = icon;
        }
    }

    /**
     * One dress. Its material type tells what it changes: 0 the pop-up only, 1 the tone only,
     * 2 both.
     */
    public static class ObtaTixData extends ObjectCopier implements Parcelable {
        /**
         * Mirrors ObtaTixData.writeToParcel: nine single fields, then the tag count and that many
         * icon strings.
         */
        public static final Parcelable.Creator<ObtaTixData> CREATOR = new Parcelable.Creator<ObtaTixData>() {
            @Override
            public ObtaTixData createFromParcel(Parcel parcel) {
                ObtaTixData data = new ObtaTixData();
                data.mThemeId = parcel.readString();
                // The bundle is read with this class's loader so its values can be unmarshalled; a
                // title written as null reads back as null.
                data.mTitle = parcel.readBundle(ObtaTixData.class.getClassLoader());
                data.mPreviewListImgUrl = parcel.readString();
                data.mMaterialType = parcel.readInt();
                data.mPriority = parcel.readInt();
                data.mPreviewAnim = parcel.readString();
                data.mPreviewAnimSHA256 = parcel.readString();
                data.mTonePreviewUrl = parcel.readString();
                data.mTonePreviewSHA256 = parcel.readString();
                // -1 marks a null tag list. A null list is written as -1 and mTags stays null; an
                // empty list is written as 0 and becomes an empty ArrayList; three tags are
                // written as 3 followed by three icons.
                int tagCount = parcel.readInt();
                if (tagCount >= 0) {
                    // Sized to the count, since exactly that many icon strings follow.
                    data.mTags = new ArrayList<>(tagCount);
                    for (int i = 0; i < tagCount; i++) {
                        // Only the icon crosses the parcel, so every Tag read back carries just
                        // its icon.
                        Tag tag = new Tag();
                        tag.setIcon(parcel.readString());
                        data.mTags.add(tag);
                    }
                }
                return data;
            }

            @Override
            public ObtaTixData[] newArray(int size) {
                return new ObtaTixData[size];
            }
        };
        private String mThemeId;
        /** The title in each language, keyed by the language key. */
        private Bundle mTitle;
        private String mPreviewListImgUrl;
        private int mMaterialType;
        private int mPriority;
        private List<Tag> mTags;
        private String mPreviewAnim;
        private String mPreviewAnimSHA256;
        private String mTonePreviewUrl;
        private String mTonePreviewSHA256;

        public String getThemeId() {
            return this.mThemeId;
        }

        public void setThemeId(String themeId) {
            this.mThemeId = themeId;
        }

        public Bundle getTitle() {
            return this.mTitle;
        }

        public void setTitle(Bundle title) {
            this.mTitle = title;
        }

        public String getPreviewListImgUrl() {
            return this.mPreviewListImgUrl;
        }

        public void setPreviewListImgUrl(String previewListImgUrl) {
            this.mPreviewListImgUrl = previewListImgUrl;
        }

        public int getMaterialType() {
            return this.mMaterialType;
        }

        public void setMaterialType(int materialType) {
            this.mMaterialType = materialType;
        }

        public int getPriority() {
            return this.mPriority;
        }

        public void setPriority(int priority) {
            this.mPriority = priority;
        }

        /**
         * Returns the live list, as getObtaTixData does, so changes made through it reach the next
         * parcel.
         */
        public List<Tag> getTags() {
            return this.mTags;
        }

        public void setTags(List<Tag> tags) {
            this.mTags = tags;
        }

        public String getPreviewAnim() {
            return this.mPreviewAnim;
        }

        public void setPreviewAnim(String previewAnim) {
            this.mPreviewAnim = previewAnim;
        }

        public String getPreviewAnimSHA256() {
            return this.mPreviewAnimSHA256;
        }

        public void setPreviewAnimSHA256(String previewAnimSHA256) {
            this.mPreviewAnimSHA256 = previewAnimSHA256;
        }

        public String getTonePreviewUrl() {
            return this.mTonePreviewUrl;
        }

        public void setTonePreviewUrl(String tonePreviewUrl) {
            this.mTonePreviewUrl = tonePreviewUrl;
        }

        public String getTonePreviewSHA256() {
            return this.mTonePreviewSHA256;
        }

        public void setTonePreviewSHA256(String tonePreviewSHA256) {
            this.mTonePreviewSHA256 = tonePreviewSHA256;
        }

        /** A short description for the log: the theme and its material type. */
        public String logMessage() {
            // Leaves out the title, URLs and checksums; an unset theme prints as themeId=null.
            return "themeId=" + this.mThemeId + ", materialType=" + this.mMaterialType;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeString(this.mThemeId);
            parcel.writeBundle(this.mTitle);
            parcel.writeString(this.mPreviewListImgUrl);
            parcel.writeInt(this.mMaterialType);
            parcel.writeInt(this.mPriority);
            parcel.writeString(this.mPreviewAnim);
            parcel.writeString(this.mPreviewAnimSHA256);
            parcel.writeString(this.mTonePreviewUrl);
            parcel.writeString(this.mTonePreviewSHA256);
            // The count is written even for an empty list, and -1 for null, so the reader can tell
            // null from empty.
            parcel.writeInt(this.mTags == null ? -1 : this.mTags.size());
            if (this.mTags != null) {
                for (Tag tag : this.mTags) {
                    // The list must hold no null elements, since each one is dereferenced for its
                    // icon; a null icon travels as a null string.
                    parcel.writeString(tag.getIcon());
                }
            }
        }
    }
}
