/*
 * Shows a preference row with a seek bar and reports the value the user settles on. Each bind
 * copies max and progress into the bar and attaches a listener. Only the end of a drag writes the
 * bar's value back into progress and then calls TrackingListener.onTrackChanged. Changes made to
 * max or progress after binding reach the bar only on the next bind.
 */
package com.oplus.melody.ui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.preference.PreferenceViewHolder
import com.garberex.appcompat.preference.COUIPreference
import com.garberex.appcompat.seekbar.COUISeekBar
import com.ixlalor.twspods.R
import app.utils.Logger2

class MelodySeekBarPreference : COUIPreference {

    /**
     * Holds the bar from the latest bind; it stays null when the layout has no COUISeekBar under
     * that id.
     */
    private var seekBar: COUISeekBar? = null
    var listener: TrackingListener? = null

    var progress: Int = 0

    var baseValue: Int = 0

    var extraValue: Int = 0

    var max: Int = 1

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Every constructor sets the custom layout, so the seek bar lookup in onBindViewHolder
        // finds the bar.
        layoutResource = R.layout.melody_ui_preference_seek_bar
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        layoutResource = R.layout.melody_ui_preference_seek_bar
    }

    constructor(context: Context) : super(context) {
        layoutResource = R.layout.melody_ui_preference_seek_bar
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        holder.itemView?.setBackgroundResource(R.drawable.udevice_preview_shape_down_radius)

        // The as? cast yields null for a missing or differently typed view, and then the run block
        // below is skipped.
        val seekBar = holder.findViewById(R.id.section_seek_bar_mark) as? COUISeekBar
        this.seekBar = seekBar
        seekBar?.run {
            max = this@MelodySeekBarPreference.max
            progress = this@MelodySeekBarPreference.progress
            setOnSeekBarChangeListener(object : COUISeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: COUISeekBar?,
                    position: Int,
                    fromUser: Boolean
                ) {
                    // Moves during a drag are only logged; progress is not updated until the touch
                    // ends.
                    Logger2.e(TAG, "onPositionChanged $position")
                }

                override fun onStartTrackingTouch(seekBar: COUISeekBar?) {
                    Logger2.e(TAG, "onStartTrackingTouch")
                }

                override fun onStopTrackingTouch(seekBar: COUISeekBar?) {
                    Logger2.e(TAG, "onStopTrackingTouch")
                    // Progress is stored before the listener is called, so a listener that reads
                    // progress sees the new value.
                    this@MelodySeekBarPreference.progress = this@run.progress
                    listener?.onTrackChanged(this@run.progress)
                }
            })
        }
    }

    interface TrackingListener {
        fun onTrackChanged(progress: Int)
    }

    companion object {
        private const val TAG = "MelodySeekBarPreference"
    }
}
