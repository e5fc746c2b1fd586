/*
 * Adds a privacy action to the about screen: tapping it opens PrivacyActivity as a new screen of
 * this app.
 */
package com.brilanex.onepluspods;

import android.content.Intent;
import android.view.View;

import com.google.android.material.about.AboutActivity;

/**
 * About activity
 */
public class OnePlusPodsAboutActivity extends AboutActivity {

    @Override
    public void gotoPrivacy(View view) {

        Intent intent = new Intent(this, PrivacyActivity.class);
        startActivity(intent);
    }
}
