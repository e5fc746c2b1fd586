/*
 * Resolves the CDN host from which config updates are fetched, and caches it per region. onAttach
 * must run first: it stores the controller that the host lookup reads, and it registers a bundled
 * hardcode resource with that controller. getConfigUpdateUrl asks getConfigUpdateUrls for the host
 * and appends the update path. The host is looked up again only when the network allows it and the
 * cached value is stale. currentCountryCode and currentHost hold that cache between calls.
 */
package com.oplus.nearx.cloudconfig.host

import com.oplus.nearx.cloudconfig.CloudConfigCtrl
import com.oplus.nearx.cloudconfig.api.AreaHost
import com.oplus.nearx.cloudconfig.stat.Const
import com.oplus.nearx.cloudconfig.util.CONFIG_HOST
import com.oplus.nearx.cloudconfig.util.checkUpdateUrl
import com.oplus.nearx.cloudconfig.util.getCDNHost
import com.oplus.nearx.cloudconfig.util.isConnectNet
import com.oplus.nearx.cloudconfig.util.isHostAvailableFlag
import com.oplus.nearx.env.ConstEnv
import j6.b_2
import java.io.InputStream

/**
 * 动态域名服务
 */
class DynamicAreaHost : AreaHost {

    /**
     * Null until onAttach runs; while it is null, getConfigUpdateUrls skips the lookup and returns
     * the cached host, which starts empty.
     */
    private var cloudConfigCtrl: CloudConfigCtrl? = null

    companion object {
        const val TAG = "DynamicAreaHost"
    }
    /**
     * 当前国家码
     */
    @Volatile
    private var currentCountryCode = ""

    @Volatile
    private var currentHost = ""
    private val HARDCODE_: String = "hardcode_"

    /**
     * The resource name is the prefix followed by CONFIG_HOST. A release build reads it from the
     * class loader and gets null if it is absent. A debug build asks ConstEnv, and any exception
     * there is logged and also yields null.
     */
    private fun getHardcodeResource(
        isDebug: Boolean,
        loggerService: b_2
    ): InputStream? {
        var source: InputStream? = null
        var resName = "$HARDCODE_$CONFIG_HOST"
        if (!isDebug) {
            source = DynamicAreaHost::class.java.classLoader?.getResourceAsStream(resName)
        } else {
            try {
                source = ConstEnv.cloudConfigResource(this, resName)
            } catch (e: Exception) {
                loggerService.i(TAG, "无可用hardcode 配置:$resName, $e", null)
            }
        }
        return source
    }

    /**
     * 绑定当前域名持有类
     */
    override fun onAttach(cloudConfig: CloudConfigCtrl) {
        this.cloudConfigCtrl = cloudConfig
        getHardcodeResource(
            cloudConfig.debuggable(),
            cloudConfig.logger
        )?.let { ins ->
            val bytes = ins.readBytes()
            // The stream is read fully before the supplier is registered, so the supplier returns
            // the same captured bytes on every call and the stream can be closed straight away.
            cloudConfig.appendHardcodeSource {
                cloudConfig.logger.b(TAG, ">>>>> 复制内置域名服务[$CONFIG_HOST] <<<<<<")
                return@appendHardcodeSource bytes
            }
            ins.close()
        }
        cloudConfig.logger.b(
            TAG,
            ">>>>> 初始化域名服务，默认国家码为： ${cloudConfig.regionCode()}<"
        )
    }

    /**
     * 获取配置更新的前半部域名
     */
    private fun getConfigUpdateUrls(): String {
        cloudConfigCtrl?.let { cloudConfig ->
            //获取服务器地址
            val region = cloudConfig.regionCode()
            val isConnectNet: Boolean = isConnectNet(cloudConfig.context)

            if (cloudConfig.isNetworkAvailable()) {//当打开联网开关时
                // A new host is fetched only over a live connection, and only when the region
                // changed, the cached host fails Const.URL_REGEX (as the initial empty string
                // does), or isHostAvailableFlag() is set; otherwise the cached host is reused.
                if (isConnectNet && (region != currentCountryCode || !Const.URL_REGEX.matches(currentHost) || isHostAvailableFlag())) {
                    //获取当前的国家，当国家码发生变化的时候，对应的国家的域名也需要发生变化
                    currentCountryCode = region
                    currentHost = getCDNHost(region, cloudConfig)
                }
            }
            cloudConfigCtrl?.logger?.f(
                TAG,
                " 获取当前CDN域名为" + currentHost + "  当前国家为" + region + "    联网开关为" + cloudConfig.isNetworkAvailable()
                    .toString() + "  网络状况为 " + isConnectNet,
                null
            )
        }

        return currentHost
    }

    override fun getConfigUpdateUrl(): String = getConfigUpdateUrls().run {
        // An empty host yields an empty string rather than the bare update path.
        if (isEmpty()) "" else "$this${checkUpdateUrl()}"
    }
}
