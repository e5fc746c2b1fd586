/*
 * Ripple background for text with transparent content. The ripple color shows only in
 * ToastUtils.RIPPLE_STATE_SET states and stays transparent when disabled. RoundRectShapeDrawable
 * masks it to a pill shape, and padding comes from dimension resources.
 */
package ui.drawable

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.RippleDrawable
import com.ixlalor.twspods.R
import app.common.ToastUtils

class RippleBackgroundDrawable(context: Context) : RippleDrawable(colorStates(context),
        ColorDrawable(TRANSPARENT_COLOR),
        RoundRectShapeDrawable()) {

    init {
        val paddingH = context.resources.getDimensionPixelOffset(R.dimen.melody_ui_iot_text_ripple_bg_padding_horizontal)
        val paddingV = context.resources.getDimensionPixelOffset(R.dimen.melody_ui_iot_text_ripple_bg_padding_vertical)
        setPadding(paddingH, paddingV, paddingH, paddingV)
    }

    companion object {
        @JvmField
        val TRANSPARENT_COLOR = Color.parseColor("#00000000")
        private fun colorStates(context: Context): ColorStateList {
            val rippleColor = context.resources.getColor(R.color.melody_ui_iot_text_ripple_bg_color)
            // ColorStateList takes the first matching state set, so the disabled entry wins over
            // the ripple states.
            return ColorStateList(
                    arrayOf(
                            intArrayOf(-android.R.attr.state_enabled),
                            ToastUtils.RIPPLE_STATE_SET
                    ),
                    intArrayOf(
                            TRANSPARENT_COLOR,
                            rippleColor
                    )
            )
        }
    }

}
