/*
 * Reacts to content change notifications: reads the myDeviceEvent and data query parameters from
 * the URI, logs them and passes both to the repository as a task on the IO executor.
 */
package app.mydevice.repository

import android.database.ContentObserver
import android.net.Uri
import app.executor.ThreadPools
import app.utils.Logger2

private const val TAG = "TriangleMyDeviceRepository"

class DeviceInfoChangeObserver(private val repository: TriangleMyDeviceRepositoryImpl) :
    ContentObserver(null) {

    override fun onChange(selfChange: Boolean, uri: Uri?) {
        super.onChange(selfChange, uri)
        // A null URI makes both values null, and they are still logged and forwarded.
        val eventType = uri?.getQueryParameter("myDeviceEvent")
        val deviceIds = uri?.getQueryParameter("data")
        Logger2.debug(
            TAG,
            "device_info_change. eventType:$eventType, deviceIds:$deviceIds"
        )
        ThreadPools.IoExecutorHolder.executor.execute {
            repository.handleDeviceInfoChangeEvent(eventType, deviceIds)
        }
    }
}
