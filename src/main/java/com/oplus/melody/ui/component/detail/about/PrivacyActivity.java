/*
 * Extends the inherited privacy screen: after the inherited onCreate it takes the WebView out of
 * the container, loads the licences page when the intent's privacy_type is open_source, and titles
 * the toolbar to match. It then lays a loading layout over the web view. The web client is set
 * last, so it is in place only once the loading layout it works with exists.
 */
package com.oplus.melody.ui.component.detail.about;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import com.ixlalor.twspods.R;
import com.oplus.melody.ui.widget.MelodyErrorLayout;

import melody.ui.about.PrivacyWebViewClient;

/**
 * The route's privacy page (/device_detail/privacy): the older version's page, which shows the
 * privacy statement from the app's assets in a WebView, or the open source licences when the route
 * asks for them (privacy_type open_source, from the about screen), with the loading view that its
 * web client (PrivacyWebViewClient) keeps in step with the page's load.
 */
public class PrivacyActivity extends com.brilanex.onepluspods.PrivacyActivity {
    public MelodyErrorLayout loadingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = (FrameLayout) findViewById(R.id.web_view_container);
        // The web view must be the container's first child; any other view there fails this cast.
        WebView webView = (WebView) container.getChildAt(0);
        boolean openSource = "open_source".equals(getIntent().getStringExtra("privacy_type"));
        if (openSource) {
            webView.loadUrl("file:///android_asset/open_source_licences.html");
        }
        ((Toolbar) findViewById(R.id.action_bar)).setTitle(openSource ? R.string.melody_ui_about_open_source : R.string.melody_ui_privacy_statement_title);
        loadingLayout = new MelodyErrorLayout(this);
        // The retry button reloads the page; the layout shows loading until the page starts.
        loadingLayout.showRetry(v -> webView.reload());
        loadingLayout.setLoadingState(2);
        // Added after the web view, so within the FrameLayout it is drawn on top of it.
        container.addView(loadingLayout);
        webView.setWebViewClient(new PrivacyWebViewClient(this));
    }
}
