package app.event

import app.config2.ValueWrapper
import com.oplus.melody.btsdk.manager.notify.BluetoothReceiveData

/**
 * Bus event that carries one BluetoothReceiveData from HeadsetCoreService to its observers.
 */
class BluetoothReceiveEvent(data: BluetoothReceiveData<*>?) : ValueWrapper<BluetoothReceiveData<*>>(data)
