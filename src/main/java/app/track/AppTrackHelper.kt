/*
 * Builds and sends analytics events for the earbuds app, one public method per event name. Most
 * methods first check that the earbuds id is non-empty and that the id and address pass
 * isValidEarAddress; the download and error events instead return silently in the export region.
 * Each method then hands a filling block to submit, which creates the event and runs the block on
 * the IO thread pool. The block puts the event's own fields, then the shared id, hashed address
 * and version fields, and ends with send. A call rejected by the id check only logs a warning.
 */
package app.track

import android.text.TextUtils
import app.executor.ThreadPools
import app.utils.AppConfig2
import app.utils.Logger2
import app.common2.StringUtils
import device.DeviceInfo2
import java.util.concurrent.ThreadPoolExecutor
import media.MediaFormat
import analytics.TrackEvent2

object AppTrackHelper {

    /**
     * The event object is created on the caller's thread, but it is filled and sent on the IO
     * executor, so values such as OS and app version are read later on that thread. The executor
     * must be a ThreadPoolExecutor, or the cast throws. Every event gets the same second
     * constructor argument.
     */
    fun submit(eventName: String, block: (TrackEvent2) -> Unit) {
        val trackEvent = TrackEvent2(eventName, "10610001")
        (ThreadPools.IoExecutorHolder.executor as ThreadPoolExecutor).execute { block(trackEvent) }
    }

    @JvmStatic
    fun trackAppLaunch(earbudsId: String?, earbudsAddr: String?, appVersion: String?, enterType: String?) {
        // A null or empty earbudsId, or an id and address pair that fails isValidEarAddress, drops
        // the event and only logs a warning; the other earbuds events use this same guard.
        if (TextUtils.isEmpty(earbudsId) || !DeviceInfo2.isValidEarAddress(earbudsId, earbudsAddr)) {
            Logger2.warn("AppTrackHelper", "trackAppLaunch, someone is null, earbudsId: $earbudsId")
            return
        }
        submit("melody_app_launch") {
            // entry_type holds the code from getEnterType: for example, "DiscoveryDialogActivity"
            // gives 1, and an unknown or null source gives 0.
            it.put("entry_type", getEnterType(enterType))
            it.put("earbuds_id", earbudsId)
            // Only the hash of the address is put, not the raw address.
            it.put("earbuds_addr_id", DeviceInfo2.hashData(earbudsAddr))
            // The event itself, appVersion and the keys earbuds_version, device_id and os_version
            // are passed to resolveAppVersion, and its result is stored as app_version.
            it.put("app_version", StringUtils.resolveAppVersion(it, "earbuds_version", appVersion, "device_id", "os_version"))
            it.send()
        }
    }

    /**
     * Maps the launch source to a code: "DiscoveryDialogActivity" gives 1, the three android-app
     * referrers give 2, 3 and 4 in order, and anything else, including null, gives 0. The last
     * branch returns at once while the others fall through to the final return, with the same
     * effect.
     */
    private fun getEnterType(enterType: String?): Int {
        var type = 0
        Logger2.debug("TrackUtils", "getEnterType: $enterType", null as Throwable?)
        if (TextUtils.equals(enterType, "DiscoveryDialogActivity")) {
            type = 1
        } else if (TextUtils.equals(enterType, "android-app://com.oplus.wirelesssettings")) {
            type = 2
        } else if (TextUtils.equals(enterType, "android-app://com.heytap.mydevices")) {
            type = 3
        } else if (TextUtils.equals(enterType, "android-app://com.heytap.headset")) {
            return 4
        }
        return type
    }

    /**
     * Sends how long the app stayed open and how long the earbuds were worn, with the earbuds id,
     * hashed address and resolved app version.
     */
    @JvmStatic
    fun trackAppStayTime(
        earbudsId: String?,
        earbudsAddr: String?,
        appVersion: String?,
        stayTime: Long,
        wearTime: Long
    ) {
        if (TextUtils.isEmpty(earbudsId) || !DeviceInfo2.isValidEarAddress(
                earbudsId,
                earbudsAddr
            )
        ) {
            Logger2.warn("AppTrackHelper", "trackAppStayTime, someone is null, earbudsId: $earbudsId")
            return
        }
        submit("melody_app_stay_time") {
            // Zero or negative durations are left out rather than sent: stayTime 0 with wearTime
            // 1200 puts only wear_time.
            if (stayTime > 0) {
                it.put("stay_time", stayTime)
            }
            if (wearTime > 0) {
                it.put("wear_time", wearTime)
            }
            it.put("earbuds_id", earbudsId)
            it.put("earbuds_addr_id", DeviceInfo2.hashData(earbudsAddr))
            it.put(
                "app_version",
                StringUtils.resolveAppVersion(it, "earbuds_version", appVersion, "device_id", "os_version")
            )
            it.send()
        }
    }

