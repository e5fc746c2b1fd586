/*
 * Answers read-only queries from other components, acting as a content provider. Each query maps
 * the numeric last segment of the URI to one repository or manager call. The result goes into a
 * one-column MatrixCursor: objects are serialized with JsonUtils and plain values are added as
 * they are. onCreate creates the repository singletons in advance, but each query branch still
 * fetches its own instance through getInstance. A few branches load a repository class by name
 * through FragmentLoader and call its methods by name, so those calls are not checked at compile
 * time. A code the provider does not know makes query return null and log a warning.
 */
package com.oplus.melody.alive.provider

import app.account.AccountRepository
import app.dispatch3.BaseAliveProvider
import android.bluetooth.BluetoothDevice
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.text.TextUtils
import app.dorvelin.BindAccountManager
import com.oplus.melody.leaudio.model.LeAudioRepository
import com.oplus.melody.model.repository.earphone.EarphoneRepository
import com.oplus.melody.model.repository.hearingenhance.HearingEnhancementRepository
import com.oplus.melody.model.repository.obtatix.ObtaTixSource
import com.oplus.melody.model.repository.zenmode.ZenModeRepository
import app.executor.BluetoothHelper
import app.executor.FragmentLoader
import common.ToastUtils
import app.detail.DetailRepository
import app.device.DeviceRepository
import bluetooth.bridge.DeviceManagerProvider
import app.equalizer.EqRepository
import config.AppConfig2
import app.firmware.OtaSwitchManager
import app.task.TypedArg
import app.utils.AppContext
import app.utils.JsonUtils
import app.utils.Logger2

/**
 * Provider with no state of its own; every answer comes from the singletons it asks, so repeating
 * a query can give different rows as those singletons change.
 */
class MelodyAliveRepositoryProvider : BaseAliveProvider() {

    /**
     * Turns an address string into a BluetoothDevice for the branches whose target API wants a
     * device object (8004–8007 and 25001); the other branches pass the raw string instead.
     */
    fun getRemoteDevice(address: String): BluetoothDevice {
        return BluetoothHelper.INSTANCE.getRemoteDevice(address)
    }

    /**
     * Runs when the provider is created and only creates singletons; it reads no data. Returning
     * true reports the provider as loaded.
     */
    override fun onCreate(): Boolean {
        super.onCreate()
        // The getInstance results are thrown away; these calls exist only for the side effect of
        // creating each instance.
        DeviceManagerProvider.getInstance()
        DeviceRepository.getInstance()
        EarphoneRepository.getInstance()
        EqRepository.getInstance()
        ObtaTixSource.getInstance()
        ZenModeRepository.getInstance()
        HearingEnhancementRepository.getInstance()

        val context = AppContext.context
        // BindAccountManager is created here only when the running package name matches the
        // literal and the config is not an export build. The account branches in query (22xxx)
        // call BindAccountManager.getInstance() themselves without this check.
        if ("com.oplus.melody" == context.packageName && !AppConfig2.getInstance().isExport()) {
            BindAccountManager.getInstance()
        }
        // LeAudioRepository is created in advance only when ToastUtils.isRenmeZoSupported() is
        // true; branches 25001–25004 call its getInstance regardless.
        if (ToastUtils.isRenmeZoSupported()) {
            LeAudioRepository.getInstance()
        }
        return true
    }

