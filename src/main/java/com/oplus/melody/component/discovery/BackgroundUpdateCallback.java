/*
 * Completion handler for a background media load, receiving a Uri on success or a Throwable on
 * failure. On success the video view is shown, and showVideoAsBackground decides whether the cover
 * and placeholder are hidden and what flag the foreground gets. On failure the video, cover and
 * placeholder are all hidden. Both paths then report whether the video ended up visible, but only
 * for state 2.
 */
package com.oplus.melody.component.discovery;

import app.model.banner.DeviceResourceConfig;
import android.net.Uri;
import android.view.View;

import app.common2.StringUtils;
import app.track.AppTrackHelper;
import app.utils.Logger2;

import java.util.Objects;
import java.util.function.BiConsumer;

public final class BackgroundUpdateCallback implements BiConsumer {
    public final DiscoveryDialogActivity activity;
    public final DeviceResourceConfig device;
    public final int state;
    public final boolean showVideoAsBackground;
    public final DiscoveryDialogActivity.ViewState viewState;

    public BackgroundUpdateCallback(DiscoveryDialogActivity discoveryDialogActivity, int state, boolean showVideoAsBackground, DiscoveryDialogActivity.ViewState viewState, DeviceResourceConfig resourceConfig) {
        this.activity = discoveryDialogActivity;
        this.state = state;
        this.showVideoAsBackground = showVideoAsBackground;
        this.viewState = viewState;
        this.device = resourceConfig;
    }

    @Override
    public final void accept(Object uriObj, Object errorObj) {
        int videoShown;
        DiscoveryDialogActivity discoveryDialogActivity = this.activity;
        int currentState = this.state;
        boolean videoAsBackground = this.showVideoAsBackground;
        DiscoveryDialogActivity.ViewState currentViewState = this.viewState;
        DeviceResourceConfig resourceConfig = this.device;
        Uri uri = (Uri) uriObj;
        Throwable th = (Throwable) errorObj;
        View[] viewArr = DiscoveryDialogActivity.sViews;
        Objects.requireNonNull(discoveryDialogActivity);
        // A null throwable is taken as success; the Uri itself is not otherwise read.
        if (th == null) {
            Logger2.debug("DiscoveryDialogActivity", "updateBackground END, show video, state=" + currentState + " showVideoAsBackground=" + videoAsBackground);
            // 0 is View.VISIBLE and 8 is View.GONE.
            discoveryDialogActivity.videoView.setVisibility(0);
            // Only when the video serves as the background are the cover and placeholder hidden
            // and the foreground told true; otherwise those views keep their current visibility
            // and the foreground gets false.
            if (videoAsBackground) {
                currentViewState.updateForeground(true, resourceConfig);
                discoveryDialogActivity.coverImageView.setVisibility(8);
                discoveryDialogActivity.placeholderView.setVisibility(8);
            } else {
                currentViewState.updateForeground(false, resourceConfig);
            }
        } else {
            Logger2.error("DiscoveryDialogActivity", StringUtils.concat("updateBackground END, show image, state: ", currentState), th);
            discoveryDialogActivity.videoView.setVisibility(8);
            discoveryDialogActivity.coverImageView.setVisibility(8);
            discoveryDialogActivity.placeholderView.setVisibility(8);
            // The failure path also passes true, the same as a video background.
            currentViewState.updateForeground(true, resourceConfig);
        }
        // The reported value comes from the view's actual visibility: 1 after the success path and
        // 0 after the failure path.
        if (discoveryDialogActivity.videoView.getVisibility() == 0) {
            videoShown = 1;
        } else {
            videoShown = 0;
        }
        EarphoneVO currentDevice = discoveryDialogActivity.getCurrentDevice();
        // Tracking needs both a current device and state 2, and sends event code 6 with the "1" or
        // "0" flag and zeros in the remaining numeric fields.
        if (currentDevice != null && currentState == 2) {
            AppTrackHelper.trackDiscoverDialog(currentDevice.getProductId(), currentDevice.getId(), 6, Integer.toString(videoShown), 0, 0, 0, 0, 0);
        }
    }
}
