/*
 * Copies each earphone emission's ear tones into fresh EarToneDTO objects. When that copy differs
 * from the list ObtaTixActivity holds, it stores the copy and publishes the tones keyed by id to
 * the view model's earToneLiveData.
 */
package obtatix

import app.common.ToastUtils
import app.utils.Logger2
import com.oplus.melody.model.repository.earphone.EarToneDTO
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.ui.component.detail.dress.ObtaTixActivity
import kotlin.jvm.internal.Lambda

class EarToneHandler(private val activity: ObtaTixActivity) : Lambda<Unit>(1), Function1<EarphoneDTO?, Unit> {

    override fun invoke(p1: EarphoneDTO?) {
        // A null emission throws here.
        val earTone = p1!!.getEarTone()
        Logger2.info("ObtaTixActivity", "getEarTones $earTone")
        val tones = mutableListOf<EarToneDTO>()
        for (toneDTO in earTone) {
            val toneDto = EarToneDTO()
            toneDto.setValid(toneDTO.isValid())
            toneDto.setName(toneDTO.getName())
            toneDto.setCrc(toneDTO.getCrc())
            toneDto.setId(toneDTO.getId())
            toneDto.setIsSelect(toneDTO.getIsSelect())
            tones.add(toneDto)
        }

        if (activity.earTones != tones) {
            activity.earTones = tones
            val mViewModel = activity.mViewModel
            val earToneLiveData = mViewModel.earToneLiveData
            // Built from the emitted tones, not the copies; associateBy keeps the last tone per
            // id, so ids 1, 2, 2 give keys "1" and "2".
            val map = earTone.associateBy { it.getId().toString() }
            ToastUtils.setValue(earToneLiveData, map as MutableMap<String, EarToneDTO>)
        }
    }
}
