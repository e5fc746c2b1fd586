/*
 * Declares the storage operations for per-app configuration, custom protocol headers and the list
 * of known app identifiers. Implementations decide where the data lives;
 * TrackCommonDaoProviderImpl keeps it behind a content provider.
 */
package com.oplus.nearx.track.internal.storage.db.common.dao

import com.oplus.nearx.track.internal.storage.db.common.entity.AppConfig
import com.oplus.nearx.track.internal.storage.db.common.entity.AppIds

interface TrackCommonDao {
    /**
     * 获取指定app的[AppConfig]
     * @return [AppConfig]对象
     */
    fun queryAppConfig(appID: Long): AppConfig?

    /**
     * 获取所有app的标识
     * @return [Long]类型的数组
     */
    fun queryAppIds(): Array<Long?>?

    /**
     * 保存指定app的[AppConfig]
     */
    fun saveAppConfig(appConfig: AppConfig)

    /**
     * 保存所有app的标识
     */
    fun saveAppIds(appIds: AppIds)

    /**
     * 保存自定义协议头
     */
    fun saveCustomHead(appConfig: AppConfig)
}
