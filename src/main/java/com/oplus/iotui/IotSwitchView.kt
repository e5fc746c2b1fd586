/*
 * Builds a vertical button from three child views: an icon, a progress ring that starts hidden,
 * and a name. Taps go through DispatchingClickListener kind 0 to the listener and change nothing
 * shown. Every visual change goes through refresh, which derives the icon tint, selected flag,
 * progress visibility and alpha from checked, loading, isEnabled and selectedColor, so
 * setSelectedColor and updateState may come in either order. setIconPath chooses between a
 * resource, a content URI and the passed drawable.
 */
package com.oplus.iotui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import app.ui.click.DispatchingClickListener

/**
 * One mode button of DeviceControlWidget: an icon over a name. A tap asks the listener for the
 * opposite state (DispatchingClickListener kind 0); the shown state changes only through
 * updateState, once the device has answered.
 */
open class IotSwitchView(context: Context) : LinearLayout(context) {

    /**
     * Click callback. A plain listener gets onButtonClick; one that cycles modes overrides onToggle.
     */
    interface ButtonClickListener {
        fun onButtonClick(isSelected: Boolean) {}

        /**
         * By default a toggle is reported as a plain click with the same value, so a listener that
         * overrides only onButtonClick still hears about toggles.
         */
        fun onToggle(isChecked: Boolean) {
            onButtonClick(isChecked)
        }
    }

    @JvmField
    var listener: ButtonClickListener? = null

    /** The last state set by updateState; null until the first one. */
    @JvmField
    var checked: Boolean? = null

    /** While true, taps are ignored and the progress shows over the icon. */
    @JvmField
    var loading = false

    /** The view faded out after a state change (the progress ring). */
    @JvmField
    val fadeView: ProgressBar = ProgressBar(context)

    private val iconView = ImageView(context)
    private val nameView = TextView(context)
    private var selectedColor: Int? = null

    /** Edge flags of the row: 1 marks the first button, 16 the last; size is the edge margin in dp. */
    private var edgeFlags = 0
    private var edgeSize = 0

    /**
     * The children are added top to bottom as icon, progress, name; the progress is GONE, so it
     * takes no room until loading is set.
     */
    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        addView(iconView)
        addView(fadeView)
        addView(nameView)
        fadeView.visibility = View.GONE
        setOnClickListener(DispatchingClickListener(this, 0))
    }

    fun setListener(listener: ButtonClickListener?) {
        this.listener = listener
    }

    fun setName(name: String) {
        nameView.text = name
    }

    fun setIcon(icon: Drawable) {
        iconView.setImageDrawable(icon)
    }

    /**
     * Shows the icon that path names ("@drawable/name" or a content:// URI); any other path, or a
     * drawable name that does not exist, shows icon instead.
     */
    fun setIconPath(path: String, icon: Drawable?) {
        if (path.startsWith("@drawable/")) {
            // getIdentifier returns 0 when this package has no drawable of that name; for example,
            // "@drawable/mode_on" looks up "mode_on".
            val resId = resources.getIdentifier(path.substring("@drawable/".length), "drawable", context.packageName)
            if (resId != 0) {
                iconView.setImageResource(resId)
                return
            }
        } else if (path.startsWith("content://")) {
            iconView.setImageURI(Uri.parse(path))
            return
        }
        // Reached for any other prefix and for an unknown drawable name; a null icon leaves the
        // image empty.
        iconView.setImageDrawable(icon)
    }

    /** The description of a mode item names its icon the same way as an enum mode's path. */
    fun loadIcon(description: String, icon: Drawable?) {
        setIconPath(description, icon)
    }

    /** Colour (ARGB) of the icon while the button is on; null keeps the icon's own colours. */
    fun setSelectedColor(color: Int?) {
        selectedColor = color
        // Refreshes at once so that a new colour also applies to the state already shown.
        refresh()
    }

    fun setEdgeFlags(flags: Int, size: Int) {
        edgeFlags = flags
        edgeSize = size
    }

    /** Shows the device's answer: on or off, whether taps are taken, and whether it is still switching. */
    fun updateState(selected: Boolean, enabled: Boolean, isLoading: Boolean) {
        // The fields are set before refresh because refresh reads all three.
        checked = selected
        loading = isLoading
        isEnabled = enabled
        refresh()
    }

    private fun refresh() {
        val color = selectedColor
        // The tint needs checked to be exactly true, so the null before the first updateState
        // counts as off; a null tint list brings back the drawable's own colours.
        iconView.imageTintList = if (checked == true && color != null) ColorStateList.valueOf(color) else null
        iconView.isSelected = checked == true
        fadeView.visibility = if (loading) View.VISIBLE else View.GONE
        // A disabled button is dimmed, the same 0.3 that DeviceControlWidget uses.
        alpha = if (isEnabled) 1.0f else 0.3f
    }
}
