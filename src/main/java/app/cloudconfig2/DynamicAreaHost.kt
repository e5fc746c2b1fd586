/*
 * Chooses the regional config host and caches it between calls. prepare stores the instance and
 * registers any bundled hardcoded data as a local config. hostName derives the country, checks
 * connectivity and re-resolves only when needed. resolveHost adds a country suffix to the base
 * host, checks that the name resolves by DNS, and on failure switches to the CN or SEA entity
 * host.
 */
package app.cloudconfig2

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import app.area.AreaCodes
import app.dress.DressFiles
import app.env.AreaEnv
import app.utils.Logger2
import app.provider.EncryptConsumer
import app.provider.HostProvider
import app.track2.TrackRegistry
import com.heytap.env.TestEnv
import com.oplus.nearx.globalurl.entity.AreaHostEntity
import java.io.InputStream
import java.net.InetAddress

/**
 *  根据App当前所在的web分区，动态更换域名
 */
class DynamicAreaHost : HostProvider {

    /**
     * Holds CONFIG_HOST, the host part of the config URL; it serves both as the non-CN base host
     * and as the suffix of the hardcoded resource name.
     */
    private val defaultCountry = CONFIG_HOST

    private var request: CloudConfigInstance? = null

    /**
     * Serves bytes read once at prepare time, so consume never touches the resource stream again.
     */
    private class HardcodedConfigSource(
            private val bytes: ByteArray,
            private val host: DynamicAreaHost,
            config: CloudConfigInstance,
            private val logger: Logger2) : EncryptConsumer {
        override fun consume(): ByteArray {
            logger.debug(TAG, ">>>>> 复制内置域名服务[${host.defaultCountry}] <<<<<<")
            return bytes
        }
    }

    override fun prepare(config: CloudConfigInstance) {
        val logger = config.logger
        val appInfo = config.appInfo
        this.request = config

        val region = appInfo.region
        // The isEnabled flag picks where the hardcoded data comes from. Nothing is added when no
        // resource is found, and the stream is closed after its bytes are copied.
        openHardcodeStream(config.isEnabled(), logger)?.let {
            val hardcoded = HardcodedConfigSource(
                    it.readBytes(), this, config, logger)
            config.localConfigs.add(hardcoded)
            it.close()
        }

        logger.debug(TAG, ">>>>> 初始化域名服务，默认国家或地区码为： ${region}<")
    }

    /**
     * The country used by the last resolution, compared on each hostName call to detect a change.
     */
    @Volatile
    private var lastCountry: String = ""

    @Volatile
    private var currentHost = ""
    /**
     * Set by resolveHost when the DNS lookup of the built host failed. It forces a fresh
     * resolution on the next call even when the country is unchanged.
     */
    @Volatile
    private var hostChanged = false

    override fun hostName(): String {
        request?.run {
            val region = appInfo.region
            val currentCountry = if (!region.isNullOrEmpty()) {
                region
            } else
                AreaHostProvider.getRuntimeCountry(this)
            // Both the connectivity service result and isNetworkAvailable() must be true before
            // any resolution; otherwise the previous host is returned as it is.
            var isAvailable = false
            try {
                val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val networkInfo: NetworkInfo? = connectivityManager.activeNetworkInfo
                isAvailable = networkInfo != null && (networkInfo.isAvailable || networkInfo.isConnected)
            } catch (ex: Exception) {
                DressFiles.logger?.logError("Utils", "isConnectNet", ex)
                isAvailable = false
            }
            val netAvailable = isNetworkAvailable()

            if (netAvailable && isAvailable) {
                // With an unchanged country, the host is re-resolved only if TrackRegistry.urls
                // lacks it or the last attempt fell back to an entity host.
                if (currentCountry == lastCountry) {
                    if (!TrackRegistry.urls.contains(currentHost) || hostChanged) {
                        lastCountry = currentCountry
                        currentHost = resolveHost(currentCountry, this)
                    }
                } else {
                    lastCountry = currentCountry
                    currentHost = resolveHost(currentCountry, this)
                }
            }

            // Saving the derived country lets later calls read it from appInfo.region and skip the
            // property and locale lookups.
            if (region.isNullOrEmpty()) {
                appInfo.region = currentCountry;
                this@DynamicAreaHost.request?.logger?.warn(TAG, "获取当前CDN域名为${currentHost}  " +
                        "更新请求配置地区参数${appInfo.region} ", null)
            }

            this@DynamicAreaHost.request?.logger?.warn(TAG, " 获取当前CDN域名为${currentHost}  " +
                    "当前国家或地区为${currentCountry}    " +
                    "联网开关为${isNetworkAvailable()}  网络状况为 $isAvailable", null)
        }

        return currentHost
    }

