/*
 * A stepper control: a number with a unit between minus and plus buttons, built from a small or a
 * regular layout. Each click moves the value by the step, clamps it to the bounds, tells the
 * listener and records the click time. setValue ignores outside updates for 500 ms after a click,
 * so a late echo cannot undo the user's tap. inflateLayout must run before any other member,
 * because all view fields are lateinit; init runs it with the small layout. The bound setters
 * clamp the value but do not redraw its text.
 */
package com.oplus.iotui

import app.common2.LogHelper
import android.content.Context
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.ixlalor.twspods.R
import app.util.ActivityTimestamp
import app.common3.ByteUtil

class StepperView(context: Context) : ConstraintLayout(context) {
    @JvmField var maxValue: Int = 100
    @JvmField var minValue: Int = 0
    @JvmField var step: Int = 1
    private var unit: String = ""
    /**
     * Starts at 50 unclamped; init neither clamps it nor writes it to the value text.
     */
    @JvmField var value: Int = 50
    private lateinit var mAddButton: ImageView
    private lateinit var mNameView: TextView
    private lateinit var mStepperLayout: ConstraintLayout
    @JvmField var listener: OnChangedListener? = null
    private lateinit var mSubButton: ImageView
    private lateinit var mValueView: TextView
    /**
     * Holds the time of the last button click, which setValue checks before it accepts a value.
     */
    @JvmField var throttle = ActivityTimestamp()
    private var smallLayout = true

    val addButton: ImageView
        get() = mAddButton

    val subButton: ImageView
        get() = mSubButton

    interface OnChangedListener {
        fun onValueChanged(value: Int)
    }

    init {
        inflateLayout(true)
    }

    /**
     * Disables the button whose limit has been reached and pulls an out-of-range value back to
     * that limit. If min is at least max, the minimum branch applies and both buttons are disabled.
     */
    fun refreshButtons() {
        if (value <= minValue) {
            mSubButton.isEnabled = false
            value = minValue
            // For example, with min 0 and max 0 both buttons stay disabled.
            mAddButton.isEnabled = value < maxValue
        } else if (value >= maxValue) {
            mAddButton.isEnabled = false
            // For example, max 100, value 98 and step 5 give 103 on a plus click; the value is set
            // back to 100 here, and the listener receives 100.
            value = maxValue
            mSubButton.isEnabled = true
        } else {
            mSubButton.isEnabled = true
            mAddButton.isEnabled = true
        }
    }

    fun updateValueText() {
        mValueView.text = value.toString() + unit
    }

    fun inflateLayout(smallLayout: Boolean) {
        // Clearing first means that switching layouts leaves only the new children. The click
        // handlers below are attached again because the old buttons are thrown away.
        removeAllViews()
        this.smallLayout = smallLayout
        val layoutId =
            if (smallLayout) R.layout.melody_ui_iot_stepper_layout_small else R.layout.melody_ui_iot_stepper_layout
        inflate(getContext(), layoutId, this)
        this.mStepperLayout = requireViewById<ConstraintLayout>(R.id.mode_button)
        this.mSubButton = requireViewById<ImageView>(R.id.sub_btn)
        this.mAddButton = requireViewById<ImageView>(R.id.add_btn)
        this.mValueView = requireViewById<TextView>(R.id.value)
        this.mNameView = requireViewById<TextView>(R.id.name)
        // The name and the value use fixed base sizes, adjusted to the system font scale by
        // getSuitableFontSize.
        this.mNameView.setTextSize(
            if (smallLayout) {
                val currentContext: Context? = getContext()
                if (currentContext != null) getSuitableFontSize(currentContext, 10.0f, 4) else 10.0f
            } else getSuitableFontSize(this.context, 12.0f, 4)
        )
        this.mValueView.setTextSize(
            getSuitableFontSize(this.context, 14.0f, 4)
        )
        // Order per click: apply the step, show the text, clamp, notify with the clamped value,
        // then stamp the time for setValue's 500 ms window.
        mSubButton.setOnClickListener {
            value -= step
            updateValueText()
            refreshButtons()
            listener?.onValueChanged(value)
            throttle.timestamp = System.currentTimeMillis()
        }
        mAddButton.setOnClickListener {
            value += step
            updateValueText()
            refreshButtons()
            listener?.onValueChanged(value)
            throttle.timestamp = System.currentTimeMillis()
        }
    }

    // Scales the text size by the system font scale, limited by the available scale levels.
    private fun getSuitableFontSize(context: Context, textSize: Float, level: Int): Float {
        val fontScale = context.resources.configuration.fontScale
        val scaleLevels = ByteUtil.FONT_SCALE_LEVELS
        // A level above the number of entries in the table is lowered to that number.
        val levelCount = if (level > scaleLevels.size) scaleLevels.size else level
        // Dividing by fontScale first cancels the system scaling that sp text sizes get, so the
        // factor chosen below is the only scaling. For example, 14 at fontScale 1.3 with three
        // levels gives 14 / 1.3 × 1.1 ≈ 11.85.
        val baseSize = textSize / fontScale
        return when (levelCount) {
            2 -> if (fontScale < 1.1f) baseSize * 1.0f else baseSize * 1.1f
            3 -> if (fontScale < 1.1f) {
                baseSize * 1.0f
            } else if (fontScale < 1.45f) {
                baseSize * 1.1f
            } else {
                baseSize * 1.25f
            }
            else -> {
                // At a scale below this cap, baseSize × fontScale returns the original textSize.
                val maxScale = scaleLevels[levelCount - 1]
                baseSize * (if (fontScale > maxScale) maxScale else fontScale)
            }
        }
    }

    fun setEnable(isEnable: Boolean) {
        // Disabled views are dimmed to 30% opacity.
        val alpha =if(isEnable) 1.0f else 0.3f
        mValueView.alpha= alpha
            // The small layout grays the name with a color and does not dim the stepper; the
            // regular layout dims both.
            if (smallLayout) {
                if(isEnable){
                    mNameView.setTextColor(ContextCompat.getColor(context, R.color.melody_ui_iot_text_color_gray))
                }else{
                    mNameView.setTextColor(ContextCompat.getColor(context, R.color.melody_ui_iot_color_black_30))
                }
            }else {
                mNameView.alpha = alpha
                mStepperLayout.alpha = alpha
            }
             mAddButton.isEnabled = isEnable
             mSubButton.isEnabled = isEnable
        // Enabling calls refreshButtons again, so a button that sits at its limit stays disabled.
        if (isEnable) {
            refreshButtons()
        }
    }

    fun setMaxValue(maxValue: Int) {
        this.maxValue = maxValue
        // Clamps the value and the button states to the new bound.
        refreshButtons()
    }

    fun setMinValue(minValue: Int) {
        this.minValue = minValue
        refreshButtons()
    }

    fun setName(name: String) {
        mNameView.setText(name)
    }

    fun setOnChangedListener(listener: OnChangedListener) {
        this.listener = listener
    }

    fun setStep(step: Int) {
        // Used from the next click on; nothing is refreshed.
        this.step = step
    }

    fun setUnit(unit: String) {
        this.unit = unit
        updateValueText()
    }

    fun setValue(value: Int) {
        // For example, after a click at time t, a call at t+300 ms is dropped and a call at t+600
        // ms is applied.
        if (System.currentTimeMillis() - this.throttle.timestamp <= 500) {
            Log.d("StepperView", "setValue: should not update")
            return
        }
        LogHelper.log("setValue: value=", value, "StepperView")
        this.value = value
        updateValueText()
        refreshButtons()
    }

    companion object {
        const val NONE = 0
    }
}
