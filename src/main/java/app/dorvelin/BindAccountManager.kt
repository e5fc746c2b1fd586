/*
 * Only the contract and its single instance live here: every member is abstract. getInstance hands
 * one DorveLinRepository, created on first use, to all callers. Members taking adr act per
 * earphone address. The match checks take an account key or filter together with the ssoid to
 * compare against.
 */
package app.dorvelin

import androidx.lifecycle.LiveData
import app.lifecycle.LifecycleObserverBase
import ble.rssi.ScanDevice

/**
 * Binding earphones to the signed-in account: the my-device statement state, the bind-support
 * flag and account-key filter that scan records carry, the account match checks and the
 * addresses forced un-active. Callers depend on this contract and obtain the implementation,
 * [DorveLinRepository], through getInstance.
 */
abstract class BindAccountManager : LifecycleObserverBase() {

    abstract fun shouldIgnore(scanDevice: ScanDevice): Boolean
    abstract fun getAccountKeyFilter(adr: String): String?
    abstract fun getAccountBondDeviceAdrListLiveData(): LiveData<List<String>>?
    abstract fun getAccountBondDeviceLiveData(adr: String): LiveData<AccountBondDevice?>
    abstract fun getStatementResultCode(): Int
    abstract fun hasBindToCurrentAccountByKey(adr: String): Boolean
    abstract fun isEarphoneSupportBindAccount(adr: String): Boolean
    abstract fun isInForceUnActiveState(adr: String): Boolean
    /**
     * Each filter check has a key counterpart below, and every match check receives its ssoid from
     * the caller.
     */
    abstract fun isMatchCurrentAccountByFilter(adr: String, accountKeyFilter: String, currentSsoid: String): Boolean
    abstract fun isMatchCurrentAccountBykey(adr: String, accountKey: String, currentSsoid: String): Boolean
    abstract fun isMatchInvalidAccountByFilter(adr: String, accountKeyFilter: String, currentSsoid: String): Boolean
    abstract fun isMatchInvalidAccountBykey(adr: String, accountKey: String, currentSsoid: String): Boolean
    abstract fun isMyDeviceStatementAccepted(): Boolean
    abstract fun isMyDeviceStatementRequesting(): Boolean
    /**
     * The earphone's support flag is passed in here, alongside the name prefix and its regex,
     * rather than looked up by address.
     */
    abstract fun isSupportBindAccount(adr: String?, isEarphoneSupportBindAccount: Boolean, prefix: String?, prefixRegex: String?): Boolean
    abstract fun manualDisconnect(adr: String)
    abstract fun executeAfterStatement(runnable: Runnable?)
    abstract fun requestMyDeviceStatement(value: Boolean)
    abstract fun setAuthResult(resultCode: Int, isFromActivityResult: Boolean)
    abstract fun setForceUnActiveState(adr: String, value: Boolean)
    abstract fun updateAccountKeyFilter(adr: String, accountKeyFilter: String?)
    abstract fun updateSupportBindAccount(adr: String, et: Boolean)

    companion object {
        // Built once on first access; every process of this app runs the repository itself.
        private val instance: Lazy<BindAccountManager> = lazy { DorveLinRepository() }

        // @JvmStatic lets Java call BindAccountManager.getInstance() directly. The default
        // synchronized mode of lazy means concurrent first calls still build only one repository.
        @JvmStatic
        fun getInstance(): BindAccountManager = instance.value
    }
}
