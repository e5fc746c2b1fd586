/*
 * Resolves per-device image and video resources to shareable content URIs and remembers them in
 * preferences. Each getter first starts an asynchronous request and then returns whatever URI is
 * already stored, so a fresh URI appears only on a later read. The request loads the
 * control-resource config for the MAC and product id through getControlSource, finds the resource
 * file, and turns it into a FileProvider URI on the IO executor. It then stores that URI under a
 * key built from the colorId. getControlSource shares one config future per MAC and product id
 * through futureCache for up to a minute. grantUriPermissionToMyDevice lets a fixed external
 * package open such a URI.
 */
package app.utils2

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import androidx.core.content.FileProvider
import common.CommonUtils
import download.DownloadRepository
import app.executor.ThreadPools
import app.model.banner.DeviceResourceConfig
import app.utils.AppContext
import app.utils.Logger2
import app.utils.PreferencesUtils
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

object DeviceResourceCache {
    private const val ZIP_VERSION_DIFF_TAG = "DeviceResUtils"
    private val PREF_KEY_PREFIX_IMG = "key_img_uri_"
    private val PREF_KEY_PREFIX_VIDEO = "key_video_uri_"

    data class ControlSourceValue(val future: CompletableFuture<DeviceResourceConfig>) {
        /**
         * Fixed when the entry is made, one minute ahead, on the monotonic nanoTime clock so
         * wall-clock changes don't affect expiry; only future takes part in data-class equality.
         */
        val expiresAtNanos = System.nanoTime() + TimeUnit.MINUTES.toNanos(1)
    }

    @JvmField
    val futureCache = ConcurrentHashMap<String, ControlSourceValue>()

    @JvmStatic
    fun getBoxImageUri(colorId: String?, deviceMac: String?, productId: Int): String {
        requestBoxImage(colorId, deviceMac, productId)
        // The request above completes asynchronously, so this read normally returns the URI stored
        // by an earlier request, or "" on the first call for this colorId.
        return readBoxImageUri(colorId, deviceMac, productId) ?: ""
    }

    @JvmStatic

    fun readBoxImageUri(colorId: String?, deviceMac: String?, productId: Int): String? {
        // Only null is rejected here, while requestBoxImage also rejects empty strings; a
        // productId of -1 counts as missing, and the result is "" rather than null.
        if (colorId == null || deviceMac == null || productId == -1) {
            return ""
        }
        return PreferencesUtils.getPreference(
            AppContext.context,
            PREF_KEY_PREFIX_IMG + buildCacheKey(colorId),
            "",
        )
    }

    @JvmStatic

    fun getCapsuleVideoUri(colorId: String?, deviceMac: String?, productId: Int): String {
        requestCapsuleVideo(colorId, deviceMac, productId)
        return readCapsuleVideoUri(colorId, deviceMac, productId) ?: ""
    }

    @JvmStatic

    fun readCapsuleVideoUri(colorId: String?, deviceMac: String?, productId: Int): String? {
        if (colorId == null || deviceMac == null || productId == -1) {
            return ""
        }
        return PreferencesUtils.getPreference(
            AppContext.context,
            PREF_KEY_PREFIX_VIDEO + buildCacheKey(colorId),
            "",
        )
    }

    @JvmStatic
    fun buildCacheKey(colorId: String): String {
        // The key depends on colorId alone, so devices sharing a colorId read and overwrite the
        // same stored URI; a colorId whose hashCode is 42 gives "42_" followed by its masked form.
        return "${colorId.hashCode()}_${Logger2.mask(colorId)}"
    }

    @JvmStatic

    fun getFileProviderAuthority(context: Context): String = context.packageName + ".fileProvider"

    @JvmStatic

