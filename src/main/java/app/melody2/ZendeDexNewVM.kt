/*
 * Maps the earphone's spatial type to an index through a mapper, sends a chosen index to the
 * device as an integer value, and picks the preview audio file for an index. A selection updates
 * the shared typeLiveData at once and restores the earlier value if the device write fails.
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

/**
 * Unlike ZendeDexVM, this forwards every type index unchanged to the device instead of a
 * boolean toggle.
 */
class ZendeDexNewVM : ZendeDexViewModel(){


    /**
     * Indices 0, 1 and 2 select m4aClosed, m4aFixedV2 and m4aHeaderV2, resolved under
     * zipConfig.rootPath, and any other index gives null. init must have set zipConfig first.
     */
    override fun getResourceFile(type: Int): File? {
        return when (type) {
            0-> zipConfig.m4aClosed
                // 固定模式
            1-> zipConfig.m4aFixedV2
                // 动态模式
            2 -> zipConfig.m4aHeaderV2
            else -> null
        }?.let { mrdo->
            CommonUtils.getResourceFile(AppContext.context,mrdo,zipConfig.rootPath)
        }
    }

    override fun release() {
        Logger2.debug("HeadSetZendeDexNewVM","releaseZendeDex: ")
    }


    override fun observeType(address: String): LiveData<Int?> {
        // Uses the NEW type mapper, so indices here need not match those from ZendeDexVM.
        typeLiveData =   Transformations.distinctUntilChanged(Transformations.map(Transformations.distinctUntilChanged(EarphoneRepository.getInstance().observeEarphone(address)), DtoMapper.MAPPER_21 as androidx.arch.core.util.Function<EarphoneDTO, Int?>)) as MutableLiveData<Int?>
        return typeLiveData
    }

    override fun onTypeSelected(type: Int, address: String) {
        Logger2.debug("HeadSetZendeDexNewVM","onItemClick $type")
        // The value is kept so that a failed write can roll back the UI. For example, if a change
        // from 1 to 2 fails, 1 is restored.
        val preValue = typeLiveData.value
        ToastUtils.setValue(typeLiveData,type)
        // This writes to the address stored by init. If no future comes back, no rollback can
        // happen.
        EarphoneRepository.getInstance()
            .setIntValue(this.address, type)?.let {
                it.whenComplete { _, throwable ->
                    if (throwable != null) {
                        Logger2.error("HeadSetZendeDexNewVM","set type $type error")
                        ToastUtils.setValue(typeLiveData,preValue)
                    }
                }
            }
    }


}
