package com.oplus.melody.ui.component.detail.about;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.ixlalor.twspods.R;
import com.oplus.melody.ui.widget.MelodyErrorLayout;

import melody.ui.about.PrivacyWebViewClient;

/**
 * The route's privacy page (/device_detail/privacy): the older version's page, which shows the
 * privacy statement from the app's assets in a WebView, with the loading view that its web client
 * (PrivacyWebViewClient) keeps in step with the page's load.
 */
public class PrivacyActivity extends com.brilanex.onepluspods.PrivacyActivity {
    public MelodyErrorLayout loadingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = (FrameLayout) findViewById(R.id.web_view_container);
        WebView webView = (WebView) container.getChildAt(0);
        loadingLayout = new MelodyErrorLayout(this);
        // The retry button reloads the page; the layout shows loading until the page starts.
        loadingLayout.showRetry(v -> webView.reload());
        loadingLayout.setLoadingState(2);
        container.addView(loadingLayout);
        webView.setWebViewClient(new PrivacyWebViewClient(this));
    }
}
