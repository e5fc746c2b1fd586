/*
 * Implements the account-binding hooks of BindAccountManager by combining local caches with calls
 * forwarded by method name to a device repository, which is loaded only when the app runs in the
 * expected host package. Scan results pass through shouldIgnore, which keeps the last ScanDevice
 * per address and drops repeats. Support flags and key filters pushed in through the update
 * methods are stamped with elapsedRealtime and read back only within 20 s. Account-match and
 * live-data queries validate their strings and then delegate, falling back to false or an empty
 * presenter when the repository is absent or replies with an unexpected type. Statement state and
 * force-unactive addresses are kept here and can also be driven by handleMessage, which maps
 * message codes onto these setters.
 */
package app.dorvelin

import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Message
import android.os.SystemClock
import android.text.TextUtils
import androidx.lifecycle.LiveData
import app.executor.FragmentLoader
import app.executor.MessengerServerHelper
import app.executor.ThreadPools
import config.AppConfig2
import app.utils.AppContext
import app.utils.FeatureSupportUtils
import app.utils.IntentUtils
import app.utils.Logger2
import app.task.TypedArg
import app.account.AccountRepository
import ble.rssi.ScanDevice
import app.network2.ControlPresenter
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneRepository
import melody.whitelist.WhiteListRepository

class DorveLinRepository : BindAccountManager() {

