/*
 * Watches a video animation as it nears a segment end for GoldHearingDetectFragmentV2. Each run
 * reads the current position. If the next 16 ms frame would pass endPosition, it either seeks back
 * to seekPosition and keeps watching, or pauses and stops. Otherwise it hands back to
 * onVideoEndDelayed with the same three values.
 */
package app.hearing2;

import com.oplus.melody.ui.widget.MelodyVideoAnimationView;

import kotlin.jvm.internal.Intrinsics;

public final class VideoEndRunnable implements Runnable {
    public final GoldHearingDetectFragmentV2 owner;
    public final long endPosition;
    public final boolean resumePlayback;
    public final long seekPosition;

    public VideoEndRunnable(GoldHearingDetectFragmentV2 goldHearingDetectFragmentV2, long endPosition, boolean resumePlayback, long seekPosition) {
        this.owner = goldHearingDetectFragmentV2;
        this.endPosition = endPosition;
        this.resumePlayback = resumePlayback;
        this.seekPosition = seekPosition;
    }

    @Override
    public final void run() {
        GoldHearingDetectFragmentV2 goldHearingDetectFragmentV2 = this.owner;
        long endPosition = this.endPosition;
        boolean resumePlayback = this.resumePlayback;
        long seekPosition = this.seekPosition;
        Intrinsics.checkNotNullParameter(goldHearingDetectFragmentV2, "this$0");
        MelodyVideoAnimationView melodyVideoAnimationView = goldHearingDetectFragmentV2.animView;
        if (melodyVideoAnimationView == null) {
            // The view is required: an unset animView throws with the property name instead of
            // returning quietly.
            Intrinsics.throwUninitializedPropertyAccessException("mAnimView");
            throw null;
        }
        int currentPosition = melodyVideoAnimationView.getCurrentPosition();
        app.utils.Logger2.debug("GoldHearingDetectFragmentV2", "onVideoEndDelayed curMillis = " + currentPosition + ", frameMils = 16 , endPosition = " + endPosition);
        // The next frame (16 ms) would pass the end position
        if (currentPosition + 16 > endPosition) {
            // Looping needs both the resume flag and a video that has already started; otherwise
            // the end is handled by pausing.
            if (resumePlayback && goldHearingDetectFragmentV2.getMHasStartedVideo()) {
                StringBuilder builder = app.common2.StringUtils.newBuilder("onVideoEndDelayed seekTo = ");
                // The long seek target is narrowed to int milliseconds, and both the log and the
                // seek use that value.
                int seekMillis = (int) seekPosition;
                app.common2.StringUtils.appendAndLog(builder, seekMillis, "GoldHearingDetectFragmentV2");
                MelodyVideoAnimationView melodyVideoAnimationView2 = goldHearingDetectFragmentV2.animView;
                if (melodyVideoAnimationView2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mAnimView");
                    throw null;
                }
                melodyVideoAnimationView2.seekTo(seekMillis);
                // After seeking back, the same end position keeps being watched, so the segment
                // repeats.
                goldHearingDetectFragmentV2.onVideoEndDelayed(seekPosition, endPosition, resumePlayback);
                return;
            }
            app.utils.Logger2.debug("GoldHearingDetectFragmentV2", "onVideoEndDelayed pause");
            MelodyVideoAnimationView melodyVideoAnimationView3 = goldHearingDetectFragmentV2.animView;
            if (melodyVideoAnimationView3 != null) {
                // Pausing returns without calling onVideoEndDelayed, so the watching ends here.
                melodyVideoAnimationView3.pause();
                return;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mAnimView");
                throw null;
            }
        }
        // Not yet at the end, so this runs again through onVideoEndDelayed with unchanged
        // arguments.
        goldHearingDetectFragmentV2.onVideoEndDelayed(seekPosition, endPosition, resumePlayback);
    }
}
