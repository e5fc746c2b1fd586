/*
 * Downloads two resources for the product named in the launching intent in parallel, waits for
 * both, and passes the outcome to a result consumer that runs on the main-thread executor.
 * onCreate sets up the toolbar, moves the root layout below the status bar and starts the load.
 * onRetry starts the same load again from the same intent. loadFuture is the shared state that
 * stops a second load from starting while one is still pending. The home button goes to the guide
 * fragment held by guideHandle when one is set, and otherwise falls back to normal back handling.
 */
package com.oplus.melody.ui.component.control.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ixlalor.twspods.R;
import com.oplus.melody.ui.widget.MelodyCompatToolbar;

import java.util.concurrent.CompletableFuture;

import activity.ErrorStateActivity;
import callback.GuideBackHandle;
import app.zaldario.WelleVelResultConsumer;
import download.DownloadRepository;
import app.executor.ThreadPools;
import app.common3.ByteUtil;
import app.common.ToastUtils;

/**
 * Screen that downloads the control-guide resources for one product and hands the result to
 * WelleVelResultConsumer; onRetry reruns the same load.
 */
public class WelleVelActivity extends ErrorStateActivity {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Holds the pending load. It is null until the first load starts and stays set after the load
     * completes.
     */
    public CompletableFuture<Void> loadFuture;
    public GuideHandle guideHandle;

    public interface GuideHandle {
    }


    @Override
    public void onRetry() {
        loadGuideData(getIntent());
    }

    public final void loadGuideData(Intent intent) {
        // Returns early while an earlier load is still running, so repeated retries do not stack
        // up downloads.
        if (loadFuture != null && !loadFuture.isDone()) {
            return;
        }
        String productId = intent.getStringExtra("product_id");
        // The colour extra is parsed as an int, with -1 passed as the fallback value.
        int theme = ToastUtils.parseInt(intent.getStringExtra("product_color"), -1);
        // allOf completes only when both downloads finish, and completes exceptionally if either
        // one fails. whenCompleteAsync then runs the consumer on the main-thread executor, so the
        // consumer can touch views.
        loadFuture = CompletableFuture.allOf(
                        DownloadRepository.getInstance().downloadControlResource(productId, theme),
                        DownloadRepository.getInstance().fetchResource(productId, theme, 4))
                .whenCompleteAsync(new WelleVelResultConsumer(this, intent, 1),
                        ThreadPools.MainAndSerialExecutors.mainThreadExecutor);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setSupportActionBar((MelodyCompatToolbar) findViewById(R.id.toolbar));
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rl_root);
        // The cast assumes the root's parent is a FrameLayout; any other parent throws
        // ClassCastException here.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) relativeLayout.getLayoutParams();
        // A top margin equal to the status bar height keeps the content from sitting under the
        // status bar.
        layoutParams.topMargin = ByteUtil.getStatusBarHeight(this);
        relativeLayout.setLayoutParams(layoutParams);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.melody_common_control_guide_title);
        }
        // The load starts only after the views and action bar are set up.
        loadGuideData(getIntent());
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            // When a handle is present, the casts below require it to be a GuideBackHandle whose
            // target is a WelleVelFragment; anything else throws ClassCastException.
            WelleVelActivity.GuideHandle guideHandler = this.guideHandle;
            if (guideHandler != null) {
                // The handle carries the guide fragment, which takes over back navigation
                WelleVelFragment fragment = (WelleVelFragment) ((GuideBackHandle) guideHandler).target;
                fragment.onBackNavigation();
                fragment.backNavigationHandled = true;
            } else {
                onBackPressed();
            }
            // Returns true for home in both branches, so the framework does no further handling of
            // the item.
            return true;
        } else {
            return super.onOptionsItemSelected(menuItem);
        }
    }


    @Override
    public int getLayoutResId() {
        return R.layout.melody_ui_activity_multi_decvices_connect;
    }
}
