/*
 * Builds the codec rows for one earphone at construction. It reads the current codec and one
 * capability flag from the EarphoneDTO. It orders the reported codec ids by a fixed priority, then
 * turns each id into a CodecItem that is marked selected when it matches the current codec. Only
 * the LDAC row, id 3, gets summary and warning texts, read from resources through AppContext. The
 * other rows get empty strings.
 */
package app.codec

import app.config2.ObjectCopier
import app.utils.AppContext
import com.ixlalor.twspods.R
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneHelper

class EarphoneCodecList(earphone: EarphoneDTO) : ObjectCopier() {
    /**
     * This default is always replaced by earphone.codecType in init.
     */
    private var selectedCodec: Int = 2
    private var mSupportOneBringTwo = false
    var codecList = mutableListOf<CodecItem>()

    init {
        selectedCodec = earphone.codecType
        mSupportOneBringTwo =
            EarphoneHelper.hasCapability(earphone.earCapability, 61185)
        val codecs = earphone.codecList
        // A null codec list leaves codecList empty.
        if (codecs != null) {
            covertCodecList(reOrderList(codecs))
        }
    }

    private fun covertCodecList(codecs: List<Int>?) {
        if (codecs == null || codecs.isEmpty()) {
            return
        }
        // Each id produces exactly one row. reOrderList has already limited ids to the values
        // handled below.
        for (codec in codecs) {
            when (codec) {
                2 -> {
                    codecList.add(CodecItem(codec, "AAC", "", "", codec == selectedCodec))
                }

                1 -> {
                    codecList.add(CodecItem(codec, "SBC", "", "", codec == selectedCodec))
                }

                4 -> {
                    codecList.add(CodecItem(codec, "APTX", "", "", codec == selectedCodec))
                }

                5 -> {
                    codecList.add(CodecItem(codec, "APTX_HD", "", "", codec == selectedCodec))
                }

                3 -> {
                    val ctx = AppContext.context
                    val desc = if (mSupportOneBringTwo) {
                        ctx.getString(R.string.melody_common_high_audio_ldac_summary_v5)
                    } else {
                        ctx.getString(R.string.melody_common_high_audio_ldac_summary_v4)
                    }
                    // The warning string gets "LDAC" formatted into it.
                    val descWarning = ctx.getString(
                        R.string.melody_common_high_audio_codec_warning_content,
                        "LDAC"
                    )
                    codecList.add(
                        CodecItem(
                            codec,
                            "LDAC",
                            desc,
                            descWarning,
                            codec == selectedCodec
                        )
                    )
                }

                7 -> {
                    codecList.add(CodecItem(codec, "LHDC", "", "", codec == selectedCodec))
                }

                8 -> {
                    codecList.add(CodecItem(codec, "LHDC", "", "", codec == selectedCodec))
                }

                6 -> {
                    codecList.add(CodecItem(codec, "APTX_ADAPTIVE", "", "", codec == selectedCodec))
                }
            }
        }
    }

    private fun reOrderList(codecList: List<Int>): List<Int> {
        // Walks the fixed priority order and keeps the ids the earphone reports. For example, [1,
        // 2, 3, 9, 3] becomes [3, 2, 1]: unknown ids are dropped and duplicates collapse to one.
        return listOf(8, 7, 3, 6, 5, 4, 2, 1).filter { codecList.contains(it) }
    }

}
