/*
 * Registers file-based configuration on a cloud-config instance and hands host selection to a
 * DynamicAreaHost, which also keeps that instance. prepare must run before hostName, because until
 * the delegate holds an instance it only returns its cached host, which starts as an empty string.
 * The companion works out the device country by trying system properties in a fixed order and then
 * the locale. DynamicAreaHost calls it whenever the app info has no region.
 */
package app.cloudconfig2

import android.annotation.SuppressLint
import android.content.Context
import app.config.file.FileConfigs
import app.config.file.FileFragments
import app.utils.Logger2
import app.provider.HostProvider
import app.system.SystemProperties
import kotlin.math.max

/**
 * A thin wrapper: prepare adjusts the instance's parser and adapter lists before passing it on,
 * and hostName only forwards to the delegate.
 */
@SuppressLint("PrivateApi")
class AreaHostProvider : HostProvider {
    private val areaHost = DynamicAreaHost()

    override fun prepare(config: CloudConfigInstance) {
        //exclude 文件配置
        val configName = FileConfigs.EXCLUDE
        // The exclude name is added only when it is absent, so repeated prepare calls do not stack
        // duplicates.
        val parser = config.configInfoParser
        if (!parser.excludes.contains(configName)) {
            parser.excludes.add(configName)
        }
        //文件配置数据存放
        val fragment = FileFragments.DEFAULT_FRAGMENT
        // The default fragment goes in at index 0, ahead of any factories already registered; an
        // empty list simply gets it as its only entry.
        if (!config.entityAdaptFactories.contains(fragment)) {
            if (config.entityAdaptFactories.isEmpty()) {
                config.entityAdaptFactories.add(fragment)
            } else {
                config.entityAdaptFactories.add(
                        max(0, 0), fragment)
            }
        }

        // This runs last, so the delegate sees the instance with the exclude and the fragment
        // already in place.
        areaHost.prepare(config)
    }

    override fun hostName(): String {
        return areaHost.hostName()
    }

    companion object {
        private const val TAG = "DynamicAreaHost"

        /**
         * Tries the user-region properties, then the track-region properties, then the locale, and
         * stops at the first non-empty value; it returns an empty string when all three come up
         * empty.
         */
        fun getRuntimeCountry(instance: CloudConfigInstance): String {
            val logger = instance.logger
            val context = instance.context
            var country = getOplusCountryCode(logger)
            if (country.isNullOrEmpty()) {
                country = getPiCountryCode(logger)
            }
            if (country.isNullOrEmpty()) {
                country = getSettingCountryCode(context, logger)
            }
            return country
        }

        /**
         * Both property names are built at run time from a byte array decoded as UTF-8.
         */
        private val SYSTEM_REGION_PROP = "persist.sys." + byteArrayOf(111, 112, 112, 111).let { String(it, Charsets.UTF_8) } + ".region"
        private val REGION_MARK_PROP = "ro." + byteArrayOf(111, 112, 112, 111).let { String(it, Charsets.UTF_8) } + ".regionmark"

        /**
         * Reads a fixed property name first, then SYSTEM_REGION_PROP. A read that throws is logged
         * and the next one is still tried, and the result is an empty string when neither gives a
         * value.
         */
        private fun getOplusCountryCode(logger: Logger2?): String {
            var country = ""
            try {
                country = SystemProperties.get("persist.sys.oplus.region", "")
                if (country.isNotEmpty()) {
                    logger?.info(
                            TAG,
                            "==== getOplusCountryCode【$country】 from UserRegionCode")
                    return country
                }
            } catch (e: Exception) {
                logger?.error(
                        TAG,
                        e.message ?: "getUserRegionError", e)
            }

            try {
                country = SystemProperties.get(SYSTEM_REGION_PROP, "")
                if (country.isNotEmpty()) {
                    logger?.info(
                            TAG,
                            "==== getCountryCode【$country】 from UserRegionCode")
                    return country
                }
            } catch (e: Exception) {
                logger?.error(
                        TAG,
                        e.message ?: "getUserRegionError", e)
            }
            return country
        }

        /**
         * Follows the same pattern over three properties: the pipeline region, then
         * REGION_MARK_PROP, then the vendor region mark, logging each failure before moving on.
         */
        private fun getPiCountryCode(logger: Logger2?): String {
            var country = ""
            try {
                country = SystemProperties.get("ro.oplus.pipeline.region", "")
                if (country.length > 0) {
                    logger?.info(
                            TAG,
                            "==== getPICountryCode【$country】 from TrackRegionCode")
                    return country
                }
            } catch (e: Exception) {
                logger?.error(
                        TAG,
                        e.message ?: "getTrackRegionError", e)
            }
            try {
                country = SystemProperties.get(REGION_MARK_PROP, "")
                if (country.isNotEmpty()) {
                    logger?.info(
                            TAG,
                            "==== getCountryCode【$country】 from TrackRegionCode")
                    return country
                }
            } catch (e: Exception) {
                logger?.error(
                        TAG,
                        e.message ?: "getTrackRegionError", e)
            }
            try {
                country = SystemProperties.get("ro.vendor.oplus.regionmark", "")
                if (country.isNotEmpty()) {
                    logger?.info(
                            TAG,
                            "==== getCountryCode【$country】 from TrackRegionCode")
                    return country
                }
            } catch (e: Exception) {
                logger?.error(
                        TAG,
                        e.message ?: "getTrackRegionError", e)
            }
            return country
        }

        /**
         * The last resort is the country of the current configuration locale, turned into an empty
         * string when it is missing or when reading it throws.
         */
        private fun getSettingCountryCode(context: Context, logger: Logger2?): String {
            var country = ""
            try {
                country = context.resources.configuration.locale.country
                if (country.isNullOrEmpty().not()) {
                    logger?.info(TAG,
                            "==== getCountryCode【$country】 from SettingRegionCode")
                } else
                    country = ""
            } catch (e: Exception) {
                country = ""
                logger?.error(TAG,
                        e.message ?: "getSettingRegionError", e)
            }
            return country
        }
    }

}
