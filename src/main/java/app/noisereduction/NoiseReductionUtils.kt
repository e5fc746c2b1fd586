/*
 * Lookup helpers for noise reduction modes: a membership test used when picking the selected mode,
 * and a map from mode type to a title string.
 */
package app.noisereduction

import android.content.Context
import com.ixlalor.twspods.R
import app.config2.ProductInfo
import util.CollectionUtils

object NoiseReductionUtils {
    /**
     * Matches the mode itself or one of its direct children; deeper descendants are not searched,
     * and a null mode gives false.
     */
    fun containsModeType(mode: ProductInfo.NoiseReductionMode?, modeType: Int): Boolean {
        if (mode == null) {
            return false
        } else if (mode.modeType == modeType) {
            return true
        }
        val childrenMode = mode.childrenMode
        if (!CollectionUtils.isEmpty(childrenMode)) {
            for (child in childrenMode) {
                if (child.modeType == modeType) {
                    return true
                }
            }
        }
        return false
    }

    @JvmStatic
    fun getModeTitle(context: Context?, modeType: Int?): String? {
        if (context == null) {
            return null
        }
        when(modeType) {
            3-> {
                return context.getString(R.string.melody_common_lite_noise_reduction_title)
            }            4-> {
                return context.getString(R.string.melody_common_depth_noise_reduction_title)
            }        7-> {
                return context.getString(R.string.melody_common_intelligent_noise_reduction_title)
            }        8-> {
                return context.getString(R.string.melody_common_middle_noise_reduction_title)
            }
        }
        return null
    }
}
