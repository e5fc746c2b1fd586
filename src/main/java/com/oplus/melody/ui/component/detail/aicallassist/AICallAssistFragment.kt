/*
 * A fragment whose view is an empty FrameLayout; once that view exists, it sets the host
 * activity's action bar title and shows its up arrow.
 */
package com.oplus.melody.ui.component.detail.aicallassist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.ixlalor.twspods.R

/**
 * The AI call assistant page that AICallAssistActivity hosts; its arguments are the route's extras
 * (the earphone's address, name, product id and color). The tree holds none of the feature's
 * settings, so the page shows its title only.
 */
class AICallAssistFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FrameLayout(inflater.context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as AppCompatActivity?)?.supportActionBar?.run {
            setTitle(R.string.melody_ui_ai_call_assist_title)
            setDisplayHomeAsUpEnabled(true)
        }
    }
}
