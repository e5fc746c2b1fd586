/*
 * Holds one banner's data, namely its type, icon, name, discovery states and video resource, as
 * private fields behind getters and setters, built on ObjectCopier. Every getter returns null
 * until its field has been set.
 */
package app.model.banner

import app.config2.ObjectCopier
import com.oplus.melody.model.zipdata.MelodyResourceDO

/**
 * 运营位banner
 */
class BannerModel : ObjectCopier() {
    /**
     * 运营物类型
     */
    private var mBgType: String? = null

    /**
     * 运营物图标
     */
    private var mIcon: String? = null

    /**
     * 运营物名称
     */
    private var mName: String? = null

    /**
     * 发现配置
     */
    @com.google.gson.annotations.SerializedName("discoveryStates")
    private var mDiscoveryStates: DiscoveryStateSet? = null

    /**
     * 视频资源
     */
    @com.google.gson.annotations.SerializedName("videoRes")
    private var mVideoRes: MelodyResourceDO? = null

    fun getBgType(): String? {
        return mBgType
    }

    /**
     * Only this field and mVideoRes carry com.google.gson.annotations.SerializedName names, so the key in the data is "discoveryStates"
     * and not the field name.
     */
    fun getDiscoveryStates(): DiscoveryStateSet? {
        return mDiscoveryStates
    }

    fun getIcon(): String? {
        return mIcon
    }

    fun getName(): String? {
        return mName
    }

    fun getVideoRes(): MelodyResourceDO? {
        return mVideoRes
    }

    /**
     * The setters for type, icon and name take non-null strings, so they cannot clear a field back
     * to null. The discovery-state and video setters accept null.
     */
    fun setBgType(bgType: String) {
        mBgType = bgType
    }

    fun setDiscoveryStates(mDiscoveryStates: DiscoveryStateSet?) {
        this.mDiscoveryStates = mDiscoveryStates
    }

    fun setIcon(icon: String) {
        mIcon = icon
    }

    fun setName(name: String) {
        mName = name
    }

    fun setVideoRes(mVideoRes: MelodyResourceDO?) {
        this.mVideoRes = mVideoRes
    }
}
