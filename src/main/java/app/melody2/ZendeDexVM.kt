/*
 * Handles the spatial type as an on/off switch: index 0 sends command 27 with false, and index 1
 * sends it with true. The shared typeLiveData is set before each command and rolled back if the
 * command fails. The observed type comes from the earphone through a different mapper than the one
 * ZendeDexNewVM uses. Preview audio files are picked per index in the same way as in that class.
 */
package app.melody2

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.MutableLiveData
import app.common.ToastUtils
import common.CommonUtils
import app.task.DtoMapper
import app.utils.AppContext
import app.utils.Logger2
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneRepository
import java.io.File

class ZendeDexVM : ZendeDexViewModel() {





    /**
     * Indices 0, 1 and 2 select m4aClosed, m4aFixedV2 and m4aHeaderV2, resolved under
     * zipConfig.rootPath, and other indices give null.
     */
    override fun getResourceFile(type: Int): File? {
        return when (type) {
            0 -> {zipConfig.m4aClosed}
            1 -> {zipConfig.m4aFixedV2}
            2 -> {zipConfig.m4aHeaderV2}
            else -> null
        }?.let { mrdo->
            CommonUtils.getResourceFile(AppContext.context,mrdo,zipConfig.rootPath)
        }
    }

    override fun release() {
        Logger2.debug("HeadSetZendeDexVM","releaseZendeDex: ")

    }

    override fun observeType(address: String): LiveData<Int?> {
        // Repeats are dropped on both sides of the map. distinctUntilChanged returns a
        // MediatorLiveData, which allows the cast needed to store it in typeLiveData.
        typeLiveData =   Transformations.distinctUntilChanged(Transformations.map(Transformations.distinctUntilChanged(EarphoneRepository.getInstance().observeEarphone(address)), DtoMapper.MAPPER_20 as androidx.arch.core.util.Function<EarphoneDTO, Int?>)) as MutableLiveData<Int?>
        return typeLiveData
    }

    override fun onTypeSelected(type: Int, address: String) {
        Logger2.debug("HeadSetZendeDexVM","onItemClick $type")
        // This is the value to restore if the command below fails.
        val preValue = typeLiveData.value
        // Only 0 and 1 are handled. Any other index, such as 2, is logged and nothing else
        // happens, so typeLiveData stays unchanged.
        when(type){
            0 ->{
                // 关闭
                ToastUtils.setValue(typeLiveData,0)
                // The UI shows 0 before the device confirms it. If the command future fails, the
                // UI reverts to preValue, for example back to 1.
                EarphoneRepository.getInstance().sendCommand(
                    this.address,
                    27,
                    false
                )?.let {
                    it.whenComplete { _, throwable ->
                        if (throwable != null) {
                            Logger2.error("HeadSetZendeDexVM","set SPATIAL_TYPE_CLOSED error")
                            ToastUtils.setValue(typeLiveData,preValue)
                        }
                    }
                }
            }
            1 ->{
                // 启用
                ToastUtils.setValue(typeLiveData,1)
                // This is the same command as the closing branch but with true, and a failure
                // restores the value held before this tap.
                EarphoneRepository.getInstance().sendCommand(
                    this.address,
                    27,
                    true
                )?.let {
                    it.whenComplete { _, throwable ->
                        if (throwable != null) {
                            Logger2.error("HeadSetZendeDexVM","set SPATIAL_TYPE_FIXED error")
                            ToastUtils.setValue(typeLiveData,preValue)
                        }
                    }
                }
            }
        }
    }

}
