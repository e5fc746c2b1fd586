/*
 * Builds a cloud config controller from an AreaBuildInfo, taking the log level, API environment
 * and context from AreaManager.
 */
package com.oplus.nearx.globalurl.statu

import com.oplus.nearx.cloudconfig.CloudConfigCtrl
import com.oplus.nearx.cloudconfig.Env
import com.oplus.nearx.cloudconfig.device.ApkBuildInfo
import com.oplus.nearx.globalurl.AreaManager
import com.oplus.nearx.globalurl.entity.AreaBuildInfo
import j6.LogLevel as a_2

internal object Utils {

    const val COUNTRY_CODE = "countryCode"

    const val SUCCESS_MESSAGE = "配置项数据读取成功"

    fun createCloudConfig(info: AreaBuildInfo): CloudConfigCtrl {

        // An unset log level falls back to LEVEL_ERROR, and an unset environment falls back to
        // RELEASE.
        val cloudConfigBuilder = CloudConfigCtrl
                .Builder()
                .productId(info.productId)
                .logLevel(AreaManager.logLevel ?: a_2.LEVEL_ERROR)
                .apiEnv(AreaManager.apiEnv ?: Env.RELEASE)
                .setBuildInfo(ApkBuildInfo(customParams = info.customParams))
        // The area code is passed to the builder only when it is non-null.
        info.areaCode?.let {
            cloudConfigBuilder.areaCode(it)
        }
        // AreaManager.context must be set before this call, or a NullPointerException is thrown
        // here.
        return cloudConfigBuilder.build(
                AreaManager.context
                        ?: throw NullPointerException())
    }
}
