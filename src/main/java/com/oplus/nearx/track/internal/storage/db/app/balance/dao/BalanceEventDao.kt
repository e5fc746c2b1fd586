package com.oplus.nearx.track.internal.storage.db.app.balance.dao

import com.oplus.nearx.track.internal.common.UploadType
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceCompleteness
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceHashCompleteness
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceRealtimeCompleteness
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.IBalanceCompleteness

/**
 * @Description 负责所有被平衡操作
 */
interface BalanceEventDao {


    /** 清除过期的被平衡数据 **/
    fun cleanOverdueBalance()

    /** 插入被平衡上传数据 **/
    fun insertBalanceUploadCount(eventTime: Long, num: Long, uploadType: Int = UploadType.TIMING.value())

    /** 插入被平衡插入数据**/
    fun insertBalanceCreateCount(eventTime: Long, num: Long, uploadType: Int = UploadType.TIMING.value())

    /** 查询被平衡完整性数据**/
    fun queryBalanceCompleteness(): List<BalanceCompleteness>?

    /** 查询被平衡Hashid完整性数据**/
    fun queryBalanceHashCompleteness(): List<BalanceHashCompleteness>?

    /** 查询被平衡Realtime完整性数据**/
    fun queryBalanceRealtimeCompleteness(): List<BalanceRealtimeCompleteness>?

    /** 删除被平衡完整性数据**/
    fun removeBalance(list: List<IBalanceCompleteness>?)

}
