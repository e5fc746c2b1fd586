package com.oplus.melody.ui.component.detail.aicallassist

import android.os.Bundle
import android.view.MenuItem
import android.widget.FrameLayout

import com.ixlalor.twspods.R

class AICallAssistActivity : mc.a_2() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layout = findViewById<FrameLayout>(R.id.melody_ui_fragment_container)
        val layoutParams = layout.layoutParams as FrameLayout.LayoutParams
        // Pushes the fragment container down by the value b0.a_2.g0 returns for this activity.
        layoutParams.topMargin = b0.a_2.g0(this)
        layout.layoutParams = layoutParams
        // Reuses a fragment already attached under this tag, such as one restored after
        // recreation, so a second copy is not created.
        var fragment = supportFragmentManager.findFragmentByTag(E)
        if (fragment == null) {
            fragment = supportFragmentManager.fragmentFactory.instantiate(classLoader, uc.a_2::class.java.name)
        }
        // The launching intent's extras become the fragment arguments.
        fragment.arguments = intent.extras
        val bVar = supportFragmentManager.beginTransaction()
        bVar.replace(R.id.melody_ui_fragment_container, fragment, null)
        bVar.commit()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
