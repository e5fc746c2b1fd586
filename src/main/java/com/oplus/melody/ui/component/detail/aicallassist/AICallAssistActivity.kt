/*
 * Builds a screen whose fragment container sits below the status bar, reuses or creates the
 * fragment tagged E with the launch extras, and sends the toolbar home button to the back
 * dispatcher.
 */
package com.oplus.melody.ui.component.detail.aicallassist

import android.os.Bundle
import android.view.MenuItem
import android.widget.FrameLayout

import activity.BaseActivity
import app.common3.ByteUtil
import com.ixlalor.twspods.R

/**
 * The route's screen ("/home/detail/ai_call_assist"): hosts AICallAssistFragment with the route's
 * extras as its arguments.
 */
class AICallAssistActivity : BaseActivity() {
    companion object {
        const val E: String = "AICallAssistFragment"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws at once if the content view has no view with this id.
        val layout = findViewById<FrameLayout>(R.id.melody_ui_fragment_container)!!
        val layoutParams = layout.layoutParams as FrameLayout.LayoutParams
        // Pushes the fragment container down by the status bar's height.
        layoutParams.topMargin = ByteUtil.getStatusBarHeight(this)
        layout.layoutParams = layoutParams
        // After recreation, super.onCreate has already restored the fragment under tag E, so a new
        // one is instantiated only on a first launch.
        var fragment = supportFragmentManager.findFragmentByTag(E)
        if (fragment == null) {
            fragment = supportFragmentManager.fragmentFactory.instantiate(classLoader, AICallAssistFragment::class.java.name)
        }
        fragment.arguments = intent.extras
        val transaction = supportFragmentManager.beginTransaction()
        // Replacing under the same tag E keeps one findable instance in the container.
        transaction.replace(R.id.melody_ui_fragment_container, fragment, E)
        transaction.commit()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Returning true marks the home item as handled, so the superclass never sees it.
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
