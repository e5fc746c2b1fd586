/*
 * Binds to one device address: attach stores the address and takes that device's upgrade-status
 * LiveData from OtaSwitchManager, then attach and detach both post their follow-up work to the
 * main-thread executor.
 */
package app.firmware.upgrade

import androidx.lifecycle.LiveData
import app.executor.ThreadPools
import app.firmware.FirmwareNotification
import app.firmware.UpgradeStatus
import app.firmware.OtaSwitchManager
import observer.MelodyObserverRouter

class FirmwareStateObserver : FirmwareNotification {

    @JvmField
    val stateObserver =
        MelodyObserverRouter(this, 17)

    lateinit var upgradeStateLiveData: LiveData<UpgradeStatus>

    lateinit var macAddress: String

    override fun attach(macAddress: String) {
        // Both properties are lateinit, so attach must run before anything reads macAddress or
        // upgradeStateLiveData, or the read throws.
        this.macAddress = macAddress
        upgradeStateLiveData = OtaSwitchManager.getInstance().getUpgradeStatusLive(macAddress)

        ThreadPools.MainAndSerialExecutors
            .mainThreadExecutor
            .execute(
                androidx.appcompat.widget.DeferredAction(this, 29)
            )
    }

    override fun detach() {
        ThreadPools.MainAndSerialExecutors
            .mainThreadExecutor
            .execute(UpgradeNotifyTask(this, 0))
    }
}
