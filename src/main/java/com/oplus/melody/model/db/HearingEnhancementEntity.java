/*
 * Holds one hearing profile as mutable fields and carries it between components as a Parcelable,
 * with the hearing data written as JSON text. The static getLocalIndex picks the smallest free
 * number for a new profile, and getDisplayName prefers a user-given record name over that number.
 */
package com.oplus.melody.model.db;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

import app.config2.ObjectCopier;
import app.utils.AppContext;
import app.utils.JsonUtils;

import com.oplus.melody.model.repository.hearingenhance.HearingEnhanceDataDTO;

/**
 * One row of hearing_enhancement: a saved hearing profile of one earphone, keyed by its uid.
 * Pages hand it on in intents and bundles; its hearing data goes through JSON, as copies do.
 */
public class HearingEnhancementEntity extends ObjectCopier implements Parcelable {
    /**
     * Reads the fields in the same order writeToParcel writes them: uid, name, address, data JSON,
     * create time, local index. Changing one side without the other misaligns every later field.
     */
    public static final Parcelable.Creator<HearingEnhancementEntity> CREATOR = new Parcelable.Creator<HearingEnhancementEntity>() {
        @Override
        public HearingEnhancementEntity createFromParcel(Parcel parcel) {
            HearingEnhancementEntity entity = new HearingEnhancementEntity();
            entity.mUid = parcel.readString();
            entity.mName = parcel.readString();
            entity.mAddress = parcel.readString();
            // The data travels as JSON text, so it is rebuilt here by parsing rather than read as
            // a parcelable.
            entity.mData = JsonUtils.fromJson(parcel.readString(), HearingEnhanceDataDTO.class);
            entity.mCreateTime = parcel.readLong();
            entity.mLocalIndex = parcel.readString();
            return entity;
        }

        @Override
        public HearingEnhancementEntity[] newArray(int size) {
            return new HearingEnhancementEntity[size];
        }
    };

    /**
     * Primary key of hearing_enhancement (u_id, NOT NULL); getLocalIndex also uses it to tell the
     * profile itself apart from the others.
     */
    private String mUid;
    private String mName;
    private String mAddress;
    private HearingEnhanceDataDTO mData;
    private long mCreateTime;
    /**
     * A decimal number held as a string; getLocalIndex assigns it, and getDisplayName shows it
     * after the prefix.
     */
    private String mLocalIndex;

    public String getUid() {
        return this.mUid;
    }

    public void setUid(String uid) {
        this.mUid = uid;
    }

    public String getName() {
        return this.mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getAddress() {
        return this.mAddress;
    }

    public void setAddress(String address) {
        this.mAddress = address;
    }

    public HearingEnhanceDataDTO getData() {
        return this.mData;
    }

    public void setData(HearingEnhanceDataDTO data) {
        this.mData = data;
    }

    public long getCreateTime() {
        return this.mCreateTime;
    }

    public void setCreateTime(long createTime) {
        this.mCreateTime = createTime;
    }

    public String getLocalIndex() {
        return this.mLocalIndex;
    }

    public void setLocalIndex(String localIndex) {
        this.mLocalIndex = localIndex;
    }

    /**
     * The local index that a profile without one gets: the lowest number from 1 that no other
     * profile of the list (another uid; a null list is empty) holds, so indexes freed by deleted profiles are reused.
     */
    public static String getLocalIndex(List<HearingEnhancementEntity> entities, HearingEnhancementEntity entity) {
        // Tries candidates 1, 2, 3 and so on, returning the first one that is free. The loop
        // always ends, because n other profiles can hold at most n indexes, so some candidate up
        // to n + 1 is free. Example: others holding 1 and 3 give 2.
        for (int index = 1; ; index++) {
            String candidate = String.valueOf(index);
            boolean taken = false;
            for (HearingEnhancementEntity other : entities == null ? List.<HearingEnhancementEntity>of() : entities) {
                // Profiles with the same uid as the given one are skipped, so re-indexing a
                // profile already in the list can give back its own current index. Null entries
                // are ignored.
                if (other != null && !TextUtils.equals(other.getUid(), entity.getUid()) && candidate.equals(other.getLocalIndex())) {
                    taken = true;
                    break;
                }
            }
            if (!taken) {
                return candidate;
            }
        }
    }

    /**
     * The name a list shows for the profile: the name it was renamed to (its data's record name), or
     * the given prefix string followed by its local index.
     */
    public String getDisplayName(int prefixResId) {
        // Only null is checked, so a record name that is present, even an empty one, wins over the
        // index-based name.
        if (this.mData != null && this.mData.getRecordName() != null) {
            return this.mData.getRecordName();
        }
        String prefix = AppContext.context.getString(prefixResId);
        // Example: prefix text "Profile" and index "2" give "Profile 2"; a null or empty index
        // gives the prefix alone.
        return TextUtils.isEmpty(this.mLocalIndex) ? prefix : prefix + " " + this.mLocalIndex;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.mUid);
        parcel.writeString(this.mName);
        parcel.writeString(this.mAddress);
        // Writes null text when there is no data, so the number and order of parcel fields stay
        // the same.
        parcel.writeString(this.mData == null ? null : JsonUtils.toJson(this.mData));
        parcel.writeLong(this.mCreateTime);
        parcel.writeString(this.mLocalIndex);
    }

    /** A copy made through JSON, as ObjectCopier copies; the DAOs change the copy, not the original. */
    @Override
    public Object clone() {
        return copyOf(this, getClass());
    }
}