    // The last path segment selects the value; every result goes into the single "value" column.
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
        // The cursor exists before the dispatch, so a known code whose lookup yields nothing
        // returns an empty cursor, not null; only the else branch returns null.
        val cursor = MatrixCursor(arrayOf("value"))
        // A URI with no path segment gives a null subject and falls into else. A segment that is
        // not numeric makes toInt throw NumberFormatException out of query. For example, a path
        // ending in /3061 selects the latest-earphone branch.
        when (uri.lastPathSegment?.toInt()) {
            3060 -> {
                // getQueryParameter returns null when the key is absent, and that null is passed
                // straight to getEarphone; a row is added only if the lookup returns non-null.
                val macAddress = uri.getQueryParameter("macAddress")
                EarphoneRepository.getInstance().getEarphone(macAddress)?.let {
                    cursor.newRow().add("value", JsonUtils.toJson(it))
                }
            }

            3061 -> {
                EarphoneRepository.getInstance().getLatestEarphone()?.let {
                    cursor.newRow().add("value", JsonUtils.toJson(it))
                }
            }

            3062 -> {
                // Adds one JSON row per map value, in the map's value iteration order; a null map
                // leaves the cursor empty.
                EarphoneRepository.getInstance().getEarphoneMap()?.let {
                    it.values.forEach { obj ->
                        cursor.newRow().add("value", JsonUtils.toJson(obj))
                    }
                }
            }

            3064 -> {
                val macAddress = uri.getQueryParameter("macAddress")
                // Unlike 3060, a row is always added here, even when macAddress is absent and null
                // is passed on.
                cursor.newRow().add("value",
                        EarphoneRepository.getInstance().isEarphoneConnected(macAddress))
            }

            3067 -> {
                val macAddress = uri.getQueryParameter("macAddress")
                EarphoneRepository.getInstance().getEarphoneConfig(macAddress)?.let {
                    cursor.newRow().add("value", JsonUtils.toJson(it))
                }
            }

            6008 -> {
                // From this branch on, most parameters use the generic names arg1 to arg4 instead
                // of macAddress.
                val bindId = uri.getQueryParameter("arg1")
                val resType = uri.getQueryParameter("arg2")
                ZenModeRepository.getInstance().getAllResInfo(bindId, resType)
                        ?.forEach { cursor.newRow().add("value", JsonUtils.toJson(it)) }
            }

            10005 -> {
                val mac = uri.getQueryParameter("arg1")
                // The mode is added as returned, with no null check, so this branch always yields
                // exactly one row.
                val mode = EqRepository.getInstance().getEqualizerMode(mac)
                cursor.newRow().add("value", mode)
            }

            10001 -> {
                val mac = uri.getQueryParameter("arg1")
                EqRepository.getInstance().getEqInfoList(mac)?.forEach {
                    cursor.newRow().add("value", JsonUtils.toJson(it))
                }
            }

            11001 -> {
                val model = uri.getQueryParameter("arg1")
                // A non-numeric arg2 throws NumberFormatException; a missing model or pid skips
                // the lookup and leaves the cursor empty. For example, arg1=M and arg2=12 calls
                // getCachedDetail(M, 12).
                val pid = uri.getQueryParameter("arg2")?.toInt()
                if (model != null && pid != null) {
                    DetailRepository.getInstance().getCachedDetail(model, pid)?.let {
                        cursor.newRow().add("value", JsonUtils.toJson(it))
                    }
                }
            }

            13002 -> {
                // Takes no parameters and always yields one row with the current count.
                cursor.newRow().add("value", DeviceRepository.getInstance().deviceCount)
            }

            13004 -> {
                // A row is added only when arg1 is present; with it missing, the cursor is empty
                // instead of holding false.
                uri.getQueryParameter("arg1")?.let {
                    cursor.newRow().add("value", DeviceRepository.getInstance().containsDevice(it))
                }
            }

            16007 -> {
                val address: String? = uri.getQueryParameter("arg1")
                if (address != null) {
                    // The four OTA branches (16007, 16008, 16011, 16017) share this shape: no arg1
                    // means an empty cursor, otherwise one row holding the manager's answer.
                    val state = OtaSwitchManager.getInstance().getStatus(address)
                    cursor.newRow().add("value", state)
                }
            }

            16008 -> {
                val address: String? = uri.getQueryParameter("arg1")
                if (address != null) {
                    val state = OtaSwitchManager.getInstance().getUpgradeType(address)
                    cursor.newRow().add("value", state)
                }
            }

            16011 -> {
                val address: String? = uri.getQueryParameter("arg1")
                if (address != null) {
                    val state = OtaSwitchManager.getInstance().isUpgrading(address)
                    cursor.newRow().add("value", state)
                }
            }

            16017 -> {
                val address: String? = uri.getQueryParameter("arg1")
                if (address != null) {
                    val state = OtaSwitchManager.getInstance().isUpgradeNotificationEnabled(address)
                    cursor.newRow().add("value", state)
                }
            }

            17003 -> {
                val mac = uri.getQueryParameter("arg1")
                if (mac != null) {
                    // Unlike 3060, the result is not null-checked before serialization; the row is
                    // added whenever mac is present.
                    val entity = ObtaTixSource.getInstance().getDressSeries(mac)
                    cursor.newRow().add("value", JsonUtils.toJson(entity))
                }
            }

            17005 -> {
                val mac = uri.getQueryParameter("arg1")
                if (mac != null) {
                    // Adds the returned value without JSON conversion.
                    val dressId = ObtaTixSource.getInstance().getDressInfo(mac)
                    cursor.newRow().add("value", dressId)
                }
            }

            // The order of the cases does not matter here, because when matches by value; 17004
            // sitting after 17005 changes nothing.
            17004 -> {
                val mac = uri.getQueryParameter("arg1")
                if (mac != null) {
                    val source = ObtaTixSource.getInstance()
                    // A missing arg2 becomes an empty string. arg3 and arg4 use
                    // Uri.getBooleanQueryParameter, which treats "false" or "0" (ignoring case) as
                    // false and any other present value as true, with false when absent. For
                    // example, arg3=1 with no arg4 passes true and false.
                    val arg2 = uri.getQueryParameter("arg2")
                    val result = source.applyObtaTix(mac, arg2 ?: "",
                            uri.getBooleanQueryParameter("arg3", false),
                            uri.getBooleanQueryParameter("arg4", false))
                    cursor.newRow().add("value", result)
                }
            }

            18009 -> {
                val deviceName = uri.getQueryParameter("deviceName")
                if (deviceName != null) {
                    cursor.newRow().add("value",
                            HearingEnhancementRepository.getInstance().isDeviceSupported(deviceName))
                }
            }

            18033 -> {
                val macAddress = uri.getQueryParameter("macAddress")
                if (macAddress != null) {
                    cursor.newRow().add("value",
                            HearingEnhancementRepository.getInstance().hasEntity(macAddress))
                }
            }

            18028 -> {
                val macAddress = uri.getQueryParameter("macAddress")
                if (macAddress != null) {
                    // One JSON row per entity; a null list or a missing macAddress leaves the
                    // cursor empty.
                    HearingEnhancementRepository.getInstance().getEntities(macAddress)
                            ?.forEach { entity ->
                                cursor.newRow().add("value", JsonUtils.toJson(entity))
                            }
                }
            }

            18031 -> {
                val earDataId = uri.getQueryParameter("arg1")
                if (earDataId != null) {
                    // A non-numeric arg1 makes toInt throw NumberFormatException out of query.
                    val id = earDataId.toInt()
                    cursor.newRow().add("value",
                            HearingEnhancementRepository.getInstance().getEarData(id))
                }
            }

            8004 -> {
                val mac = uri.getQueryParameter("arg1")
                if (mac != null) {
                    val device = getRemoteDevice(mac)
                    // When arg2 is absent the setting type falls back to 1; a non-numeric arg2
                    // throws. For example, arg1=mac with no arg2 calls getDeviceSetting(device,
                    // 1).
                    val type = uri.getQueryParameter("arg2")?.toInt()
                    cursor.newRow().add("value",
                            DeviceManagerProvider.getInstance().getDeviceSetting(device, type ?: 1))
                }
            }

            8005 -> {
                val mac = uri.getQueryParameter("arg1")
                if (mac != null) {
                    val device = getRemoteDevice(mac)
                    cursor.newRow().add("value",
                            DeviceManagerProvider.getInstance().isDeviceEnabled(device))
                }
            }

            8006 -> {
                val mac = uri.getQueryParameter("arg1")
                if (mac != null) {
                    val device = getRemoteDevice(mac)
                    cursor.newRow().add("value",
                            DeviceManagerProvider.getInstance().isDeviceConnected(device))
                }
            }

            8007 -> {
                // The argument roles are swapped compared with 8004: here arg1 is the type
                // (default 1) and arg2 is the address. The type is parsed before the address is
                // checked, so a bad arg1 throws even when arg2 is missing.
                val type = uri.getQueryParameter("arg1")?.toInt()
                val mac = uri.getQueryParameter("arg2")
                if (mac != null) {
                    val device = getRemoteDevice(mac)
                    cursor.newRow().add("value",
                            DeviceManagerProvider.getInstance().isSettingEnabled(type ?: 1, device))
                }
            }

            21002 -> {
                // Branches 21002–21004 take no parameters and always yield one row from
                // AccountRepository.
                cursor.newRow().add("value", AccountRepository.getInstance().isLogin())
            }

            21003 -> {
                cursor.newRow().add("value", AccountRepository.getInstance().getAccountName())
            }

            21004 -> {
                cursor.newRow().add("value", AccountRepository.getInstance().getSsoid())
            }

            22005 -> {
                val account = uri.getQueryParameter("arg1")
                val appVerifyFilters = uri.getQueryParameter("arg2")
                val productInfoFilters = uri.getQueryParameter("arg3")
                var isMatch = false
                // TextUtils.isEmpty is true for null or "", so by the time the !! operators run
                // all three values are non-null. The call takes arg3 first, then arg1, then arg2:
                // arg1=a, arg2=b, arg3=c becomes (c, a, b). If any value is missing or empty, the
                // row holds false.
                if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(appVerifyFilters) && !TextUtils.isEmpty(productInfoFilters)) {
                    isMatch = BindAccountManager.getInstance().isMatchCurrentAccountByFilter(productInfoFilters!!, account!!, appVerifyFilters!!)
                }
                cursor.newRow().add("value", isMatch)
            }

