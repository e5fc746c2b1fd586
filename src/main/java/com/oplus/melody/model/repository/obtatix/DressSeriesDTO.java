package com.oplus.melody.model.repository.obtatix;

import android.os.Parcel;
import android.os.Parcelable;

import app.config2.ObjectCopier;
import app.utils.JsonUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The dress series offered for one product and colour. Goes between processes as its JSON text.
 */
public class DressSeriesDTO extends ObjectCopier implements Parcelable {
    public static final Parcelable.Creator<DressSeriesDTO> CREATOR = new Parcelable.Creator<DressSeriesDTO>() {
        @Override
        public DressSeriesDTO createFromParcel(Parcel parcel) {
            return JsonUtils.fromJson(parcel.readString(), DressSeriesDTO.class);
        }

        @Override
        public DressSeriesDTO[] newArray(int size) {
            return new DressSeriesDTO[size];
        }
    };
    private String mProductId;
    private int mColor;
    private List<SeriesData> mSeriesList = new ArrayList<>();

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

    public List<SeriesData> getSeriesList() {
        return this.mSeriesList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(JsonUtils.toJson(this));
    }

    /** One series: its names and summaries by language key, banner, priority and theme ids. */
    public static class SeriesData extends ObjectCopier {
        private int mPrimaryId;
        private int mId;
        private String mIdentifyId;
        private Map<String, String> mSeriesName = new HashMap<>();
        private Map<String, String> mSummary = new HashMap<>();
        private int mPriority;
        private int mThemeCount;
        private String mBannerImgUrl;
        private String mCreateTime;
        private String mUpdateTime;
        private String mBottomColor;
        private Collection<String> mThemeIdList;

        public int getPrimaryId() {
            return this.mPrimaryId;
        }

        public void setPrimaryId(int primaryId) {
            this.mPrimaryId = primaryId;
        }

        public int getId() {
            return this.mId;
        }

        public void setId(int id) {
            this.mId = id;
        }

        public String getIdentifyId() {
            return this.mIdentifyId;
        }

        public void setIdentifyId(String identifyId) {
            this.mIdentifyId = identifyId;
        }

        public Map<String, String> getSeriesName() {
            return this.mSeriesName;
        }

        public void setSeriesName(Map<String, String> seriesName) {
            this.mSeriesName = seriesName;
        }

        public Map<String, String> getSummary() {
            return this.mSummary;
        }

        public void setSummary(Map<String, String> summary) {
            this.mSummary = summary;
        }

        public int getPriority() {
            return this.mPriority;
        }

        public void setPriority(int priority) {
            this.mPriority = priority;
        }

        public int getThemeCount() {
            return this.mThemeCount;
        }

        public void setThemeCount(int themeCount) {
            this.mThemeCount = themeCount;
        }

        public String getBannerImgUrl() {
            return this.mBannerImgUrl;
        }

        public void setBannerImgUrl(String bannerImgUrl) {
            this.mBannerImgUrl = bannerImgUrl;
        }

        public String getCreateTime() {
            return this.mCreateTime;
        }

        public void setCreateTime(String createTime) {
            this.mCreateTime = createTime;
        }

        public String getUpdateTime() {
            return this.mUpdateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.mUpdateTime = updateTime;
        }

        public String getBottomColor() {
            return this.mBottomColor;
        }

        public void setBottomColor(String bottomColor) {
            this.mBottomColor = bottomColor;
        }

        public Collection<String> getThemeIdList() {
            return this.mThemeIdList;
        }

        public void setThemeIdList(Collection<String> themeIdList) {
            this.mThemeIdList = themeIdList;
        }
    }
}
