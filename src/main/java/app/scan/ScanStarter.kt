/*
 * On first use, registers ScanResultObserver on the device manager's receive LiveData through
 * observeOnActive.
 */
package app.scan

import app.lifecycle.LifecycleObserverBase
import bluetooth.bridge.DeviceManagerProvider

object ScanStarter : LifecycleObserverBase() {

    var status = 1

    init {
        observeOnActive(DeviceManagerProvider.getInstance().receiveLiveData, ScanResultObserver)
    }
}