    /**
     * Sends the control guide event with the caller's entry type and stage.
     */
    @JvmStatic
    fun trackWelleVel(earbudsId: String?, earbudsAddr: String?, entryType: Int, expStage: Int) {
        if (TextUtils.isEmpty(earbudsId) || !DeviceInfo2.isValidEarAddress(
                earbudsId,
                earbudsAddr
            )
        ) {
            Logger2.warn("AppTrackHelper", "trackWelleVel, someone is null, earbudsId: $earbudsId")
            return
        }
        submit("melody_control_guide") {
            it.put("entry_type", entryType)
            it.put("exp_stage", expStage)
            it.put("earbuds_id", earbudsId)
            it.put("earbuds_addr_id", DeviceInfo2.hashData(earbudsAddr))
            // Unlike the events that use resolveAppVersion, this one takes no appVersion argument
            // and puts device model, OS version and app version straight from DeviceInfo2 and
            // AppConfig2.
            it.put("device_id", DeviceInfo2.deviceModel)
            it.put("os_version", AppConfig2.getOsVersion())
            it.put("app_version", AppConfig2.getAppVersion())
            it.send()
        }
    }

    /**
     * Sends a melody_personal_theme event for a custom theme click.
     */
    @JvmStatic
    fun trackCustomPersonalTheme(
        earbudsId: String?,
        earbudsAddr: String?,
        clickType: Int,
        customThemeType: MediaFormat?
    ) {
        if (TextUtils.isEmpty(earbudsId) || !DeviceInfo2.isValidEarAddress(
                earbudsId,
                earbudsAddr
            )
        ) {
            Logger2.warn(
                "AppTrackHelper",
                "trackCustomPersonalTheme, someone is null, earbudsId: $earbudsId"
            )
            return
        }
        submit("melody_personal_theme") {
            // theme_id is fixed to "0" here, while trackPersonalTheme sends the caller's theme id
            // under the same event name.
            it.put("theme_id", "0")
            it.put("click_type", clickType)
            // A null format is sent as MediaFormat.NONE, so custom_theme_type is present in every
            // event this method sends.
            val mediaFormat = customThemeType ?: MediaFormat.NONE
            it.put("custom_theme_type", mediaFormat)
            it.put("earbuds_id", earbudsId)
            it.put("earbuds_addr_id", DeviceInfo2.hashData(earbudsAddr))
            it.put("device_id", DeviceInfo2.deviceModel)
            it.put("os_version", AppConfig2.getOsVersion())
            it.put("app_version", AppConfig2.getAppVersion())
            it.send()
        }
    }

    /**
     * Sends the discovery dialog state, plus signal and gesture readings when available.
     */
    @JvmStatic
    fun trackDiscoverDialog(
        earbudsId: String?,
        earbudsAddr: String?,
        stateType: Int,
        stateValue: String?,
        rssi: Int,
        adjustRssi: Int,
        avgRssi: Int,
        gestureType: Int,
        gestureOffset: Int
    ) {
        if (TextUtils.isEmpty(earbudsId) || !DeviceInfo2.isValidEarAddress(
                earbudsId,
                earbudsAddr
            )
        ) {
            Logger2.warn("AppTrackHelper", "trackDiscoverDialog, someone is null, earbudsId: $earbudsId")
            return
        }
        submit("melody_discover_dialog") {
            it.put("state_type", stateType)
            it.put("state_value", stateValue)
            // The five signal and gesture fields are put only when rssi is above zero; with rssi 0
            // or below, all five are left out even if the other readings are set.
            if (rssi > 0) {
                it.put("rssi", rssi)
                it.put("adjust_rssi", adjustRssi)
                it.put("avg_rssi", avgRssi)
                it.put("gesture_type", gestureType)
                it.put("gesture_offset", gestureOffset)
            }
            it.put("earbuds_id", earbudsId)
            it.put("earbuds_addr_id", DeviceInfo2.hashData(earbudsAddr))
            it.put("device_id", DeviceInfo2.deviceModel)
            it.put("os_version", AppConfig2.getOsVersion())
            it.put("app_version", AppConfig2.getAppVersion())
            it.send()
        }
    }

