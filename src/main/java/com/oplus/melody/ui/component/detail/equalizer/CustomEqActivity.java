/*
 * Hosts CustomEqFragment and routes the back key through it. onCreate offsets the fragment
 * container by the status bar height and installs the fragment under the tag "CustomEqFragment",
 * reusing an existing instance when there is one. onBackPressed looks the fragment up by the same
 * tag, so both methods must keep using the same string.
 */
package com.oplus.melody.ui.component.detail.equalizer;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import activity.BaseActivity;
import app.melody.equalizer.CustomEqFragment;
import app.executor.MelodyException;
import app.common3.ByteUtil;

import com.ixlalor.twspods.R;

public class CustomEqActivity extends BaseActivity {
    /**
     * Back first leaves the fragment's edit state. When the fragment's mode is 2, it calls
     * exitEditMode and consumes the press. In any other mode, or when no CustomEqFragment is found
     * under the tag, the press goes to the dispatcher, which runs the enabled callbacks or falls
     * back to the default back behaviour.
     */
    @Override // android.app.Activity
    public void onBackPressed() {
        boolean handled;
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("CustomEqFragment");
        if (fragment instanceof CustomEqFragment) {
            CustomEqFragment customEqFragment = (CustomEqFragment) fragment;
            if (customEqFragment.mode == 2) {
                customEqFragment.exitEditMode();
                handled = true;
            } else {
                handled = false;
            }
            if (handled) {
                return;
            }
        }
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override // android.app.Activity
    public void onCreate(Bundle bundle) {
        // super.onCreate must run first because it provides the content view that holds the
        // container.
        super.onCreate(bundle);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ((FrameLayout) findViewById(R.id.melody_ui_fragment_container)).getLayoutParams();
        int statusBarHeight = ByteUtil.getStatusBarHeight(this);
        lp.topMargin = statusBarHeight;
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("CustomEqFragment");
        if (fragment == null) {
            fragment = getSupportFragmentManager().getFragmentFactory().instantiate(
                    getClassLoader(), CustomEqFragment.class.getName());
        }
        // A failed instantiation is turned into a MelodyException here, so it does not surface
        // later as a null dereference in setArguments.
        if (fragment == null) {
            throw MelodyException.newException("unable to create WearDetectionFragment");
        }
        // The fragment reads whatever the launching intent carried in its extras.
        fragment.setArguments(getIntent().getExtras());
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
        beginTransaction.replace(R.id.melody_ui_fragment_container, fragment, "CustomEqFragment");
        beginTransaction.commit();
    }
}