    private fun resolveHost(currentCountry: String, instance: CloudConfigInstance): String {
        var currentHost = ""
        // CN and OC (OC in any case) share CN_HOST; every other country starts from the config
        // host.
        var preHost = when {
            currentCountry == DEFAULT_ENTITY_CN.countryCode ->
                CN_HOST
            currentCountry.toUpperCase() == "OC" ->
                CN_HOST
            else ->
                defaultCountry
        }
        val logger = instance.logger
        if (preHost.isNotEmpty() && currentCountry.isNotEmpty()) {
            try {
                // The first dot-separated label takes the country suffix. Outside the enabled test
                // path, a label containing "cn" is kept as it is.
                val preHead = preHost.split('.')[0]
                preHost = if (instance.isEnabled()) {
                    TestEnv.cloudConfigUrl()
                } else {
                    if (preHead.contains("CN".toLowerCase())) {
                        preHost
                    } else {
                        preHost.replace(preHead, "$preHead-${currentCountry.toLowerCase()}")
                    }
                }
                // stays the result if the checks below fail
                currentHost = preHost
                logger.warn(TAG, "根据国家或地区，当前使用的域名是  $preHost   ")
                // A bare host name parses to a Uri with no host, so the string itself is looked
                // up; a full test-environment URL is reduced to its host first.
                hostChanged = !(Uri.parse(preHost).host ?: preHost).isHostReachable()
                if (hostChanged) {
                    currentHost = when {
                        currentCountry == DEFAULT_ENTITY_CN.countryCode ->
                            if (instance.isEnabled()) {
                                TestEnv.cloudConfigUrl()
                            } else {
                                DEFAULT_ENTITY_CN.host
                            }
                        currentCountry.toUpperCase() == "OC" ->
                            if (instance.isEnabled()) {
                                TestEnv.cloudConfigUrl()
                            } else {
                                DEFAULT_ENTITY_CN.host
                            }
                        else -> DEFAULT_ENTITY_SEA.host
                    }

                } else {
                    currentHost = if (preHost.startsWith("http")) {
                        preHost
                    } else {
                        "https://${preHost}"
                    }
                }
            } catch (e: Exception) {
                logger.warn(TAG, "获取CDN域名出现错误  ${e.message}")
            }
            logger.warn(TAG, "域名连通性判断完成，最终使用域名为  $currentHost")
            return currentHost
        }

        return ""
    }

    /**
     * 获取内置域名的Fallback策略
     */
    private fun openHardcodeStream(enableHttps: Boolean, logger: Logger2): InputStream? {
        val hardcodedHostName = "hardcode_${defaultCountry}"
        if (enableHttps) {
            try {
                return TestEnv.cloudConfigResource(hardcodedHostName)
            } catch (e: Exception) {
                logger.info(TAG, "无可用hardcode 配置:$hardcodedHostName, $e")
            }
        } else {
            return AreaHostProvider::class.java.classLoader?.getResourceAsStream(hardcodedHostName)
        }
        return null
    }

    /**
     * Reachable here means only that DNS returns at least one address. No connection is opened,
     * and a lookup error counts as unreachable.
     */
    private fun String.isHostReachable(): Boolean {
        DressFiles.logger?.warn(TAG, " 当前正在检查的host is  $this ", null)
        var addressArray = arrayOf<InetAddress>()
        try {
            addressArray = InetAddress.getAllByName(this)
        } catch (e: Exception) {
            // an unresolvable host counts as unreachable
        }
        return addressArray.isNotEmpty()
    }

    companion object {
        /**
         * Empty when the config URL has no host, which makes resolveHost return an empty host for
         * non-CN countries.
         */
        private val CONFIG_HOST: String = Uri.parse(AreaEnv.configUrl("")).host.orEmpty()

        private const val TAG = "DynamicAreaHost"

        //针对中文区，使用官方配置域名
        val DEFAULT_ENTITY_CN = AreaHostEntity(
                "CN",
                AreaCodes.host(1))

        val DEFAULT_ENTITY_SEA = AreaHostEntity(
                "SEA",
                AreaCodes.host(5))

        /**
         * Falls back to the CN entity host when the CN URL has no host part.
         */
        private val CN_HOST = Uri.parse(AreaEnv.cnUrl()).host.let {
            it ?: DEFAULT_ENTITY_CN.host
        }

    }
}
