/*
 * Defines the device-list contract (count, observable list, save, lookup) and lazily picks one
 * implementation per process. The app's main process gets the database-backed local repository,
 * and any other process gets the client implementation.
 */
package app.device

import android.text.TextUtils
import androidx.lifecycle.LiveData
import app.lifecycle.LifecycleObserverBase
import app.process.ProcessUtils
import app.utils.AppContext
import com.oplus.melody.model.repository.devicelist.DevicesRepositoryClientImpl

/**
 * 抽象类，继承自LifecycleObserverBase，用于管理设备信息的生命周期和相关操作。
 */
abstract class DeviceRepository : LifecycleObserverBase() {

    /**
     * 设备数量
     */
    abstract val deviceCount: Int

    /**
     * 设备列表，LiveData形式，用于观察设备列表的变化。
     */
    abstract val devices: LiveData<List<DeviceInfo2>>

    /**
     * 保存设备信息到本地
     */
    abstract fun saveDevice(address: String, name: String?, uniqueId: String?, moduleId: String?)

    /**
     * 判断当前设备是否已经存在列表中
     */
    abstract fun containsDevice(macAddress: String?): Boolean

    companion object {
        /**
         * Kotlin's default lazy is synchronized, so the process check below runs once and every
         * caller then shares the same instance.
         */
        @JvmField
        val sInstance: Lazy<DeviceRepository> = lazy {
            val packageName: String = AppContext.context.packageName
            val processName: String? = ProcessUtils.getProcessName(AppContext.context)
            // TextUtils.equals treats a null process name as unequal to the non-null package name,
            // so a process whose name cannot be read falls to the client branch.
            if (TextUtils.equals(packageName, processName)) {
                LocalDeviceRepository()
            } else {
                DevicesRepositoryClientImpl()
            }
        }

        /**
         * 获取DeviceRepository的单例实例。
         * @return DeviceRepository的实例
         */
        @JvmStatic
        fun getInstance(): DeviceRepository {
            return sInstance.value
        }
    }

}
