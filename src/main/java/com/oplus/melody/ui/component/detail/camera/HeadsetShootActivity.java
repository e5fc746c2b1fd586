/*
 * Hosts a HeadSetShootFragment below the status bar. onCreate reuses the fragment the
 * FragmentManager already holds under the tag "HeadSetShootFragment", or builds one through the
 * fragment factory. It passes the intent extras as the fragment's arguments and installs it with a
 * replace transaction under the same tag.
 */
package com.oplus.melody.ui.component.detail.camera;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import activity.BaseActivity;
import headset.shoot.HeadSetShootFragment;
import app.common3.ByteUtil;

import com.ixlalor.twspods.R;

public class HeadsetShootActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The container is looked up after super.onCreate, so BaseActivity must already have set a
        // content view that holds it. The cast assumes the container's parent gives it FrameLayout
        // parameters.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ((FrameLayout) findViewById(R.id.melody_ui_fragment_container)).getLayoutParams();
        int statusBarHeight = ByteUtil.getStatusBarHeight(this);
        lp.topMargin = statusBarHeight;
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("HeadSetShootFragment");
        if (fragment == null) {
            fragment = getSupportFragmentManager().getFragmentFactory().instantiate(
                    getClassLoader(), HeadSetShootFragment.class.getName());
        }
        fragment.setArguments(getIntent().getExtras());
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
        beginTransaction.replace(R.id.melody_ui_fragment_container, fragment, "HeadSetShootFragment");
        beginTransaction.commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
