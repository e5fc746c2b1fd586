/*
 * Shows the earphone usage guide. It removes the window title, inflates activity_user_guide,
 * installs its toolbar as the action bar, and loads a fragment chosen from the launching intent's
 * extras. The back key finishes it.
 */
package com.brilanex.onepluspods.settings.functionlist.introduction;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import androidx.appcompat.widget.Toolbar;

import com.ixlalor.twspods.R;
import com.brilanex.onepluspods.settings.functionlist.findmode.FindModeHomeFragment;
import com.brilanex.onepluspods.support.BaseActivity;
import com.brilanex.onepluspods.utils.Logger;

public class EarphoneUsageGuideActivity extends BaseActivity {
  private static final String TAG = "EarphoneUsageGuideActivity";

  private void initViewData() {
    Logger.d(TAG, "initViewData getArguments = " + getArguments());
    // Null extras load FindModeHomeFragment. Otherwise EarphoneUsageGuideFragment receives the
    // extras.
    if (getArguments() == null) {
      fragment = loadFragment(FindModeHomeFragment.class.getName());
    } else {
      fragment = loadFragmentWithArguments(getFragmentClassName(), getArguments(), "title");
    }
  }

  @Override
  protected Bundle getArguments() {
    // Null when the activity was started without extras.
    return getIntent().getExtras();
  }

  @Override
  protected String getFragmentClassName() {
    return EarphoneUsageGuideFragment.class.getName();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Must precede setContentView, because Android rejects window features requested after content
    // is set.
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_user_guide);
    // The toolbar id is resolved through Lottie's R class.
    Toolbar toolbar = findViewById(com.airbnb.lottie.R.id.action_bar);
    setSupportActionBar(toolbar);
    // Runs after the content view and toolbar are in place.
    initViewData();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      finish();
    }

    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onPause() {
    super.onPause();
  }
}