    /**
     * Pairs a cached value with the elapsedRealtime at which it was stored, so readers can compare
     * that stamp against now to decide whether the value is still usable. equals and hashCode
     * cover both fields, so two holders with the same value but different times are unequal.
     */
    class ValueHolder(val value: Any?, val updateTime: Long) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ValueHolder) return false

            if (value != other.value) return false
            if (updateTime != other.updateTime) return false

            return true
        }

        override fun hashCode(): Int {
            var result = value?.hashCode() ?: 0
            result = 31 * result + updateTime.hashCode()
            return result
        }

        override fun toString(): String {
            return "ValueHold(value=$value, updateTime=$updateTime)"
        }
    }

    /**
     * Reacts to A2DP and headset active-device broadcasts. When one names a device with a
     * non-empty address, it clears that address's force-unactive flag on whatever
     * BindAccountManager.getInstance() returns.
     */
    class ActiveDeviceReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null) {
                return
            }

            // The device extra may be absent; handling then stops right after the log line.
            val device: BluetoothDevice? =
                IntentUtils.getParcelableExtra<BluetoothDevice?>(
                    intent,
                    BluetoothDevice.EXTRA_DEVICE
                )
            Logger2.info("DorveLinRepository", "onReceive ACTIVE_DEVICE_CHANGED device is null? " + (device == null))

            if (device == null) {
                return
            }

            val address = device.address
            if (TextUtils.isEmpty(address)) {
                return
            }

            // In this class's implementation, passing false removes the address from
            // forceUnActiveAddresses if it is there.
            BindAccountManager.getInstance().setForceUnActiveState(address, false)
        }
    }

    /**
     * Set by requestMyDeviceStatement and cleared either by a later false call or by the 60 s
     * reset posted there.
     */
    private var isStatementRequesting: Boolean = false
    /**
     * Held until setAuthResult is called with isFromActivityResult true. It runs then and is not
     * cleared, so a later such call runs it again.
     */
    private var statementAcceptCallback: Runnable? = null
    /**
     * Per-address capability flags written by updateSupportBindAccount. This class only overwrites
     * entries, and a reader ignores any entry 20 s or older.
     */
    private val supportBindCache = HashMap<String, ValueHolder>()
    /**
     * Per-address key filters written by updateAccountKeyFilter, with the same 20 s freshness rule
     * as supportBindCache.
     */
    private val accountKeyFilterCache = HashMap<String, ValueHolder>()
    /**
     * Stays -1 until setAuthResult stores a code; isMyDeviceStatementAccepted treats exactly 100
     * as accepted.
     */
    private var statementResultCode: Int = -1
    /**
     * Stays null outside the expected host package, and each delegating method then returns its
     * fallback value or does nothing.
     */
    private var myDeviceRepository: FragmentLoader? = null
    /**
     * Last kept ScanDevice per address, which shouldIgnore compares the next scan against.
     */
    private var scanDeviceMap = HashMap<String, ScanDevice>()
    /**
     * Addresses in force-unactive state; setForceUnActiveState keeps this list free of duplicates.
     */
    private var forceUnActiveAddresses = ArrayList<String>()
    private val activeDeviceReceiver = ActiveDeviceReceiver()

    init {
        // Both the device repository and the broadcast receiver are set up only in this package,
        // so elsewhere every delegating call takes its fallback path.
        if (AppContext.getContext().packageName == "com.oplus.melody") {
            // The device repository lives in another module and is reached by reflection
            myDeviceRepository = FragmentLoader.load("com.oplus.melody.triangle.repository.TriangleMyDeviceRepository")
            // The object returned by getInstance becomes the target of every later invoke call, so
            // it must be set before any delegating method runs.
            myDeviceRepository!!.target = myDeviceRepository!!.invoke("getInstance")
            val filter = IntentFilter().apply {
                addAction("android.bluetooth.a2dp.profile.action.ACTIVE_DEVICE_CHANGED")
                addAction("android.bluetooth.headset.profile.action.ACTIVE_DEVICE_CHANGED")
            }
            // The receiver is registered on the context from AppContext and listens to both
            // active-device actions.
            AppContext.getContext().registerReceiver(activeDeviceReceiver, filter)
        }
    }

    /**
     * Returns true to drop a scan. Example: the stored scan for an address is at t=1000 and a new
     * scan arrives at 1300 with identical flags, so it is dropped and the stored time stays at
     * 1000. A scan at 1600 is then 600 ms away, so it replaces the stored scan and is kept.
     */
    override fun shouldIgnore(scanDevice: ScanDevice): Boolean {
        if (TextUtils.isEmpty(scanDevice.address)) {
            return true
        }
        // A scan with pairingState 5 is always stored and always dropped; the stored copy then
        // suppresses the next 3 s of scans for that address.
        if (scanDevice.pairingState == 5) {
            scanDeviceMap[scanDevice.address] = scanDevice
            return true
        }

        if (!scanDeviceMap.containsKey(scanDevice.address)) {
            scanDeviceMap[scanDevice.address] = scanDevice
            return false
        }

        val old: ScanDevice? = scanDeviceMap[scanDevice.address]
        old?.let {
            // Example: if the stored scan has pairingState 5 at t=1000, a scan at 2500 is dropped
            // without replacing it, while a scan at 4200 falls through and is kept.
            if (old.pairingState == 5 && Math.abs(scanDevice.createTime - old.createTime) < 3000L) {
                return true
            }
            // A gap of exactly 500 ms takes the else branch, so it is compared field by field.
            if (Math.abs(scanDevice.createTime - old.createTime) > 500L) {
                scanDeviceMap[scanDevice.address] = scanDevice
            } else {
                if (scanDevice.isInBusy == old.isInBusy
                    && scanDevice.isInCalling == old.isInCalling
                    && scanDevice.isScreenOn == old.isScreenOn
                    && scanDevice.isMultiConnectionOpened == old.isMultiConnectionOpened
                    && scanDevice.isEarphoneSupportBindAccount == old.isEarphoneSupportBindAccount
                    && scanDevice.accountKeyFilter == old.accountKeyFilter
                    && scanDevice.isAnotherDeviceDorveLinOn == old.isAnotherDeviceDorveLinOn
                ) {
                    // 其他广播field一致，过滤掉
                    return true
                } else {
                    scanDeviceMap[scanDevice.address] = scanDevice
                }
            }
        } ?: run {
            scanDeviceMap[scanDevice.address] = scanDevice
        }
        return false
    }

    /**
     * Returns the cached filter only when it is non-null and was stored less than 20000 ms ago.
     * Example: stored at 100000, a read at 119999 returns it and a read at 120000 returns null.
     * Missing, expired or null entries all give null.
     */
    override fun getAccountKeyFilter(adr: String): String? {
        val holder = accountKeyFilterCache.get(adr)
        holder?.let {
            if (Math.abs(SystemClock.elapsedRealtime() - holder.updateTime) < 20000L) {
                val value = holder.value
                if (value != null) {
                    return value as String
                }
                Logger2.warn("DorveLinRepository", "getAccountKeyFilter value is null!")
            } else {
                Logger2.warn("DorveLinRepository", "getAccountKeyFilter data Expired!")
            }
        }

        return null
    }

    /**
     * Casts the repository's reply to a ControlPresenter. When the repository is absent or replies
     * null, a new presenter holding an empty list is returned, so callers get a non-null value
     * despite the nullable type.
     */
    override fun getAccountBondDeviceAdrListLiveData(): LiveData<List<String>>? {
        var v: ControlPresenter<List<String>>? = null
        if (myDeviceRepository != null) {
            v = myDeviceRepository!!.invoke("getLiveDataAccountBondDeviceAdrList") as ControlPresenter<List<String>>?
        }
        if (v != null) {
            return v
        }
        return ControlPresenter<List<String>>(emptyList())
    }

    override fun getStatementResultCode(): Int {
        return statementResultCode
    }

    /**
     * Looks up the earphone by address, then its account key, then the current ssoid, and returns
     * false at the first one that is missing. Only then does it delegate to
     * isMatchCurrentAccountBykey, which checks for empty values again.
     */
    override fun hasBindToCurrentAccountByKey(adr: String): Boolean {
        if (TextUtils.isEmpty(adr)) {
            return false
        }

        val earphoneDTO: EarphoneDTO? =
            EarphoneRepository.getInstance().getEarphone(adr)
        if (earphoneDTO == null) {
            Logger2.error("DorveLinRepository", "hasBindToCurrentAccountByKey earphoneDTO is null!")
            return false
        }

        val accountKey = earphoneDTO.getAccountKey()
        if (accountKey == null || accountKey.isEmpty()) {
            Logger2.info("DorveLinRepository", "hasBindToCurrentAccountByKey accountKey is null!")
            return false
        }

        val ssoid = AccountRepository.getInstance().getSsoid()
        if (ssoid == null || ssoid.isEmpty()) {
            Logger2.info("DorveLinRepository", "hasBindToCurrentAccountByKey ssoid is null!")
            return false
        }

        var v = isMatchCurrentAccountBykey(adr, earphoneDTO.accountKey, ssoid)
        if (!v) {
            Logger2.info("DorveLinRepository", "hasBindToCurrentAccountByKey isMatchCurrentAccountBykey is false")
        }
        return v
    }

    override fun getAccountBondDeviceLiveData(adr: String): LiveData<AccountBondDevice?> {
        // The address is paired with its runtime class for the reflective call; the local array
        // shadows the parameter name.
        val adr = arrayOf(TypedArg(adr::class.java, adr))
        var o: Any? = if (myDeviceRepository == null) {
            null
        } else {
            myDeviceRepository!!.invoke("getAccountBondDeviceLiveData", *adr)
        }
        // A missing repository or a null reply yields a new empty ControlPresenter instead of
        // null.
        return if (o != null) {
            o as ControlPresenter<AccountBondDevice?>
        } else ControlPresenter<AccountBondDevice?>()
    }

    /**
     * Defaults to false when there is no entry or it is 20 s or older. A fresh entry is cast to
     * Boolean, which is the type updateSupportBindAccount stores.
     */
    override fun isEarphoneSupportBindAccount(adr: String): Boolean {
        val holder = supportBindCache.get(adr)

        var v = false
        holder?.let {
            if (Math.abs(SystemClock.elapsedRealtime() - holder.updateTime) < 20000L) {
                v = holder.value as Boolean
            } else {
                Logger2.warn("DorveLinRepository", "isEarphoneSupportBindAccount data Expired!")
            }
        }

        return v
    }

    override fun isInForceUnActiveState(adr: String): Boolean {
        val contains = forceUnActiveAddresses.contains(adr)
        Logger2.info("DorveLinRepository", "isInForceUnActiveState = $contains, adr = $adr")
        return contains
    }

    /**
     * All four isMatch methods follow one pattern: reject any empty argument, forward the three
     * strings as String-typed arguments to the same-named repository method, and accept the reply
     * only if it is a Boolean.
     */
    override fun isMatchCurrentAccountByFilter(
        adr: String,
        accountKeyFilter: String,
        currentSsoid: String
    ): Boolean {
        if (TextUtils.isEmpty(adr)) {
            Logger2.warn("DorveLinRepository", "isMatchCurrentAccountByFilter address is empty")
            return false
        }
        if (TextUtils.isEmpty(accountKeyFilter)) {
            Logger2.warn("DorveLinRepository", "isMatchCurrentAccountByFilter accountKeyFilter is empty")
            return false
        }
        if (TextUtils.isEmpty(currentSsoid)) {
            Logger2.warn("DorveLinRepository", "isMatchCurrentAccountByFilter currentSsoid is empty")
            return false
        }
        if (myDeviceRepository != null) {

            var typedArgs: Array<TypedArg> = arrayOf(
                TypedArg(String::class.java, adr),
                TypedArg(String::class.java, accountKeyFilter),
                TypedArg(String::class.java, currentSsoid))
            // Any reply that is not a Boolean, including null, is logged and treated as no match.
            val o = myDeviceRepository!!.invoke("isMatchCurrentAccountByFilter", *typedArgs)
            if (o is Boolean) {
                return o
            } else {
                Logger2.error("DorveLinRepository", "isMatchCurrentAccountByFilter resultObject = $o")
                return false
            }
        } else {
            return false
        }
    }

    /**
     * Same checks as the filter variant, except that empty arguments return false without logging.
     */
    override fun isMatchCurrentAccountBykey(
        adr: String,
        accountKey: String,
        currentSsoid: String
    ): Boolean {
        if (TextUtils.isEmpty(adr)) {
            return false
        }
        if (TextUtils.isEmpty(accountKey)) {
            return false
        }
        if (TextUtils.isEmpty(currentSsoid)) {
            return false
        }
        if (myDeviceRepository != null) {

            val typedArgs = arrayOf(
                TypedArg(String::class.java, adr),
                TypedArg(String::class.java, accountKey),
                TypedArg(String::class.java, currentSsoid))
            val o = myDeviceRepository!!.invoke("isMatchCurrentAccountBykey", *typedArgs)
            if (o is Boolean) {
                return o
            } else {
                Logger2.error("DorveLinRepository", "isMatchCurrentAccountBykey resultObject = $o")
                return false
            }
        } else {
            return false
        }
    }

    /**
     * Same flow as isMatchCurrentAccountByFilter, but it asks the repository about an invalid
     * account.
     */
    override fun isMatchInvalidAccountByFilter(
        adr: String,
        accountKeyFilter: String,
        currentSsoid: String
    ): Boolean {
        if (TextUtils.isEmpty(adr)) {
            Logger2.warn("DorveLinRepository", "isMatchInvalidAccountByFilter address is empty")
            return false
        }
        if (TextUtils.isEmpty(accountKeyFilter)) {
            Logger2.warn("DorveLinRepository", "isMatchInvalidAccountByFilter accountKeyFilter is empty")
            return false
        }
        if (TextUtils.isEmpty(currentSsoid)) {
            Logger2.warn("DorveLinRepository", "isMatchInvalidAccountByFilter currentSsoid is empty")
            return false
        }

        if (myDeviceRepository != null) {

            var typedArgs: Array<TypedArg> = arrayOf(
                TypedArg(String::class.java, adr),
                TypedArg(String::class.java, accountKeyFilter),
                TypedArg(String::class.java, currentSsoid))
            val o = myDeviceRepository!!.invoke("isMatchInvalidAccountByFilter", *typedArgs)
            if (o is Boolean) {
                return o
            } else {
                Logger2.error("DorveLinRepository", "isMatchInvalidAccountByFilter resultObject = $o")
                return false
            }
        } else {
            return false
        }
    }

    /**
     * Uses the key instead of the filter; empty arguments return false silently.
     */
    override fun isMatchInvalidAccountBykey(
        adr: String,
        accountKey: String,
        currentSsoid: String
    ): Boolean {
        if (TextUtils.isEmpty(adr)) {
            return false
        }
        if (TextUtils.isEmpty(accountKey)) {
            return false
        }
        if (TextUtils.isEmpty(currentSsoid)) {
            return false
        }
        if (myDeviceRepository != null) {

            val typedArgs = arrayOf(
                TypedArg(String::class.java, adr),
                TypedArg(String::class.java, accountKey),
                TypedArg(String::class.java, currentSsoid))
            val o = myDeviceRepository!!.invoke("isMatchInvalidAccountBykey", *typedArgs)
            return if (o is Boolean) {
                o
            } else {
                Logger2.error("DorveLinRepository", "isMatchInvalidAccountBykey resultObject = $o")
                false
            }
        } else {
            return false
        }
    }

    /**
     * Reflects the last code stored by setAuthResult, so it stays false until a code of 100
     * arrives.
     */
    override fun isMyDeviceStatementAccepted(): Boolean {
        return statementResultCode == 100
    }

    override fun isMyDeviceStatementRequesting(): Boolean {
        return isStatementRequesting
    }

    /**
     * These checks run in order: address, earphone capability, package, export build, whitelist
     * entry, dorveLin feature, login, ssoid, and finally the device repository. The first
     * failing check returns false.
     */
    override fun isSupportBindAccount(
        adr: String?, isEarphoneSupportBindAccount: Boolean,
        prefix: String?, prefixRegex: String?
    ): Boolean {
        if (TextUtils.isEmpty(adr)) {
            return false
        } else if (!isEarphoneSupportBindAccount) {
            Logger2.info(
                "DorveLinRepository",
                "isSupportBindAccount isEarPhoneSupportBindAccount is false! adr = $adr"
            )
            return false
        } else {
            // This is the same package check that decides in init whether the device repository is
            // loaded, so past this point the repository is normally present.
            if (AppContext.getContext().packageName != "com.oplus.melody") {
                return false
            } else if (AppConfig2.getInstance().isExport) {
                return false
            }
            // The whitelist entry is matched by prefix and prefixRegex; adr is not used for the
            // lookup.
            val whiteListRepository = WhiteListRepository.getInstance()
            val currentWhiteList = whiteListRepository.getWhiteList()
            val configInfo =
                whiteListRepository.matchInList(currentWhiteList, prefix, prefixRegex)
            if (configInfo == null) {
                Logger2.info("DorveLinRepository", "isSupportBindAccount whitelistConfig is null!")
                return false
            } else if (configInfo.function == null) {
                return false
            } else if (!FeatureSupportUtils.isSupported(configInfo.function.dorveLin)) {
                return false

            } else if (!AccountRepository.getInstance().isLogin()) {
                Logger2.info("DorveLinRepository", "isSupportBindAccount not login!")
                return false
            } else if (TextUtils.isEmpty(AccountRepository.getInstance().getSsoid())) {
                Logger2.info("DorveLinRepository", "isSupportBindAccount ssoid is empty")
                return false
            } else {
                var o: Any? = null
                if (myDeviceRepository != null) {
                    // The repository method takes no arguments, so the address is not forwarded. A
                    // null reply or a missing repository counts as unsupported.
                    o = myDeviceRepository!!.invoke("isSupportBindAccount")
                }
                val result: Boolean = if (o != null) {
                    (o as Boolean)
                } else {
                    false
                }
                return if (!result) {
                    Logger2.info("DorveLinRepository", "isSupportBindAccount isMyDeviceSupportBindAccount is false!")
                    false
                } else true
            }
        }
    }

    /**
     * A null filter is stored with a fresh timestamp as well; getAccountKeyFilter then logs and
     * returns null for it.
     */
    override fun updateAccountKeyFilter(adr: String, accountKeyFilter: String?) {
        accountKeyFilterCache[adr] =
            ValueHolder(accountKeyFilter, SystemClock.elapsedRealtime())
    }

    /**
     * Does nothing when the device repository was not loaded.
     */
    override fun manualDisconnect(adr: String) {
        if (myDeviceRepository != null) {
            var adr: Array<TypedArg> = arrayOf(TypedArg(adr::class.java, adr))
            myDeviceRepository!!.invoke("manualDisconnect", *adr)
        }
    }

    /**
     * Replaces any earlier callback. A null runnable clears it, and the stored callback runs only
     * from setAuthResult.
     */
    override fun executeAfterStatement(runnable: Runnable?) {
        Logger2.info("DorveLinRepository", "setDeviceStatementAcceptResultCallback runnable = $runnable")
        statementAcceptCallback = runnable
    }

    /**
     * Adding an address that is already present, or removing one that is absent, leaves the list
     * unchanged.
     */
    override fun setForceUnActiveState(adr: String, value: Boolean) {
        Logger2.info("DorveLinRepository", "setForceUnActiveState value = $value, adr = $adr")
        if (value) {
            if (!forceUnActiveAddresses.contains(adr)) {
                forceUnActiveAddresses.add(adr)
            }
        } else if (forceUnActiveAddresses.contains(adr)) {
            forceUnActiveAddresses.remove(adr)
        }
    }

    /**
     * The code is stored before the callback runs, so the callback sees the new accepted state.
     * Example: setAuthResult(100, true) makes isMyDeviceStatementAccepted true and then runs the
     * callback, while setAuthResult(100, false) only stores the code.
     */
    override fun setAuthResult(resultCode: Int, isFromActivityResult: Boolean) {
        Logger2.info(
            "DorveLinRepository", "setMyDeviceStatementAcceptedResult resultCode = $resultCode," +
                    " isFromActivityResult = $isFromActivityResult")
        statementResultCode = resultCode
        if (isFromActivityResult) {
            statementAcceptCallback?.run()
        }
    }

    override fun requestMyDeviceStatement(value: Boolean) {
        Logger2.info("DorveLinRepository", "setMyDeviceStatementRqing isIng = $value")

        isStatementRequesting = value
        if (value) {
            // Each true call posts its own reset, which clears the flag 60000 ms later whatever
            // calls happen in between.
            ThreadPools.MainAndSerialExecutors.mainHandler.postDelayed({ isStatementRequesting = false }, 60000L)
        }
    }

    /**
     * The elapsedRealtime stamp lets isEarphoneSupportBindAccount honour the value for 20 s. The
     * log line is written only when Logger2.debug is set.
     */
    override fun updateSupportBindAccount(adr: String, et: Boolean) {
        supportBindCache[adr] = ValueHolder(et, SystemClock.elapsedRealtime())
        if (Logger2.debug) {
            Logger2.info("DorveLinRepository", "setSupportBindAccount value = $et, adr = $adr")
        }
    }

    /**
     * Dispatches by msg.what, reading arguments from the Bundle keys arg1 and arg2. It returns
     * true for the five handled codes and false for any other code.
     */
    override fun handleMessage(msg: Message): Boolean {
        val data: Bundle = msg.data
        when (msg.what) {
            // Codes that set state apply the change first and then send a reply with a null
            // payload.
            22012 -> {
                val ing: Boolean = data.getBoolean("arg1")
                requestMyDeviceStatement(ing)
                MessengerServerHelper.reply(msg, null)
                return true
            }

            22014 -> {
                val resultCode: Int = data.getInt("arg1")
                val fromActivityResult = data.getBoolean("arg2")
                setAuthResult(resultCode, fromActivityResult)
                MessengerServerHelper.reply(msg, null)
                return true
            }

            22019 -> {
                // Listening codes pass live data to startListen instead of replying once; the
                // non-null assertion holds because the getter falls back to an empty presenter.
                MessengerServerHelper.startListen(msg, getAccountBondDeviceAdrListLiveData()!!)
                return true
            }

            22020 -> {
                // A missing address becomes an empty string, which is passed on unchanged.
                val adr = data.getString("arg1")?: ""
                MessengerServerHelper.startListen(msg, getAccountBondDeviceLiveData(adr))
                return true
            }

            22021 -> {
                val adr = data.getString("arg1")?: ""
                // With an empty or unknown address, the call still goes to the repository, and a
                // reply is sent either way.
                manualDisconnect(adr)
                MessengerServerHelper.reply(msg, null)
                return true
            }

        }
        // Unhandled codes are left to the caller and receive no reply here.
        return false
    }
}
