/*
 * Serves the device list from the encrypted device database in the main process. An observer that
 * is attached forever mirrors each DAO emission into an in-memory list and queues that emission
 * for publishing. handleMessage answers numbered Messenger requests that start listening, update a
 * device's time, delete by MAC or save a device. saveDevice writes run on the IO thread pool.
 */
package app.device

import android.os.Bundle
import android.os.Message
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.window.layout.DeferredPayloadAction
import app.executor.MessengerServerHelper
import app.executor.ThreadPools
import app.headset3.ObserverDispatcher
import app.utils.Logger2
import app.network2.ControlPresenter
import com.oplus.melody.model.db.ConnectedDeviceDao
import com.oplus.melody.model.db.ConnectedDeviceEncryptDao
import com.oplus.melody.model.db.ConnectedDeviceEntity
import com.oplus.melody.model.db.DeviceDbUtil
import java.util.Objects
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ThreadPoolExecutor

class LocalDeviceRepository : DeviceRepository() {

    /**
     * Mirrors the latest DAO emission and is replaced on each change; because it is copy-on-write,
     * containsDevice can iterate it on other threads while it is being rewritten.
     */
    val connectedDeviceEntityList: CopyOnWriteArrayList<ConnectedDeviceEntity> = CopyOnWriteArrayList()
    val mDevicesLiveData: ControlPresenter<List<DeviceInfo2>> = ControlPresenter(emptyList())
    var mDeviceDao: ConnectedDeviceDao? = null

    /**
     * requireNonNull throws if the database helper has no instance; after that, a null DAO just
     * leaves the list empty and the count at 0.
     */
    init {
        Objects.requireNonNull(DeviceDbUtil.getInstance())
        val dao = ConnectedDeviceEncryptDao.getInstance()
        mDeviceDao = dao
        // observeForever takes no lifecycle owner, so it must be called on the main thread and
        // stays attached for the repository's lifetime.
        dao?.allDevices?.observeForever(
            ObserverDispatcher({ devices: List<ConnectedDeviceEntity> ->
                connectedDeviceEntityList.clear()
                connectedDeviceEntityList.addAll(devices)
                postDevicesData(devices)
            }, 5)
        )
    }

    /**
     * 设备数量
     */
    override val deviceCount: Int
        get() = mDeviceDao?.count() ?: 0

    /**
     * 获取设备实体列表的LiveData形式。
     *
     * @return 设备信息列表的LiveData
     */
    override val devices: LiveData<List<DeviceInfo2>>
        get() = Transformations.distinctUntilChanged(mDevicesLiveData)

    /**
     * 保存设备信息。
     *
     * @param address     设备的MAC地址
     * @param name        设备名称
     * @param uniqueId    设备的唯一ID
     * @param moduleId    设备所属模块的ID
     */
    override fun saveDevice(address: String, name: String?, uniqueId: String?, moduleId: String? ) {
        (ThreadPools.IoExecutorHolder.executor as ThreadPoolExecutor).execute(DeviceUpdateTask(this, address, name, uniqueId, moduleId))
    }

    /**
     * 检查是否已经包含了指定MAC地址的设备。
     *
     * @param macAddress 设备的MAC地址
     * @return 如果包含指定MAC地址的设备则返回true，否则返回false
     */
    override fun containsDevice(macAddress: String?): Boolean {
        // Answers from the cached list rather than the database, so it returns false until the
        // first emission arrives.
        return connectedDeviceEntityList.any { it.macAddress == macAddress }
    }

    /**
     * 处理消息
     */
    override fun handleMessage(msg: Message): Boolean {
        // msg.data creates an empty Bundle when none was set, so missing arguments read as null or
        // 0 instead of failing.
        val data: Bundle = msg.data
        when (msg.what) {
            13001 -> MessengerServerHelper.startListen(
                msg,
                devices
            )

            13003 -> {
                val macAddress = data.getString("arg1")
                if (macAddress != null) {
                    // A missing MAC skips the update but the request is still answered; a missing
                    // arg2 stores a time of 0.
                    mDeviceDao?.updateTime(macAddress, data.getLong("arg2"))
                }
                MessengerServerHelper.reply(msg, null)
            }

            13005 -> {
                val key = data.getString("arg1")
                key?.apply {
                    // The entity passed for deletion carries only the MAC, and the log records the
                    // count the DAO returns.
                    val i = mDeviceDao?.delete(ConnectedDeviceEntity().apply { macAddress = key })
                    Logger2.log(TAG, "deleteDevice, delete count = $i")
                }
                MessengerServerHelper.reply(msg, null)
            }

            13006 -> {
                val macAddress = data.getString("arg1")
                if(macAddress != null){
                    // The write is queued on the IO executor, so the reply below goes out before
                    // the row is saved.
                    saveDevice(
                        macAddress,
                        data.getString("arg2"),
                        data.getString("arg3"),
                        data.getString("arg4")
                    )
                }
                MessengerServerHelper.reply(msg, null)
            }

            else -> return false
        }
        // Returns true only for the four handled codes; any other what value returns false above.
        return true
    }

    private fun postDevicesData(connectedDeviceEntities: List<ConnectedDeviceEntity>) {
        // Publishing runs on the shared serial executor instead of on the observer's thread.
        ThreadPools.MainAndSerialExecutors.serialExecutor.execute(DeferredPayloadAction(this, connectedDeviceEntities, 5))
    }

    companion object {
        private const val TAG = "DevicesRepository"

        /** Read (and left unused) by ObserverDispatcher kind 5; the tree shows no other value. */
        const val DEFAULT_FLAGS: Int = 0
    }
}