            22006 -> {
                val account = uri.getQueryParameter("arg1")
                val appVerifyFilters = uri.getQueryParameter("arg2")
                val productInfoFilters = uri.getQueryParameter("arg3")
                var isMatch = false
                if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(appVerifyFilters) && !TextUtils.isEmpty(productInfoFilters)) {
                    // Same argument checks and order as 22005; only the BindAccountManager method
                    // differs.
                    isMatch = BindAccountManager.getInstance().isMatchCurrentAccountBykey(productInfoFilters!!, account!!, appVerifyFilters!!)
                }
                cursor.newRow().add("value", isMatch)
            }

            22017 -> {
                val account = uri.getQueryParameter("arg1")
                val appVerifyFilters = uri.getQueryParameter("arg2")
                val productInfoFilters = uri.getQueryParameter("arg3")
                var isMatch = false
                if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(appVerifyFilters) && !TextUtils.isEmpty(productInfoFilters)) {
                    // Same pattern again, calling the invalid-account filter check.
                    isMatch = BindAccountManager.getInstance().isMatchInvalidAccountByFilter(productInfoFilters!!, account!!, appVerifyFilters!!)
                }
                cursor.newRow().add("value", isMatch)
            }

            22018 -> {
                val account = uri.getQueryParameter("arg1")
                val appVerifyFilters = uri.getQueryParameter("arg2")
                val productInfoFilters = uri.getQueryParameter("arg3")
                var isMatch = false
                if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(appVerifyFilters) && !TextUtils.isEmpty(productInfoFilters)) {
                    // Same pattern, calling the invalid-account key check.
                    isMatch = BindAccountManager.getInstance().isMatchInvalidAccountBykey(productInfoFilters!!, account!!, appVerifyFilters!!)
                }
                cursor.newRow().add("value", isMatch)
            }

            22007 -> {
                val mac: String? = uri.getQueryParameter("arg1")
                if (mac != null) {
                    // No arg1 means an empty cursor, not a false row.
                    cursor.newRow().add("value",
                            BindAccountManager.getInstance().isEarphoneSupportBindAccount(mac))
                }
            }

            22009 -> {
                val mac: String? = uri.getQueryParameter("arg1")
                if (mac != null) {
                    cursor.newRow().add("value",
                            BindAccountManager.getInstance().hasBindToCurrentAccountByKey(mac))
                }
            }

            22011 -> {
                val mac: String? = uri.getQueryParameter("arg1")
                if (mac != null) {
                    cursor.newRow().add("value",
                            BindAccountManager.getInstance().isSupportBindAccount(
                                    mac,
                                    uri.getQueryParameter("arg2").toBoolean(),
                                    uri.getQueryParameter("arg3"),
                                    uri.getQueryParameter("arg4")
                            )
                    )
                }
            }

            22013 -> {
                // Branches 22013, 22015 and 22016 take no parameters and always yield one row.
                cursor.newRow().add("value", BindAccountManager.getInstance().isMyDeviceStatementRequesting())
            }

            22015 -> {
                cursor.newRow().add("value", BindAccountManager.getInstance().getStatementResultCode())
            }

            22016 -> {
                cursor.newRow().add("value", BindAccountManager.getInstance().isMyDeviceStatementAccepted())
            }

            24002 -> {
                // The class is looked up by its full name at query time. The result of invoking
                // getInstance is stored in target before the next invoke names the method to call.
                // If the class or method is renamed, nothing fails at compile time.
                val reflect = FragmentLoader.load("com.oplus.melody.triangle.repository.TriangleMyDeviceRepository")
                reflect.target = reflect.invoke("getInstance")
                val result = reflect.invoke("getLinkageVersion")
                // A null result gives a null value in the row, not the string "null".
                val version = result?.toString()
                cursor.newRow().add("value", version)
            }

            24004 -> {
                val reflect = FragmentLoader.load("com.oplus.melody.triangle.repository.TriangleMyDeviceRepository")
                reflect.target = reflect.invoke("getInstance")
                val result = reflect.invoke("isSupportBindAccount")
                // A null result becomes false; a non-Boolean result would throw ClassCastException
                // from the cast.
                val isSupport = if (result != null) result as Boolean else false
                cursor.newRow().add("value", isSupport)
            }

            24008 -> {
                val reflect = FragmentLoader.load("com.oplus.melody.triangle.repository.TriangleMyDeviceRepository")
                reflect.target = reflect.invoke("getInstance")
                val result = reflect.invoke("getMyDevicePrivacyStatementAccepted")
                // A null result becomes -1, so callers can tell "no answer" apart from any value
                // the method returns.
                val accepted = if (result != null) result as Int else -1
                cursor.newRow().add("value", accepted)
            }

            24009 -> {
                val account = uri.getQueryParameter("arg1")
                val appVerifyFilters = uri.getQueryParameter("arg2")
                val productInfoFilters = uri.getQueryParameter("arg3")
                var isMatch = false
                if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(appVerifyFilters) && !TextUtils.isEmpty(productInfoFilters)) {
                    val reflect = FragmentLoader.load("com.oplus.melody.triangle.repository.TriangleMyDeviceRepository")
                    reflect.target = reflect.invoke("getInstance")
                    // Each TypedArg pairs a value with String::class.java so the reflective call
                    // is matched by parameter types. The order (arg3, arg1, arg2) is the same as
                    // in BindAccountManager branch 22005.
                    val result = reflect.invoke("isMatchCurrentAccountByFilter",
                            TypedArg(String::class.java, productInfoFilters),
                            TypedArg(String::class.java, account),
                            TypedArg(String::class.java, appVerifyFilters))
                    if (result != null) {
                        isMatch = result as Boolean
                    }
                }
                cursor.newRow().add("value", isMatch)
            }

            24010 -> {
                val account = uri.getQueryParameter("arg1")
                val appVerifyFilters = uri.getQueryParameter("arg2")
                val productInfoFilters = uri.getQueryParameter("arg3")
                var isMatch = false
                if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(appVerifyFilters) && !TextUtils.isEmpty(productInfoFilters)) {
                    val reflect = FragmentLoader.load("com.oplus.melody.triangle.repository.TriangleMyDeviceRepository")
                    reflect.target = reflect.invoke("getInstance")
                    // Reflective version of 22006, with the same emptiness checks, argument order
                    // and false default.
                    val result = reflect.invoke("isMatchCurrentAccountBykey",
                            TypedArg(String::class.java, productInfoFilters),
                            TypedArg(String::class.java, account),
                            TypedArg(String::class.java, appVerifyFilters))
                    if (result != null) {
                        isMatch = result as Boolean
                    }
                }
                cursor.newRow().add("value", isMatch)
            }

            24011 -> {
                val account = uri.getQueryParameter("arg1")
                val appVerifyFilters = uri.getQueryParameter("arg2")
                val productInfoFilters = uri.getQueryParameter("arg3")
                var isMatch = false
                if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(appVerifyFilters) && !TextUtils.isEmpty(productInfoFilters)) {
                    val reflect = FragmentLoader.load("com.oplus.melody.triangle.repository.TriangleMyDeviceRepository")
                    reflect.target = reflect.invoke("getInstance")
                    // Reflective version of 22017, with the same checks and a false default when
                    // the result is null.
                    val result = reflect.invoke("isMatchInvalidAccountByFilter",
                            TypedArg(String::class.java, productInfoFilters),
                            TypedArg(String::class.java, account),
                            TypedArg(String::class.java, appVerifyFilters))
                    if (result != null) {
                        isMatch = result as Boolean
                    }
                }
                cursor.newRow().add("value", isMatch)
            }

            24012 -> {
                val account = uri.getQueryParameter("arg1")
                val appVerifyFilters = uri.getQueryParameter("arg2")
                val productInfoFilters = uri.getQueryParameter("arg3")
                var isMatch = false
                if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(appVerifyFilters) && !TextUtils.isEmpty(productInfoFilters)) {
                    val reflect = FragmentLoader.load("com.oplus.melody.triangle.repository.TriangleMyDeviceRepository")
                    reflect.target = reflect.invoke("getInstance")
                    // Reflective version of 22018; if the method returns null, isMatch stays
                    // false.
                    val result = reflect.invoke("isMatchInvalidAccountBykey",
                            TypedArg(String::class.java, productInfoFilters),
                            TypedArg(String::class.java, account),
                            TypedArg(String::class.java, appVerifyFilters))
                    if (result != null) {
                        isMatch = result as Boolean
                    }
                }
                cursor.newRow().add("value", isMatch)
            }

            24018 -> {
                val mac = uri.getQueryParameter("arg1")
                var isIn = false
                // An empty or missing mac skips the reflective call and yields a false row instead
                // of an empty cursor.
                if (!TextUtils.isEmpty(mac)) {
                    val reflect = FragmentLoader.load("com.oplus.melody.triangle.repository.TriangleMyDeviceRepository")
                    reflect.target = reflect.invoke("getInstance")
                    val result = reflect.invoke("isInAccountBondDeviceList",
                            TypedArg(String::class.java, mac))
                    if (result != null) {
                        isIn = result as Boolean
                    }
                }
                cursor.newRow().add("value", isIn)
            }

            22022 -> {
                val mac = uri.getQueryParameter("arg1")
                var isIn = false
                // Only null is rejected here, so an empty mac is still passed to
                // BindAccountManager, unlike the isEmpty check in 24018.
                if (mac != null) {
                    isIn = BindAccountManager.getInstance().isInForceUnActiveState(mac)
                }
                cursor.newRow().add("value", isIn)
            }

            3074 -> {
                // Branches 3074 and 3075 take no parameters and add a row only when the repository
                // returns non-null.
                EarphoneRepository.getInstance().getBoxCoverAction()?.let {
                    cursor.newRow().add("value", JsonUtils.toJson(it))
                }
            }

            3075 -> {
                EarphoneRepository.getInstance().getCurrentEarphone()?.let {
                    cursor.newRow().add("value", JsonUtils.toJson(it))
                }
            }

            25001 -> {
                val mac = uri.getQueryParameter("arg1")
                if (mac != null) {
                    val device = getRemoteDevice(mac)
                    // The only LeAudio branch that converts the address into a BluetoothDevice;
                    // 25002–25004 pass the string.
                    cursor.newRow().add("value",
                            LeAudioRepository.getInstance().isRenmeZoDevice(device))
                }
            }

            25002 -> {
                val mac = uri.getQueryParameter("arg1")
                if (mac != null) {
                    cursor.newRow().add("value",
                            LeAudioRepository.getInstance().isLeOnlyDevice(mac))
                }
            }

            25003 -> {
                val mac = uri.getQueryParameter("arg1")
                if (mac != null) {
                    cursor.newRow().add("value",
                            LeAudioRepository.getInstance().isRenmeZoOpen(mac))
                }
            }

            25004 -> {
                val mac = uri.getQueryParameter("arg1")
                if (mac != null) {
                    // The returned value is added without JSON conversion, whatever its type.
                    cursor.newRow().add("value",
                            LeAudioRepository.getInstance().getGroupOtherDevice(mac))
                }
            }

            3082 -> {
                // Takes no parameters and always yields one row.
                cursor.newRow().add("value",
                        EarphoneRepository.getInstance().isAnyEarphoneConnected())
            }

            20004 -> {
                // The row is created before the reflective calls. The == true comparison turns
                // null or any non-Boolean result into false without a cast.
                val builder = cursor.newRow()
                val reflect = FragmentLoader.load("com.oplus.melody.component.coveraction.DiscoveryActionManager")
                reflect.target = reflect.invoke("getInstance")
                builder.add("value", reflect.invoke("isDiscoveryShowing") == true)
            }

            else -> {
                // The partly built cursor is dropped here, and the debug count log below is
                // skipped for unknown codes.
                Logger2.w(
                        TAG, "query UNKNOWN $uri"
                )

                return null
            }
        }
        // Logs the row count for every known code, including empty results.
        Logger2.d(TAG, "query count=${cursor.count} $uri")
        return cursor
    }

    companion object {
        /**
         * Log tag shared by the warning and debug messages in query.
         */
        private const val TAG = "MelodyAliveRepositoryProvider"
    }
}