    fun grantUriPermissionToMyDevice(boxUriStr: String) {
        var uri = Uri.parse(boxUriStr)
        val lockScreenProviderAuthority = getFileProviderAuthority(AppContext.context)
        // A URI carrying another authority is rebuilt with this app's FileProvider authority
        // before the grant, keeping the rest of the URI.
        if (!TextUtils.equals(lockScreenProviderAuthority, uri.authority)) {
            Logger2.info(
                ZIP_VERSION_DIFF_TAG,
                "grantUriPermissionToMyDevice unexpected authority ${uri.authority}",
            )
            uri = uri.buildUpon().authority(lockScreenProviderAuthority).build()
        }
        // Grants both read and write access on this URI to the fixed package.
        AppContext.context.grantUriPermission(
            "com.heytap.mydevices",
            uri,
            Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION,
        )
    }

    fun requestBoxImage(
        colorId: String?,
        deviceMac: String?,
        productId: Int,
    ): CompletableFuture<String?> {
        if (colorId.isNullOrEmpty() || deviceMac.isNullOrEmpty() || productId == -1) {
            return CompletableFuture.completedFuture("")
        }
        // Locating the file and storing the URI run on the IO executor, not on the thread that
        // completes the config future.
        return getControlSource(deviceMac, productId).thenApplyAsync({ deviceResourceConfig ->
            val file = CommonUtils.getResourceFile(
                AppContext.context,
                deviceResourceConfig.boxImageRes,
                deviceResourceConfig.rootPath,
            )
            // When no resource file is found, the future completes with null and the stored URI
            // stays unchanged.
            file?.let { file ->
                val context = AppContext.context
                val shareUri =
                    FileProvider.getUriForFile(context, getFileProviderAuthority(context), file).toString()
                PreferencesUtils.putPreference(
                    context,
                    PREF_KEY_PREFIX_IMG + buildCacheKey(colorId),
                    shareUri,
                )
                Logger2.debug(
                    ZIP_VERSION_DIFF_TAG,
                    "requestBoxImage.updateValue $deviceMac colorId=$productId, boxUri:$shareUri",
                )
                shareUri
            }
        }, ThreadPools.IoExecutorHolder.executor)
    }

    fun requestCapsuleVideo(
        colorId: String?,
        deviceMac: String?,
        productId: Int,
    ): CompletableFuture<String?> {
        if (colorId.isNullOrEmpty() || deviceMac.isNullOrEmpty() || productId == -1) {
            return CompletableFuture.completedFuture("")
        }
        return getControlSource(deviceMac, productId).thenApplyAsync({ deviceResourceConfig ->
            val file =
                CommonUtils.getResourceFile(
                    AppContext.context,
                    deviceResourceConfig.capsuleVideoRes,
                    deviceResourceConfig.rootPath,
                )
            file?.let { file ->
                val context = AppContext.context
                val shareUri =
                    FileProvider.getUriForFile(context, getFileProviderAuthority(context), file).toString()
                PreferencesUtils.putPreference(
                    context,
                    PREF_KEY_PREFIX_VIDEO + buildCacheKey(colorId),
                    shareUri,
                )
                Logger2.debug(
                    ZIP_VERSION_DIFF_TAG,
                    "requestCapsuleVideo.updateValue $deviceMac colorId=$productId, capsuleVideoUri:$shareUri",
                )
                shareUri
            }
        }, ThreadPools.IoExecutorHolder.executor)
    }

    /**
     * 缓存控制资源配置的解析结果；异常完成或超过 1 分钟后重新获取。
     */
    private fun getControlSource(
        deviceMac: String,
        productId: Int,
    ): CompletableFuture<DeviceResourceConfig> {
        // Example: MAC "m" and productId 7 give the key "m_7".
        val keyStr = "${deviceMac}_$productId"
        var value = futureCache[keyStr]
        // A pending future is reused so concurrent callers share one download; a failed one, or
        // one older than a minute even if still pending, is replaced with a new download.
        if (value == null || value.future.isCompletedExceptionally || value.expiresAtNanos < System.nanoTime()) {
            value =
                ControlSourceValue(
                    DownloadRepository.getInstance()
                        .downloadControlResource(deviceMac, productId)
                        .thenApplyAsync(
                            { ZipConfigUtils.parseConfig(it, DeviceResourceConfig::class.java) },
                        )
                )
            futureCache[keyStr] = value
        }
        return value.future
    }
}
