/*
 * Turns a two-state preference into a radio row whose button and stored state are kept in step.
 * The constructor reads styling flags and divider padding. onBindViewHolder wires the radio
 * button, card styling, the optional image area, the assignment text and the title into the bound
 * views. The listener and onClick sync the button and the stored state in both directions. A bind
 * must run before k(), l() or onClick can reach any view, since they read fields only the bind
 * fills; before that they see null.
 */
package com.oplus.melody.ui.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.TextView
import androidx.preference.PreferenceViewHolder
import androidx.preference.TwoStatePreference
import androidx.recyclerview.widget.COUIRecyclerView
import com.garberex.appcompat.cardlist.COUICardListSelectedItemLayout
import com.garberex.appcompat.preference.PreferenceCardHelper
import com.ixlalor.twspods.R
import app.common3.ByteUtil

class MelodyRadioPreference : TwoStatePreference, com.garberex.appcompat.preference.b, COUIRecyclerView.b {

    /**
     * Radio button from the latest bind. onClick copies the stored checked state into it and does
     * nothing before the first bind.
     */
    var radioButton: RadioButton? = null
    private val checkedListener = CheckedChangeListener()
    /**
     * Item view from the latest bind, whose type k() checks.
     */
    var itemLayout: View? = null
    private var title: CharSequence? = null
    var titleView: TextView? = null
    var cardStyleEnabled = false
    private var assignmentText: CharSequence? = null
    private var dividerEnabled = true
    private var cornerType = 0
    private var dividerVisible = false
    private var dividerInset = 0
    private var dividerPadding = 0

    /**
     * Routes taps on the radio button to the preference. Example: the stored state is false and
     * the user taps, so z is true. With no change listener, rejected is false and setChecked(true)
     * stores it. A listener returning false instead sets the button back to false.
     */
    inner class CheckedChangeListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(compoundButton: CompoundButton, z: Boolean) {
            val preference = this@MelodyRadioPreference
            // When the button already matches the stored value, nothing happens and the change
            // listener is not called.
            if (preference.isChecked != z) {
                val changeListener = preference.onPreferenceChangeListener
                // Revert the button when the change listener rejects the new state.
                val rejected = if (changeListener == null) false else !changeListener.onPreferenceChange(preference, z)
                // When the listener vetoes, the button is flipped back and the stored state
                // stays unchanged.
                if (rejected) {
                    compoundButton.isChecked = !z
                } else {
                    this@MelodyRadioPreference.setChecked(z)
                }
            }
        }

    }


    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0, 0) {
        layoutResource = R.layout.coui_preference
        widgetLayoutResource = R.layout.melody_ui_preference_widget_radiobutton

        // Reads styled attributes by index from ByteUtil.preferenceAttrs, with these defaults:
        // card style off, divider enabled, corner type 1, divider hidden and a divider inset of 14
        // pixels. The array is recycled once it has been read.
        val obtainStyledAttributes = context.obtainStyledAttributes(attrs, ByteUtil.preferenceAttrs, 0, 0)
        cardStyleEnabled = obtainStyledAttributes.getBoolean(4, false)
        this.assignmentText = obtainStyledAttributes.getText(0)
        dividerEnabled = obtainStyledAttributes.getBoolean(19, true)
        cornerType = obtainStyledAttributes.getInt(5, 1)
        dividerVisible = obtainStyledAttributes.getBoolean(15, false)
        this.dividerInset = obtainStyledAttributes.getDimensionPixelSize(20, 14)
        obtainStyledAttributes.recycle()
        this.dividerPadding = context.resources
            .getDimensionPixelSize(R.dimen.coui_preference_divider_default_horizontal_padding)

        // The title is cached here because setTitle keeps this copy in step and binding writes it into
        // the title view.
        this.title = super.getTitle()
        context.resources.getDimensionPixelOffset(R.dimen.coui_dot_diameter_small)
        context.resources.getDimensionPixelOffset(R.dimen.coui_switch_preference_dot_margin_start)

    }


    override fun c(): Boolean {
        return this.dividerEnabled
    }

    /**
     * Both d and e return the same padding, read from a resource at construction.
     */
    override fun d(): Int {
        return this.dividerPadding
    }

    override fun e(): Int {
        return this.dividerPadding
    }

    override fun setTitle(charSequence: CharSequence?) {
        super.setTitle(charSequence)
        this.title = charSequence
    }

    override fun k(): Boolean {
        // True only when the bound item is a card-list selected-item layout and
        // COUICardListHelper.b returns 1 or 2. Any other item view, or none before the first bind,
        // gives false.
        if (this.itemLayout is COUICardListSelectedItemLayout) {
            val cardPosition = com.garberex.appcompat.cardlist.COUICardListHelper.b(this)
            return cardPosition == 1 || cardPosition == 2
        }
        return false
    }

    override fun l(): View? {
        return this.titleView
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        this.itemLayout = holder.itemView
        val view = holder.findViewById(R.id.coui_preference)
        view?.isSoundEffectsEnabled = false
        view?.isHapticFeedbackEnabled = false
        // The listener is detached while the stored state is copied in, so that programmatic
        // update cannot reach onCheckedChanged, and is reattached afterwards. This happens before
        // the superclass bind.
        val radio = holder.findViewById(R.id.melody_ui_preference_radio)
        if (radio is RadioButton) {
            radio.setOnCheckedChangeListener(null)
            radio.isChecked = isChecked
            radio.setOnCheckedChangeListener(checkedListener)
            radio.isVerticalScrollBarEnabled = false
            this.radioButton = radio
        }
        super.onBindViewHolder(holder)
        if (this.cardStyleEnabled) {
            PreferenceCardHelper.c(context, holder)
        }
        PreferenceCardHelper.b(
            holder,
            context,
            this.dividerInset,
            this.dividerVisible,
            this.cornerType,
            true
        )


        val findViewById3 = holder.findViewById(R.id.img_layout)
        val findViewById4 = holder.itemView.findViewById<View>(16908294)
        // The image container copies the visibility of the view with id 16908294 and is hidden
        // when that view is absent.
        if (findViewById3 != null) {
            if (findViewById4 != null) {
                findViewById3.visibility = findViewById4.visibility
            } else {
                findViewById3.visibility = View.GONE
            }
        }
        val findViewById5 = holder.itemView.findViewById<View>(R.id.assignment)
        val textView2 = if (findViewById5 is TextView) findViewById5 else null
        if (textView2 != null) {
            val charSequence = this.assignmentText
            // Null and empty text both hide the assignment view.
            if (!TextUtils.isEmpty(charSequence)) {
                textView2.text = charSequence
                textView2.visibility = View.VISIBLE
            } else {
                textView2.visibility = View.GONE
            }
        }

        // The cast throws if this id is missing or not a TextView. The cached title is written
        // after the superclass bind, so it is what the row shows.
        val textView3 = holder.findViewById(16908310) as TextView
        this.titleView = textView3
        textView3.text = this.title

        // The summary view must be a TextView; the cast fails otherwise.
        val textView4 = holder.findViewById(16908304) as TextView
        com.garberex.appcompat.cardlist.COUICardListHelper.d(holder.itemView, com.garberex.appcompat.cardlist.COUICardListHelper.b(this))

    }

    override fun onClick() {
        super.onClick()
        // Clicks change the checked state without rebinding, so the button is synced here.
        this.radioButton?.isChecked = isChecked
    }
}