    /**
     * Sends a user action on the discovery dialog.
     */
    @JvmStatic
    fun trackDiscoveryDialogAction(
        earbudsId: String?,
        earbudsAddr: String?,
        appVersion: String?,
        dialogType: Int,
        userAction: Int,
        isYourDevice: Boolean
    ) {
        if (TextUtils.isEmpty(earbudsId) || !DeviceInfo2.isValidEarAddress(
                earbudsId,
                earbudsAddr
            )
        ) {
            Logger2.warn(
                "AppTrackHelper",
                "trackDiscoveryDialogAction, someone is null, earbudsId: $earbudsId"
            )
            return
        }
        // The fields are filled by DiscoveryDialogActionTrackBlock, a class of function type
        // passed where the other methods pass a lambda; it converts dialog type and user action,
        // sets the device flag, puts the common earbuds fields and sends.
        submit(
            "melody_discovery_dialog_action", DiscoveryDialogActionTrackBlock(
                dialogType,
                userAction,
                isYourDevice,
                earbudsId,
                earbudsAddr,
                appVersion
            )
        )
    }

    /**
     * Sends the result, size and duration of a resource download; no earbuds fields are involved.
     */
    @JvmStatic
    fun trackDownloadRes(resultValue: String?, resSize: Long, downloadTime: Long) {
        // These events carry no earbuds id, so the id check is replaced by this region check,
        // which skips them without any log.
        if (DeviceInfo2.isExportRegion) {
            return
        }
        submit("melody_download_res") {
            it.put("result_value", resultValue)
            it.put("res_size", resSize)
            it.put("download_time", downloadTime)
            it.put("device_id", DeviceInfo2.deviceModel)
            it.put("os_version", AppConfig2.getOsVersion())
            it.put("app_version", AppConfig2.getAppVersion())
            it.send()
        }
    }

    @JvmStatic
    fun trackErrorMsg(errorType: Int, errorMsg: String?) {
        if (DeviceInfo2.isExportRegion) {
            return
        }
        submit("melody_error_msg") {
            it.put("error_type", errorType)
            // errorMsg reaches the event only through resolveAppVersion, passed under the key
            // "error_msg" where other events pass "earbuds_version".
            it.put(
                "app_version",
                StringUtils.resolveAppVersion(it, "error_msg", errorMsg, "device_id", "os_version")
            )
            it.send()
        }
    }

    @JvmStatic
    @JvmOverloads
    fun trackFirmwareOta(
        earbudsId: String?,
        earbudsAddr: String?,
        appVersion: String?,
        entryType: Int,
        otaState: Int,
        otaVersion: String = ""
    ) {
        if (TextUtils.isEmpty(earbudsId) || !DeviceInfo2.isValidEarAddress(
                earbudsId,
                earbudsAddr
            )
        ) {
            Logger2.warn("AppTrackHelper", "trackFirmwareOta, someone is null, earbudsId: $earbudsId")
            return
        }
        submit("melody_firmware_ota") {
            // An entryType of 0 and an empty otaVersion count as unset and are left out; ota_state
            // is always put.
            if (entryType != 0) {
                it.put("entry_type", entryType)
            }
            it.put("ota_state", otaState)
            if (!TextUtils.isEmpty(otaVersion)) {
                it.put("ota_version", otaVersion)
            }
            it.put("earbuds_id", earbudsId)
            it.put("earbuds_addr_id", DeviceInfo2.hashData(earbudsAddr))
            it.put(
                "app_version",
                StringUtils.resolveAppVersion(it, "earbuds_version", appVersion, "device_id", "os_version")
            )
            it.send()
        }
    }

