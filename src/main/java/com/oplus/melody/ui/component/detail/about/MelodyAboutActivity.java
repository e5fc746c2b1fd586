/*
 * Hosts the about screen in a container pushed below the status bar. An existing fragment tagged
 * "MelodyAboutFragment" is reused, a new one is built only when none exists, and the add is
 * committed only if the fragment is not already attached. Closing plays a slide exit animation.
 */
package com.oplus.melody.ui.component.detail.about;

import android.os.Bundle;
import android.widget.FrameLayout;

import activity.BaseActivity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixlalor.twspods.R;

import melody.ui.about.MelodyAboutFragment;

import app.common3.ByteUtil;

public class MelodyAboutActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frameLayout = findViewById(R.id.melody_ui_fragment_container);
        FrameLayout.LayoutParams layoutParams =
                (FrameLayout.LayoutParams) frameLayout.getLayoutParams();
        layoutParams.topMargin = ByteUtil.getStatusBarHeight(this);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("MelodyAboutFragment");
        if (fragment == null) {
            fragment =
                    getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(),
                            MelodyAboutFragment.class.getName());
        }
        // Arguments come from the current intent's extras on every creation.
        fragment.setArguments(getIntent().getExtras());
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        // A restored fragment is already attached, so adding it again is skipped.
        if (!fragment.isAdded()) {
            fragmentTransaction.add(R.id.melody_ui_fragment_container,
                    fragment,
                    "MelodyAboutFragment");
            fragmentTransaction.commit();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so the slide exit replaces the default close transition.
        overridePendingTransition(0, R.anim.coui_close_slide_exit);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
