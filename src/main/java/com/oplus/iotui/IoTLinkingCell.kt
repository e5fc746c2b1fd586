package com.oplus.iotui

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import com.ixlalor.twspods.R
import ui.drawable.RippleBackgroundDrawable

/**
 * Inflates its own layout into this view, so the three text views exist as soon as construction
 * ends.
 */
class IoTLinkingCell (context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {


    internal val titleView: TextView
    internal val linkAgainView: TextView
    internal val linkingView: TextView
    /** Read by the link-again click (app.ui.click.ClickRouter 0) when it fires. */
    @JvmField
    var reconnectListener: View.OnClickListener? = null

    init {
        inflate(context, R.layout.melody_ui_iot_cell_linking, this)
        titleView = findViewById<TextView>(R.id.mTextLinkTitle)!!
        linkAgainView = findViewById<TextView>(R.id.mTextLinkAgain)!!
        linkingView = findViewById<TextView>(R.id.mTextLinking)!!
        // Set on click event
        linkAgainView.background = RippleBackgroundDrawable(context)
        // The click is forwarded through the field at click time, so a listener set later still
        // takes effect; before one is set a tap does nothing.
        linkAgainView.setOnClickListener { reconnectListener?.onClick(it) }
    }

    fun getMTextLinkTitle(): TextView {
        return titleView
    }

    /**
     * Replaces any earlier listener; only one is held at a time.
     */
    fun setReconnectListener(listener: View.OnClickListener) {
        this.reconnectListener = listener
    }

    fun setLinkTitleTextAppearance(resId: Int) {
        titleView.setTextAppearance(resId)
    }

    fun setLinkTitleTextColor(@ColorInt color: Int) {
        titleView.setTextColor(color)
    }

    fun setLinkingBodyTextAppearance(resId: Int) {
        linkingView.setTextAppearance(resId)
    }

    fun setLinkingBodyTextColor(@ColorInt color: Int) {
        linkingView.setTextColor(color)
    }

    fun setLinkAgainTextAppearance(resId: Int) {
        linkAgainView.setTextAppearance(resId)
    }

    fun setLinkAgainBodyTextColor(@ColorInt color: Int) {
        linkAgainView.setTextColor(color)
    }

    /**
     * Takes the same path as setLinkAgainBodyTextColor; the last call of either wins.
     */
    fun setLinkAgainTextThemeColor(color: Int) {
        linkAgainView.setTextColor(color)
    }

    fun setLinkAgainTextTypeface(typeface: Typeface) {
        linkAgainView.setTypeface(typeface)
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
