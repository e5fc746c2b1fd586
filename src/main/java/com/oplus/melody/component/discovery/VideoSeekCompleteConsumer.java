/*
 * Completion callback for a video seek. Whatever the outcome, it restarts playback on the view and
 * asks the activity to play the chosen segment for the device, passing the stored position.
 */
package com.oplus.melody.component.discovery;

import com.oplus.melody.ui.widget.MelodyVideoAnimationView;

import java.util.function.BiConsumer;

import app.model.banner.ConnectionStateConfig;

public final class VideoSeekCompleteConsumer implements BiConsumer {
    public final DiscoveryDialogActivity activity;
    public final ConnectionStateConfig segment;
    public final EarphoneVO state;
    /**
     * Passed to playSegment as its third argument; VideoStartFunction stores the segment's end
     * time here.
     */
    public final int position;
    public final MelodyVideoAnimationView view;

    public VideoSeekCompleteConsumer(DiscoveryDialogActivity discoveryDialogActivity, MelodyVideoAnimationView melodyVideoAnimationView, EarphoneVO discoveryDevice, ConnectionStateConfig connectionStateConfig, int position) {
        this.activity = discoveryDialogActivity;
        this.view = melodyVideoAnimationView;
        this.state = discoveryDevice;
        this.segment = connectionStateConfig;
        this.position = position;
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        this.view.play();
        this.activity.playSegment(this.state, this.segment, Integer.valueOf(this.position));
    }
}
