/*
 * Declares what a per-app remote configuration source offers the track library: upload switches
 * and hosts, product versions, event and blacklist rules, and the upload, balance and hash
 * interval settings. notifyUpdate and checkUpdate start refreshes, and setRemoteEventRuleCallback
 * registers who hears the result of an event-rule fetch. The default for init turns on test-device
 * mode when the track SharedPreferences flag enableScanTestDeviceMode is set or
 * GlobalConfigHelper.enableLocalTestDeviceMode is true.
 */
package com.oplus.nearx.track.internal.remoteconfig

import com.oplus.nearx.track.internal.common.content.GlobalConfigHelper
import com.oplus.nearx.track.internal.model.BitMapConfig
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventBlackEntity
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventRuleEntity
import com.oplus.nearx.track.internal.storage.sp.SharePreferenceHelper

/**
 * @Description 拉取远端配置接口
 */
interface IRemoteConfig {

    /**
     * 获取上传开关策略
     */
    fun getEnableFlush(): Boolean

    /**
     * 返回当前应用的上传域名
     */
    fun getTechUploadHost(): String

    /**
     * 返回当前应用的上传域名
     */
    fun getBziUploadHost(): String

    /**
     * 返回应用的ProductId,ProductVersion 配置信息
     */
    fun getProductVersion(): List<Pair<String, Int>>

    /**
     * 获取是否开启hlog
     */
    fun isEnableHLog(): Boolean

    /**
     * 通知更新
     */
    fun notifyUpdate(productId: String, productVersion: Int)

    /**
     * 检查更新
     */
    fun checkUpdate()

    /**
     * 获取事件平滑规则
     */
    fun getEventRuleConfig(): Map<String, EventRuleEntity>

    /**
     * GlobalCloudConfig keeps a map of this type, keyed by eventType_eventId.
     */
    fun getBlackEventRuleConfig(): Map<String, EventBlackEntity>

    /**
     * GlobalCloudConfig clamps its own uploadIntervalTime to the UploadStrategy bounds.
     */
    fun getUploadIntervalTime(): Long

    fun getUploadIntervalCount(): Int

    /**
     * 平衡策略头开关
     */
    fun getBalanceHeadSwitch(): Long

    fun getBalanceSwitch(): Boolean

    fun getBalanceIntervalTime(): Long

    fun getBalanceFlushIntervalTime(): Long

    /**
     * The parameter is nullable, so a registered callback can be cleared by passing null.
     */
    fun setRemoteEventRuleCallback(callback: RemoteEventRuleCallback?)

    fun release()

    fun getDisableNetConnectedFlush(): Boolean

    /**
     * 获取event_id哈希分片时间间隔
     */
    fun getHashUploadIntervalTime(): Long

    /**
     * 获取event_id哈希分片上传池数量
     */
    fun getHashUploadIntervalCount(): Int

    /**
     * 获取应用对应的配置版本
     */
    fun getAppProductVersion(): Pair<String, Int>?

    fun init(enable: Boolean = SharePreferenceHelper.getTrackSp().getBoolean("enableScanTestDeviceMode", false) || GlobalConfigHelper.enableLocalTestDeviceMode)

    /**
     * 获取测试设备模式下的bitmap
     *@param path 图片路径
     */
    fun getBitMapConfig(path: String, type: String): BitMapConfig?
}
