/*
 * Holds the shared per-MAC observer maps and a data-collection DAO. It records or submits
 * collected data only when the app runs under one specific package name and AppConfig2 reports
 * isExport as false. The init block runs once, on first access to the object. It obtains the DAO
 * and, under the same gate, queues a device-observing runnable on the serial executor.
 */
package app.earphone.task

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import app.executor.ThreadPools
import app.lifecycle.LifecycleObserverBase
import app.renmezo.connect.EarphoneTask
import config.AppConfig2
import app.utils.AppContext
import app.utils.Logger2
import com.oplus.melody.component.discovery.DiscoveryActionRunnable
import com.oplus.melody.model.db.DataCollect
import com.oplus.melody.model.db.DataCollectDao
import com.oplus.melody.model.db.MelodyDatabase
import java.util.concurrent.ConcurrentHashMap

object DataCollectRepository : LifecycleObserverBase() {

    /**
     * Keyed by MAC address; DeviceListUpdater writes this map and liveDataMap together, so each
     * key appears in both or in neither.
     */
    @JvmField
    val observers: ConcurrentHashMap<String, Observer<Int>> = ConcurrentHashMap()
    @JvmField
    val liveDataMap: ConcurrentHashMap<String, LiveData<Int>> = ConcurrentHashMap()

    /**
     * Stays null if MelodyDatabase.getInstance returns null, and then insertData stores nothing.
     */
    @JvmField
    var dataCollectDao: DataCollectDao? = null

    init {
        Logger2.loge("DataCollectRepository", "init")
        val db = MelodyDatabase.getInstance(AppContext.context)
        dataCollectDao = db?.dataCollectDao()

        val packageName = AppContext.context.packageName
        if ("com.heytap.headset" == packageName && !AppConfig2.getInstance().isExport) {
            ThreadPools.MainAndSerialExecutors.serialExecutor.execute(DiscoveryActionRunnable.OBSERVE_DEVICES)
        }
    }

    fun insertData(i: Int, i2: Int, str: String?) {
        val packageName = AppContext.context.packageName
        if ("com.heytap.headset" == packageName && !AppConfig2.getInstance().isExport) {
            val dataCollect = DataCollect()
            dataCollect.setMDataType(i)
            dataCollect.setMTime(System.currentTimeMillis())
            dataCollect.setMDataContentType(i2)
            dataCollect.setMDataContent(str)
            // The DAO call runs on the calling thread.
            dataCollectDao?.insertIfAbsent(dataCollect)
        }
    }

    fun submitData(i: Int, i2: Int, str: String?) {
        val packageName = AppContext.context.packageName
        if ("com.heytap.headset" == packageName && !AppConfig2.getInstance().isExport) {
            // The task is queued on the IO executor rather than run inline.
            ThreadPools.IoExecutorHolder.executor.execute(EarphoneTask(i, i2, null))
        }
    }

}
