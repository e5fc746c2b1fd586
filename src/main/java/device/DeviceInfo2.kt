package device

import android.bluetooth.BluetoothAdapter
import android.os.Build
import app.track.AppTrackHelper
import app.utils.AppContext
import app.utils.Logger2
import app.utils.ProductUtils
import app.executor.FragmentLoader
import com.ixlalor.twspods.R
import java.security.MessageDigest

/**
 * 设备特性和行为相关工具方法
 */
object DeviceInfo2 {

    /**
     * 设备品牌 & 型号
     */
    @JvmStatic
    val deviceModel: String
        get() = "${Build.BRAND}-${Build.MODEL}"

    /**
     * 当前地区，通过反射读取应用 BuildConfig 中的 FLAVOR_region
     */
    @JvmField
    var region: String =
        FragmentLoader.load("${R::class.java.`package`.name}.BuildConfig")
            .getValue("FLAVOR_region") as String

    /**
     * 是否是国际区
     */
    val isExportRegion: Boolean
        get() = "export".equals(region, true)

    /**
     * 使用 SHA-256 算法对字符串进行哈希，为 null 或出错时返回 null
     */
    @JvmStatic
    fun hashData(data: String?): String? {
        // A null input skips the update and yields null; an empty string still hashes, giving
        // the digest of zero bytes as 64 hex characters.
        return try {
            val digest = MessageDigest.getInstance("SHA-256")
            val hash = data?.toByteArray()?.also {
                digest.update(it)
            }
            hash?.let { digest.digest().joinToString("") { "%02x".format(it) } }
        } catch (e: Exception) {
            // Failures are logged with the input and turned into null, so callers only ever see a
            // hash or null.
            Logger2.d("TrackUtils", "hashData: $data", e)
            null
        }
    }

    /**
     * 检测耳机地址是否合法
     *
     * @param pId 耳机产品 ID
     * @param address 检测的地址
     */
    @JvmStatic
    fun isValidEarAddress(pId: String?, address: String?): Boolean {
        // Only the format is checked, six colon-separated hex pairs; an invalid or null address is
        // reported with the product ID before returning false.
        return if (BluetoothAdapter.checkBluetoothAddress(address)) {
            true
        } else {
            AppTrackHelper.trackErrorMsg(0, "ear addr invalid, pId: $pId, addr: $address")
            false
        }
    }

    /**
     * Whether the user's privacy choice is kept on the phone rather than under cloud control:
     * export builds, the only ones where the about screen's user-experience switch stores it
     * (TriangleSettingsRunnable).
     */
    @JvmStatic
    fun isUpgradeFreeCloudControl(): Boolean = isExportRegion

    /**
     * 是否为支持的国际版机型，仅限指定的应用包名
     */
    @JvmStatic
    fun isSupportedDevice(): Boolean {
        if (isExportRegion) {
            // Outside these two package names the result is false even for a listed device.
            if ("com.oplus.melody" != AppContext.context.packageName &&
                "com.coloros.oppopods" != AppContext.context.packageName
            ) {
                return false
            }
            val deviceKey = ProductUtils.getDeviceKey(AppContext.context)
            if (ProductUtils.supportedDeviceKeys.contains(deviceKey)) {
                return true
            }
        }
        // Non-export regions and unlisted device keys both end here.
        return false
    }
}