    /**
     * Sends a feature click with its type and optional status.
     */
    @JvmStatic
    fun trackFunClick(
        earbudsId: String?,
        earbudsAddr: String?,
        appVersion: String?,
        funType: Int,
        statusValue: String
    ) {
        if (TextUtils.isEmpty(earbudsId) || !DeviceInfo2.isValidEarAddress(
                earbudsId,
                earbudsAddr
            )
        ) {
            Logger2.warn("AppTrackHelper", "trackFunClick, someone is null, earbudsId: $earbudsId")
            return
        }
        submit("melody_fun_click") {
            it.put("fun_type", funType)
            // statusValue is non-null, so only an empty string is skipped here.
            if (!TextUtils.isEmpty(statusValue)) {
                it.put("status_value", statusValue)
            }
            it.put("earbuds_id", earbudsId)
            it.put("earbuds_addr_id", DeviceInfo2.hashData(earbudsAddr))
            it.put(
                "app_version",
                StringUtils.resolveAppVersion(it, "earbuds_version", appVersion, "device_id", "os_version")
            )
            it.send()
        }
    }

    /**
     * Sends an ear control setting change.
     */
    @JvmStatic
    fun trackFunZaldaRio(
        earbudsId: String?,
        earbudsAddr: String?,
        appVersion: String?,
        earStatusType: Int,
        clickType: Int,
        settingValue: String?
    ) {
        if (TextUtils.isEmpty(earbudsId) || !DeviceInfo2.isValidEarAddress(
                earbudsId,
                earbudsAddr
            )
        ) {
            Logger2.warn(
                "AppTrackHelper",
                "trackFunZaldaRio, someone is null, earbudsId: $earbudsId"
            )
            return
        }
        submit("melody_fun_ear_control") {
            it.put("ear_status_type", earStatusType)
            it.put("click_type", clickType)
            // settingValue is put without a null check, unlike the optional fields of other
            // events.
            it.put("setting_value", settingValue)
            it.put("earbuds_id", earbudsId)
            it.put("earbuds_addr_id", DeviceInfo2.hashData(earbudsAddr))
            it.put(
                "app_version",
                StringUtils.resolveAppVersion(it, "earbuds_version", appVersion, "device_id", "os_version")
            )
            it.send()
        }
    }

    /**
     * Sends an equalizer setting with an optional count and frequency string.
     */
    @JvmStatic
    fun trackFunEqualizer(
        earbudsId: String?,
        earbudsAddr: String?,
        appVersion: String?,
        settingValue: Int,
        count: Int,
        eqFreq: String
    ) {
        if (TextUtils.isEmpty(earbudsId) || !DeviceInfo2.isValidEarAddress(
                earbudsId,
                earbudsAddr
            )
        ) {
            Logger2.warn(
                "AppTrackHelper",
                "trackFunEqualizer, someone is null, earbudsId: $earbudsId"
            )
            return
        }
        submit("melody_fun_equalizer") {
            it.put("setting_value", settingValue)
            // count is put only when positive and eqFreq only when non-empty; setting_value is
            // always put.
            if (count > 0) {
                it.put("count", count)
            }
            if (!TextUtils.isEmpty(eqFreq)) {
                it.put("eq_freq", eqFreq)
            }
            it.put("earbuds_id", earbudsId)
            it.put("earbuds_addr_id", DeviceInfo2.hashData(earbudsAddr))
            it.put(
                "app_version",
                StringUtils.resolveAppVersion(it, "earbuds_version", appVersion, "device_id", "os_version")
            )
            it.send()
        }
    }

    /**
     * Sends a find-earbuds action with its type.
     */
    @JvmStatic
    fun trackFunFindEarbuds(earbudsId: String?, earbudsAddr: String?, appVersion: String?, findType: Int) {
        if (TextUtils.isEmpty(earbudsId) || !DeviceInfo2.isValidEarAddress(
                earbudsId,
                earbudsAddr
            )
        ) {
            Logger2.warn(
                "AppTrackHelper",
                "trackFunFindEarbuds, someone is null, earbudsId: $earbudsId"
            )
            return
        }
        submit("melody_fun_find_earbuds") {
            it.put("find_type", findType)
            it.put("earbuds_id", earbudsId)
            it.put("earbuds_addr_id", DeviceInfo2.hashData(earbudsAddr))
            it.put(
                "app_version",
                StringUtils.resolveAppVersion(it, "earbuds_version", appVersion, "device_id", "os_version")
            )
            it.send()
        }
    }

