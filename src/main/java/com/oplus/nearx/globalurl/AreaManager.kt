/*
 * Holds global settings for area lookups and caches one AreaContext per product and condition set.
 * init must run first, because the public getContext returns null while no application context is
 * stored.
 */
package com.oplus.nearx.globalurl

import android.content.Context
import com.oplus.nearx.cloudconfig.CloudConfigCtrl
import com.oplus.nearx.cloudconfig.Env
import com.oplus.nearx.cloudconfig.util.LogUtils
import com.oplus.nearx.globalurl.entity.AreaBuildInfo
import com.oplus.nearx.globalurl.entity.ManagerBuildInfo
import com.oplus.nearx.globalurl.statu.Utils

import j6.LogLevel

import java.util.WeakHashMap

object AreaManager {
    private var isInit = false
    private const val TAG = "AreaManager"

    @Volatile
    internal var context: Context? = null

    /**
     * With weak keys, an entry can be dropped once nothing else references its AreaBuildInfo; a
     * new AreaContext is then built for the same product.
     */
    private val areaContexts = WeakHashMap<Any, AreaContext>()
    internal var apiEnv: Env? = null
    internal var logLevel: LogLevel? = null
    internal var isNetRequestEnable = true

    private fun getContext(cloudConfig: CloudConfigCtrl): AreaContext? {
        synchronized(AreaManager::class.java) {
            // A missing or empty product id yields null, and nothing is cached.
            val productId = cloudConfig.productVersion().first as String?
            if (productId.isNullOrEmpty()) {
                LogUtils.e(TAG, "传入云控实例ProductId为空")
                return null
            }
            // Reuse depends on AreaBuildInfo equality, so controllers with the same product id and
            // conditions share one AreaContext.
            val areaBuildInfo =
                AreaBuildInfo(productId, cloudConfig.getConditions())
            return if (!areaContexts.containsKey(areaBuildInfo)) {
                AreaContext(
                    cloudConfig
                ).apply {
                    areaContexts[areaBuildInfo] = this
                }
            } else {
                areaContexts.getValue(areaBuildInfo)
            }
        }

    }

    fun checkUpdate() {
        areaContexts.values.forEach {
            it.checkUpdate()
        }
    }

    fun hasInit(): Boolean = isInit

    fun init(infoManager: ManagerBuildInfo) {
        this.logLevel = infoManager.getLogLevel()
        this.apiEnv = infoManager.getApiEnv()
        // Only the application context is kept, so storing it here does not hold on to an
        // activity.
        this.context = infoManager.getContext().applicationContext
        this.isInit = true

    }

    fun setNetRequestEnable(isNetRequestEnable: Boolean) {
        this.isNetRequestEnable = isNetRequestEnable
    }


    fun getContext(info: AreaBuildInfo): AreaContext? {
        if (context != null) {
            return getContext(Utils.createCloudConfig(info))
        } else {
            LogUtils.e(TAG, "AreaManager未初始化!! 请先完成AreaManager init初始化")
            return null
        }
    }

}
