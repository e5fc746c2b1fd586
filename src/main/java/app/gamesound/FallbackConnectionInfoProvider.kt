/*
 * Serves connection info and saves addresses through messenger messages: reads come from a lazily
 * built MessengerLiveData with code 12001, and saves send code 12002 carrying the address under
 * "arg1".
 */
package app.gamesound

import androidx.lifecycle.LiveData
import app.executor.MessengerClientHelper
import app.executor.MessengerLiveData
import app.common.ToastUtils

class FallbackConnectionInfoProvider : ConnectionInfoProvider() {

    private val model by lazy {
        MessengerLiveData<DeviceConnectionInfo>(12001, null, DeviceConnectionInfo::class.java)
    }

    override fun getConnectionInfo(): LiveData<DeviceConnectionInfo> = model

    override fun saveAddress(address: String) {
        MessengerClientHelper.send(12002, ToastUtils.bundleOf(Pair("arg1", address)))
    }
}
