/*
 * Follows the about screen's open source preference to the page it starts, then builds that intent
 * into a PrivacyActivity. It checks that the WebView loaded the asset URL, that the asset exists
 * and is not empty, and that the toolbar shows the open source title. It then drives the page's
 * own web client to finish loading and taps the toolbar's first child to close the page.
 */
package com.oplus.melody.ui.component.detail.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import com.ixlalor.twspods.R;
import com.oplus.melody.model.repository.earphone.ConnectedEarphone;

import java.io.InputStream;

import melody.ui.about.MelodyAboutFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The about screen's open source row opens the privacy page, which loads the licences from the app's assets under their title; its back arrow closes it. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {

    @Test
    public void openSourceRowOpensTheLicences() throws Exception {
        ConnectedEarphone.connect();
        MelodyAboutActivity about = Robolectric.buildActivity(MelodyAboutActivity.class, ConnectedEarphone.route("/home/detail/about")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MelodyAboutFragment fragment = (MelodyAboutFragment) about.getSupportFragmentManager().findFragmentByTag("MelodyAboutFragment");
        // The click only records the start on the about activity's shadow; the started intent is
        // read back and built by hand below.
        fragment.findPreference("pref_open_source_key").performClick();
        Intent started = shadowOf(about).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), started.getComponent().getClassName());

        PrivacyActivity page = Robolectric.buildActivity(PrivacyActivity.class, started).setup().get();
        // The page puts its WebView into the container at runtime, so the WebView is taken as the
        // container's first child.
        WebView webView = (WebView) ((FrameLayout) page.findViewById(R.id.web_view_container)).getChildAt(0);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertEquals("file:///android_asset/open_source_licences.html", url);
        // Opening the same asset name directly shows that the loaded URL points at a file packaged
        // with the app that holds bytes.
        try (InputStream licences = page.getAssets().open("open_source_licences.html")) {
            assertTrue(licences.readAllBytes().length > 0);
        }
        Toolbar toolbar = page.findViewById(R.id.action_bar);
        assertEquals(page.getString(R.string.melody_ui_about_open_source), toolbar.getTitle());
        // The loading view shows until the page finishes, as the page's web client reports it.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        assertEquals(View.INVISIBLE, page.loadingLayout.getVisibility());
        // The toolbar's back arrow closes the page.
        toolbar.getChildAt(0).performClick();
        assertTrue(page.isFinishing());
    }
}