    /**
     * Sends the result of an ear-tip fit check.
     */
    @JvmStatic
    fun trackFunFitDetect(
        earbudsId: String?,
        earbudsAddr: String?,
        appVersion: String?,
        detectResult: String
    ) {
        if (TextUtils.isEmpty(earbudsId) || !DeviceInfo2.isValidEarAddress(
                earbudsId,
                earbudsAddr
            )
        ) {
            Logger2.warn(
                "AppTrackHelper",
                "trackFunFitDetect, someone is null, earbudsId: $earbudsId"
            )
            return
        }
        submit("melody_fun_fit_detect") {
            // The result goes under result_value, the same key the download event uses.
            it.put("result_value", detectResult)
            it.put("earbuds_id", earbudsId)
            it.put("earbuds_addr_id", DeviceInfo2.hashData(earbudsAddr))
            it.put(
                "app_version",
                StringUtils.resolveAppVersion(it, "earbuds_version", appVersion, "device_id", "os_version")
            )
            it.send()
        }
    }

    /**
     * Sends a headset tip event with its type and style.
     */
    @JvmStatic
    fun trackDraneBex(
        earbudsId: String?,
        earbudsAddr: String?,
        appVersion: String?,
        tipType: Int,
        tipStyle: Int
    ) {
        if (TextUtils.isEmpty(earbudsId) || !DeviceInfo2.isValidEarAddress(
                earbudsId,
                earbudsAddr
            )
        ) {
            Logger2.warn("AppTrackHelper", "trackDraneBex, someone is null, earbudsId: $earbudsId")
            return
        }
        submit("melody_headset_tip") {
            // Both tip fields are put as given, with no zero filter.
            it.put("tip_type", tipType)
            it.put("tip_style", tipStyle)
            it.put("earbuds_id", earbudsId)
            it.put("earbuds_addr_id", DeviceInfo2.hashData(earbudsAddr))
            it.put(
                "app_version",
                StringUtils.resolveAppVersion(it, "earbuds_version", appVersion, "device_id", "os_version")
            )
            it.send()
        }
    }

    /**
     * Sends an LE or SPP connection event.
     */
    @JvmStatic
    fun trackLeConnectSpp(
        earbudsId: String?,
        earbudsAddr: String?,
        appVersion: String?,
        funType: Int,
        statusValue: Int,
        resultValue: Int
    ) {
        if (TextUtils.isEmpty(earbudsId) || !DeviceInfo2.isValidEarAddress(
                earbudsId,
                earbudsAddr
            )
        ) {
            Logger2.warn(
                "AppTrackHelper",
                "trackLeConnectSpp, someone is null, earbudsId: $earbudsId"
            )
            return
        }
        submit("melody_le_connect_spp") {
            // All three codes are put every time, zero included.
            it.put("fun_type", funType)
            it.put("status_value", statusValue)
            it.put("result_value", resultValue)
            it.put("earbuds_id", earbudsId)
            it.put("earbuds_addr_id", DeviceInfo2.hashData(earbudsAddr))
            it.put(
                "app_version",
                StringUtils.resolveAppVersion(it, "earbuds_version", appVersion, "device_id", "os_version")
            )
            it.send()
        }
    }

    /**
     * Sends a melody_personal_theme event for a theme click.
     */
    @JvmStatic
    fun trackPersonalTheme(
        earbudsId: String?,
        earbudsAddr: String?,
        themeId: String,
        clickType: Int
    ) {
        if (TextUtils.isEmpty(earbudsId) || !DeviceInfo2.isValidEarAddress(
                earbudsId,
                earbudsAddr
            )
        ) {
            Logger2.warn(
                "AppTrackHelper",
                "trackPersonalTheme, someone is null, earbudsId: $earbudsId"
            )
            return
        }
        submit("melody_personal_theme") {
            // Shares its event name with trackCustomPersonalTheme but puts the caller's theme id
            // and no custom_theme_type field.
            it.put("theme_id", themeId)
            it.put("click_type", clickType)
            it.put("earbuds_id", earbudsId)
            it.put("earbuds_addr_id", DeviceInfo2.hashData(earbudsAddr))
            it.put("device_id", DeviceInfo2.deviceModel)
            it.put("os_version", AppConfig2.getOsVersion())
            it.put("app_version", AppConfig2.getAppVersion())
            it.send()
        }
    }
}
