/*
 * Mirrors the WebView page lifecycle onto the owning PrivacyActivity's loading view: start and
 * error each set a state, and a finished page hides the view.
 */
package app.init;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixlalor.twspods.PrivacyActivity;

import app.utils.Logger2;

public class PrivacyWebViewClient extends WebViewClient {
    /**
     * The activity's loadingView must exist before the WebView starts loading, because every
     * callback uses it directly.
     */
    public final PrivacyActivity activity;

    public PrivacyWebViewClient(PrivacyActivity privacyActivity) {

        this.activity = privacyActivity;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        Logger2.log("PrivacyActivity", "onPageFinished: ");
        // A value of 4 is View.INVISIBLE, so the indicator disappears but still keeps its space in
        // the layout.
        this.activity.loadingView.setVisibility(4);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        Logger2.log("PrivacyActivity", "onPageStarted: ");
        this.activity.loadingView.setState(2);
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        super.onReceivedError(webView, webResourceRequest, webResourceError);
        Logger2.log("PrivacyActivity", "onReceivedError: ");
        // An error only changes the loading view's state here, with no retry or navigation.
        this.activity.loadingView.setState(3);
    }
}
