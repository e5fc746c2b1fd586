/*
 * Holds the state the guide screens share. guideConfigData, sampleResources and earResources are
 * filled by ParseGuideConfigAction, SaveSampleAction and SaveEarImagesAction. Command outcomes go
 * to commandStatusData. The page index is kept both as a plain field and as LiveData. Earphone
 * lookups and mode changes go straight to the EarphoneRepository singleton.
 */
package wellevel

import activity.BaseViewModel
import androidx.lifecycle.MutableLiveData
import app.network2.ControlPresenter
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneRepository
import com.oplus.melody.model.repository.earphone.SetCommandResult
import java.util.concurrent.CompletableFuture

/**
 * @Description: WelleVelViewModel
 */
class WelleVelViewModel : BaseViewModel() {
    val tag: String = "WelleVelViewModel"
    val guideConfigData: ControlPresenter<GuideControlPagesConfig?> = ControlPresenter()
    val sampleResources: ControlPresenter<GuideSampleResources?> = ControlPresenter()
    val earResources: ControlPresenter<EarResourceInfo?> = ControlPresenter()

    var currentError: String? = null
    @JvmField
    var isLoading: Boolean = false
    /**
     * Plain field; it does not post to pageIndexLiveData, so the two can differ.
     */
    var pageIndex: Int = 0
    @JvmField
    var pageIndexLiveData: MutableLiveData<Int> = MutableLiveData<Int>()
    val commandStatusData: ControlPresenter<CommandStatus?> = ControlPresenter()

    /**
     * Returns the repository's future unchanged; callers receive the SetCommandResult when it
     * completes.
     */
    fun setWelleVelMode2(address: String?, enter: Boolean): CompletableFuture<SetCommandResult> {
        return EarphoneRepository.getInstance().setWelleVelMode(address, enter)
    }

    /**
     * May return null when the repository has no earphone for the address.
     */
    fun getEarphone(address: String?): EarphoneDTO? {
        return EarphoneRepository.getInstance().getEarphone(address)
    }
}
