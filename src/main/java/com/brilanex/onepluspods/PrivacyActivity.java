/*
 * Shows the privacy policy, a page bundled in the app's assets, in a WebView that is built in code
 * and placed into a container from the layout. The toolbar's navigation button acts as back, and
 * in night mode the page is forced dark if the installed WebView supports it.
 */
package com.brilanex.onepluspods;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.R;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

/**
 * Activity displaying the privacy policy.
 */

public class PrivacyActivity extends AppCompatActivity {

    private static final String logTag = "PrivacyActivity";
    private WebView webView;
    private FrameLayout webViewContainer;
    private String policyUrl;
    /**
     * The asset file name from string resources is appended to this prefix to form the page URL.
     */
    private static final String assetPathPrefix = "file:///android_asset/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.ixlalor.twspods.R.layout.activity_privacy);
        Toolbar toolbar = (Toolbar) findViewById(com.airbnb.lottie.R.id.action_bar);
        // Navigation taps go through onBackPressed, so they behave exactly like the system back
        // action.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        initView();
    }

    /**
     * @return is Dark mode enabled or not
     */
    private boolean isDarkMode() {
        // Masking keeps only the night bits of uiMode. Only UI_MODE_NIGHT_YES counts as dark; NO
        // and UNDEFINED give false.
        int current = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        boolean isDarkMode = (Configuration.UI_MODE_NIGHT_YES == current);
        Log.d(logTag, "isDarkMode = " + isDarkMode);
        return isDarkMode;
    }

    private void initView() {
        webViewContainer = (FrameLayout) findViewById(R.id.web_view_container);
        webView = new WebView(this);
        policyUrl = assetPathPrefix + getString(com.ixlalor.twspods.R.string.privacy_policy_file_name);
        webView.loadUrl(policyUrl);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        // Force dark rendering in dark mode if the current Android System WebView supports FORCE_DARK.
        if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
            if (isDarkMode()) {
                WebSettingsCompat.setForceDark(settings, WebSettingsCompat.FORCE_DARK_ON);
            }
        } else {
            Log.d(logTag, "current Android System WebView version not support dark mode");
        }
        // The WebView only appears on screen once it is added to the container.
        webViewContainer.addView(webView);
    }

}
