/*
 * Serves the repository in processes other than the main one by forwarding each call as a numbered
 * request through MelodyMessengerClientHelper and turning the reply back into a value. Queries go
 * through queryValue and parse a string reply, with a fallback when nothing usable comes back.
 * Actions use send and either ignore or map its future. Observable data comes from
 * MessengerLiveData built with a Gson type for decoding. No state is held here, so every read goes
 * to the other process again.
 */
package com.oplus.melody.triangle.repository

import androidx.lifecycle.LiveData
import app.dorvelin.AccountBondDevice
import app.executor.MessengerClientHelper as MelodyMessengerClientHelper
import app.executor.MessengerLiveData
import app.utils.AppContext
import app.utils.JsonUtils
import com.google.gson.reflect.TypeToken
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import app.common.ToastUtils
import java.util.concurrent.CompletableFuture

class TriangleMyDeviceRepositoryClientImpl : TriangleMyDeviceRepository() {

    /**
     * A computed getter with no backing field, so each read sends request 24014 anew; a missing
     * reply or a missing value key yields a null list, not an error.
     */
    override val supportRelatedHeadset: CompletableFuture<List<String?>?>
        get() = MelodyMessengerClientHelper.send(24014, null).thenApply { data ->
            data?.getString("value")?.let { json ->
                JsonUtils.fromJson<List<String?>?>(json, object : TypeToken<List<String?>?>() {}.getType())
            }
        }

    override val supportTriangleHeadset: CompletableFuture<List<String?>?>
        get() = MelodyMessengerClientHelper.send(24015, null).thenApply { data ->
            data?.getString("value")?.let { json ->
                JsonUtils.fromJson<List<String?>?>(json, object : TypeToken<List<String?>?>() {}.getType())
            }
        }

    /**
     * The returned future is dropped, so the caller never learns whether the request was handled.
     */
    override fun manualDisconnect(address: String) {
        MelodyMessengerClientHelper.send(24017, ToastUtils.bundleOf("value" to address))
    }

    override fun isSupportBindAccount(): Boolean {
        // toBoolean is true only for the text true in any letter case, so a reply such as 1 or
        // yes, or no reply at all, reads as false.
        return MelodyMessengerClientHelper.queryValue(AppContext.context, 24004, null, { it.toBoolean() }) ?: false
    }

    /**
     * Nothing is cached: after a set, the next get queries 24002 again, and an absent or
     * non-numeric reply reads as -1.
     */
    override var linkageVersion: Int
        get() = MelodyMessengerClientHelper.queryValue(AppContext.context, 24002, null, { it.toIntOrNull() }) ?: -1
        set(version) {
            MelodyMessengerClientHelper.send(24003, ToastUtils.bundleOf("value" to version))
        }

    override fun updateAccountBondDevice() {
        MelodyMessengerClientHelper.send(24005, null)
    }

    /**
     * A Class is enough for a single object; the list getters below pass TypeToken types because
     * generic element types are erased at runtime.
     */
    override fun getAccountBondDeviceLiveData(macAddress: String): LiveData<AccountBondDevice?> = MessengerLiveData(24016, ToastUtils.bundleOf("arg1" to macAddress), AccountBondDevice::class.java)

    override fun bindOrUnbindAccount(accountId: String?, accountName: String?, dto: EarphoneDTO?, isBind: Boolean, isForce: Boolean): CompletableFuture<Int?> {
        // A null reply maps to 1; otherwise the Int under value is returned. Arguments travel in
        // parameter order as arg1 to arg5.
        return MelodyMessengerClientHelper.send(24001, ToastUtils.bundleOf("arg1" to accountId, "arg2" to accountName, "arg3" to dto, "arg4" to isBind, "arg5" to isForce)).thenApply { data -> if (data == null) 1 else data.getInt("value") }
    }

    override fun isInAccountBondDeviceList(deviceId: String): Boolean {
        return MelodyMessengerClientHelper.queryValue(AppContext.context, 24018, mapOf(
            "arg1" to deviceId
        ), { it.toBoolean() }) ?: false
    }

    override fun getLiveDataAccountBondDeviceList(): LiveData<List<AccountBondDevice?>?>? = MessengerLiveData(24006, null, object : TypeToken<List<AccountBondDevice?>?>() {}.type)

    override fun getLiveDataAccountBondDeviceAdrList(): LiveData<List<String?>?>? = MessengerLiveData(24013, null, object : TypeToken<List<String?>?>() {}.type)

    override fun getLiveDataInvalidAccountDeviceList(): LiveData<List<AccountBondDevice?>?>? = MessengerLiveData(24007, null, object : TypeToken<List<AccountBondDevice?>?>() {}.type)

    override fun isMatchCurrentAccountByFilter(address: String, accountKeyFilter: String, currentSsoid: String): Boolean {
        // Keys follow a different order from the parameters: arg1 is the key filter, arg2 the
        // ssoid and arg3 the address. The three sibling methods below use the same layout.
        return MelodyMessengerClientHelper.queryValue(AppContext.context, 24009, mapOf("arg1" to accountKeyFilter,
            "arg2" to currentSsoid,
            "arg3" to address), { it.toBoolean() }) ?: false
    }

    override fun isMatchCurrentAccountBykey(address: String, accountKey: String, currentSsoid: String): Boolean {
        return MelodyMessengerClientHelper.queryValue(AppContext.context, 24010, mapOf("arg1" to accountKey,
            "arg2" to currentSsoid, "arg3" to address), { it.toBoolean() }) ?: false
    }

    override fun isMatchInvalidAccountByFilter(address: String, accountKeyFilter: String, currentSsoid: String): Boolean {
        return MelodyMessengerClientHelper.queryValue(AppContext.context, 24011, mapOf("arg1" to accountKeyFilter,
            "arg2" to currentSsoid,
            "arg3" to address), { it.toBoolean() }
        ) ?: false
    }

    override fun isMatchInvalidAccountBykey(address: String, accountKey: String, currentSsoid: String): Boolean {
        return MelodyMessengerClientHelper.queryValue(AppContext.context, 24012, mapOf("arg1" to accountKey,
            "arg2" to currentSsoid,
            "arg3" to address), { it.toBoolean() }) ?: false
    }

    override fun getMyDevicePrivacyStatementAccepted(): Int {
        // Returns -1 when the query yields nothing or a string that is not an integer, for example
        // a reply of yes.
        return MelodyMessengerClientHelper.queryValue(AppContext.context, 24008, null, { it.toIntOrNull() }) ?: -1
    }

    companion object {
        const val VERSION_UNSET = 0
    }
}
