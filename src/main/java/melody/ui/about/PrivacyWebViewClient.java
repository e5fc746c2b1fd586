/*
 * Shows the privacy page's WebView loading progress on the activity's loading layout. A page start
 * sets loading state 2, an error sets state 3, and a finished page hides the layout. Each callback
 * runs the default WebViewClient behavior first and logs under the PrivacyActivity tag.
 */
package melody.ui.about;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.oplus.melody.ui.component.detail.about.PrivacyActivity;

import app.utils.Logger2;

public class PrivacyWebViewClient extends WebViewClient {
    public final PrivacyActivity activity;

    public PrivacyWebViewClient(PrivacyActivity privacyActivity) {
        this.activity = privacyActivity;
    }

    @Override
    public void onPageFinished(WebView webView, String str) {
        super.onPageFinished(webView, str);
        Logger2.debug("PrivacyActivity", "onPageFinished: ");
        // INVISIBLE hides the loading layout but keeps its space in the layout.
        this.activity.loadingLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        super.onPageStarted(webView, str, bitmap);
        Logger2.debug("PrivacyActivity", "onPageStarted: ");
        this.activity.loadingLayout.setLoadingState(2);
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        super.onReceivedError(webView, webResourceRequest, webResourceError);
        Logger2.debug("PrivacyActivity", "onReceivedError: ");
        this.activity.loadingLayout.setLoadingState(3);
    }
}
