/*
 * Defines the device-repository contract for linked earphones: account binding, account-key
 * matching, supported-headset lists and the linkage version, exposed as futures, LiveData or
 * direct values. getInstance hands out one instance per process, picked on first use by the
 * process the code runs in, so callers see the same API whether calls are served in place or
 * forwarded to another process. The open sync and capsule methods only call
 * ProcessUtils.assertMainProcess() here, and the client subclass below does not override them.
 */
package com.oplus.melody.triangle.repository

import android.text.TextUtils
import androidx.lifecycle.LiveData
import app.dorvelin.AccountBondDevice
import app.lifecycle.LifecycleObserverBase
import app.mydevice.repository.TriangleMyDeviceRepositoryImpl
import app.process.ProcessUtils
import app.utils.AppContext
import ble.rssi.ScanDevice
import app.network2.ControlPresenter
import com.oplus.melody.btsdk.protocol.commands.triangle.TriangleInfo
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import mydevice.agent.CapsuleInfo2
import java.util.concurrent.CompletableFuture

abstract class TriangleMyDeviceRepository : LifecycleObserverBase() {

    companion object {
        const val TAG = "TriangleMyDeviceRepository"

        // The main process uses the local implementation, other processes go through the messenger client
        private val sInstance: TriangleMyDeviceRepository by lazy {
            AppContext.context.let {
                // Android names an app's default process after its package, so a process such as
                // package:remote fails this test and gets the client.
                if (TextUtils.equals(it.packageName, ProcessUtils.getProcessName(it))) {
                    TriangleMyDeviceRepositoryImpl()
                } else {
                    TriangleMyDeviceRepositoryClientImpl()
                }
            }
        }

        @JvmStatic
        fun getInstance(): TriangleMyDeviceRepository = sInstance
    }

    /**
     * The future may be null, complete with null or carry null entries, so callers must check at
     * each level.
     */
    abstract val supportRelatedHeadset: CompletableFuture<List<String?>?>?

    abstract val supportTriangleHeadset: CompletableFuture<List<String?>?>?

    abstract fun manualDisconnect(address: String)

    abstract fun isSupportBindAccount(): Boolean

    abstract fun updateAccountBondDevice()

    abstract fun getAccountBondDeviceLiveData(macAddress: String): LiveData<AccountBondDevice?>

    /**
     * isForce defaults to false for every caller, because overrides take their defaults from this
     * declaration.
     */
    abstract fun bindOrUnbindAccount(accountId: String?, accountName: String?, dto: EarphoneDTO?, isBind: Boolean, isForce: Boolean = false): CompletableFuture<Int?>

    abstract fun isInAccountBondDeviceList(deviceId: String): Boolean

    abstract fun getLiveDataAccountBondDeviceList(): LiveData<List<AccountBondDevice?>?>?

    abstract fun getLiveDataAccountBondDeviceAdrList(): LiveData<List<String?>?>?

    abstract fun getLiveDataInvalidAccountDeviceList(): LiveData<List<AccountBondDevice?>?>?

    abstract fun isMatchCurrentAccountByFilter(address: String, accountKeyFilter: String, currentSsoid: String): Boolean

    abstract fun isMatchCurrentAccountBykey(address: String, accountKey: String, currentSsoid: String): Boolean

    abstract fun isMatchInvalidAccountByFilter(address: String, accountKeyFilter: String, currentSsoid: String): Boolean

    abstract fun isMatchInvalidAccountBykey(address: String, accountKey: String, currentSsoid: String): Boolean

    abstract fun getMyDevicePrivacyStatementAccepted(): Int

    abstract var linkageVersion: Int

    /**
     * The default bodies below only call ProcessUtils.assertMainProcess(); the two LiveData
     * getters then return a new ControlPresenter on each call, so separate calls never share an
     * instance.
     */
    open fun getBoxUriChangedAccountBondDevice(): LiveData<AccountBondDevice>? {
        ProcessUtils.assertMainProcess()
        return ControlPresenter()
    }

    open fun syncShowCapsule(capsuleInfo: CapsuleInfo2?) {
        ProcessUtils.assertMainProcess()
    }

    open fun syncEarphoneStatus(address: String?, info: TriangleInfo?, isAir: Boolean) {
        ProcessUtils.assertMainProcess()
    }

    open fun syncSetUnActive(address: String?, info: TriangleInfo?, isAir: Boolean) {
        ProcessUtils.assertMainProcess()
    }

    open fun syncHeadsetWear(address: String?, isAir: Boolean, isDrmType: Boolean) {
        ProcessUtils.assertMainProcess()
    }

    open fun sendBleEarphoneStatus(device: ScanDevice?) {
        ProcessUtils.assertMainProcess()
    }

    open fun checkShowConnectCapsule(device: ScanDevice) {
        ProcessUtils.assertMainProcess()
    }

    open fun getLiveDataDeleteDeviceIdList(): LiveData<List<String?>?>? {
        ProcessUtils.assertMainProcess()
        return ControlPresenter()
    }
}
