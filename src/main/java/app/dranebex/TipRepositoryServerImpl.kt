/*
 * Server-side tip-cleaning repository that holds per-headset entries in tipCleanData. On code
 * 27001, handleMessage subscribes the caller to that data. On 27002, it runs completeTipClean for
 * the given address and then replies without a payload. Completing a clean disables the entry,
 * republishes the list and pushes the current time into a stored fixed-size history.
 */
package app.dranebex

import android.os.Message
import androidx.lifecycle.LiveData
import app.event.EventDispatcher
import app.executor.MessengerServerHelper
import app.network2.ControlPresenter
import app.utils.AppContext
import app.utils.JsonUtils
import app.utils.Logger2
import app.utils.PreferencesUtils
import app.utils2.DraneBexFormatter
import bluetooth.bridge.DeviceManagerProvider
import com.oplus.melody.model.repository.headsettip.HeadsetTipCleanDTO
import java.util.ArrayList

internal class TipRepositoryServerImpl : TipCleanRepositoryHolder() {
    val tipCleanData = ControlPresenter<ArrayList<HeadsetTipCleanDTO>>()

    init {
        observeOnActive(
            DeviceManagerProvider.getInstance().receiveLiveData,
            EventDispatcher(this, 3)
        )
    }

    override fun completeTipClean(address: String) {
        val oldList = tipCleanData.value
        // A fresh list makes dispatchValue publish a new object, but its entries are the same
        // DTOs, so disabling one also changes it in the old list.
        val newList = ArrayList<HeadsetTipCleanDTO>()
        oldList?.let { newList.addAll(it) }
        val oldCleanDto = newList.find { it.address == address }
        val currentTime = System.currentTimeMillis()
        Logger2.d("TipRepositoryServerImpl", "completeTipClean ${Logger2.maskAddress(address)} currentTime:${DraneBexFormatter.timeFormat.format(currentTime)} tipCleanDto:${DraneBexFormatter.formatDto(oldCleanDto)}")
        // Only an enabled entry for this address proceeds; otherwise nothing is changed or stored.
        oldCleanDto?.takeIf { it.mEnable }?.let {
            // 修改状态
            it.setEnable(false)
            tipCleanData.dispatchValue(newList)
            // 记录清洁时间
            val key = buildTimesKey(address, 1)
            val targetArray =
                JsonUtils.fromJson<Array<Long>>(
                    PreferencesUtils.getPreference(
                        AppContext.context,
                        key,
                        ""
                    ),
                    Array<Long>::class.java
                )
            // By this point the list has already been dispatched, so a missing or unparsable
            // history skips only the time record.
            if (targetArray == null) {
                Logger2.e("TipRepositoryServerImpl", "completeTipClean timesArray error")
                return
            }
            // Drops the oldest time and puts the newest last, e.g. [10,20,30] becomes [20,30,now];
            // the array length never changes.
            for (i in 1 until targetArray.size) {
                targetArray[i - 1] = targetArray[i]
            }
            targetArray[targetArray.size - 1] = currentTime
            PreferencesUtils.putPreference(
                AppContext.context,
                key,
                JsonUtils.toJson(targetArray)
            )
        }
    }

    override fun observeTipCleanData(): LiveData<ArrayList<HeadsetTipCleanDTO>> = tipCleanData

    /**
     * For example, address A with type 1 gives "A_tip_1_times".
     */
    fun buildTimesKey(address: String, type: Int): String = "${address}_tip_${type}_times"

    override fun handleMessage(msg: Message): Boolean {
        val bundle = msg.data
        when (msg.what) {
            // 监听清洁数据
            27001 -> {
                MessengerServerHelper.startListen(
                    msg,
                    tipCleanData
                )
                return true
            }
            // 完成清洁
            27002 -> {
                val macAddress: String = bundle.getString("macAddress") ?: ""
                completeTipClean(macAddress)
                // The reply is sent only after completeTipClean returns.
                MessengerServerHelper.reply(msg, null)
                return true
            }
        }
        // Any other code returns false, leaving the message unhandled here.
        return false
    }
}
