/*
 * Wraps OtaSwitchManager and EarphoneRepository calls for one device address, logging each query
 * with the address masked. It also caches that device's upgrade-status LiveData and exposes
 * upgradeStatusData, which UpgradeViewModelCallback fills with mode changes.
 */
package app.firmware.upgrade

import androidx.lifecycle.LiveData
import activity.BaseViewModel
import app.network2.ControlPresenter
import app.executor.MelodyException
import app.utils.Logger2
import com.oplus.melody.model.repository.earphone.EarphoneRepository
import app.firmware.UpgradeStatus
import app.firmware.OtaSwitchManager

class FirmwareUpgradeViewModel : BaseViewModel() {

    val upgradeStatusData = ControlPresenter<Int>()

    var upgradeStateLiveData: LiveData<UpgradeStatus>? = null

    fun isBackgroundUpgrading(str: String?): Boolean {

        val switchManager = OtaSwitchManager.getInstance()
        // An upgrade counts as background only when the status is 2 and the type is 1 at the same
        // time; either check alone is not enough.
        val isBackground = switchManager.getStatus(str) == 2
            &&
                1 == switchManager.getUpgradeType(str)

        Logger2.info(
            "FirmWareUpgradeViewModel",
            "isBackgroundUpgrading $isBackground ${Logger2.maskAddress(str)}")

        return isBackground
    }

    fun setUpgradeMode(str: String?, i: Int) {
        EarphoneRepository.getInstance().setMode(str, i)
    }

    fun getUpgradeStateLiveData(str: String?): LiveData<UpgradeStatus> {
        // Fetched once and cached, so later calls return the first LiveData even if they pass a
        // different address.
        if (upgradeStateLiveData == null) {
            upgradeStateLiveData = OtaSwitchManager.getInstance().getUpgradeStatusLive(str)
        }

        // Throws MelodyException when the manager returned null, naming the masked address.
        return upgradeStateLiveData ?: throw MelodyException.newException(
            StringBuilder("Failed to get the upgrade state of ")
                .append(Logger2.maskAddress(str))
                .toString())
    }

    fun isUpgrading(str: String?): Boolean = OtaSwitchManager.getInstance().isUpgrading(str)

    fun cancelBackgroundUpgrade(str: String?) {
        Logger2.info(
            "FirmWareUpgradeViewModel",
            StringBuilder("isBackgroundUpgrading ")
                .append(Logger2.maskAddress(str))
                .toString())

        OtaSwitchManager.getInstance().cancelUpgrade(str)
    }

    fun getUpgradeStatus(str: String?): Int {
        val manager = OtaSwitchManager.getInstance()
        val status = manager.getStatus(str)

        Logger2.info(
            "FirmWareUpgradeViewModel",
            "getUpgradeStatus $status ${Logger2.maskAddress(str)}")

        return status
    }

    fun getUpgradeType(str: String?): Int {
        val type = OtaSwitchManager.getInstance().getUpgradeType(str)

        Logger2.info(
            "FirmWareUpgradeViewModel",
            "getUpgradeType $type ${Logger2.maskAddress(str)}")

        return type
    }
}
