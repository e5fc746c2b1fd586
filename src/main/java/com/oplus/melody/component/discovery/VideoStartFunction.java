/*
 * Kind 0 runs when the video is ready for a connection-state segment. It records the segment on
 * the activity and, only when it differs from the previous one, decides whether to play on from
 * the current position, continue a loop, switch to the previous state's segment, or seek with an
 * optional fade before playing. It reads and writes the activity's currentSegment, seekTarget and
 * videoView, and returns the incoming Uri unchanged. Any other kind handles a download failure: it
 * logs the throwable, reports result 0 to the callback and returns the stored file.
 */
package com.oplus.melody.component.discovery;

import android.net.Uri;

import com.oplus.melody.alive.component.health.module.HealthDispatchFunction;
import com.oplus.melody.model.repository.zenmode.ZenModeCallback;
import com.oplus.melody.ui.widget.MelodyVideoAnimationView;

import app.melody.callbacks.ItemMatcher;
import app.utils.Logger;
import app.model.banner.ConnectionStateConfig;

import java.io.File;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

public final class VideoStartFunction implements Function {
    public final int kind;
    public final Object owner;
    public final Object state1;
    public final Object state2;

    public VideoStartFunction(Object obj, Object obj2, Object obj3, int kind) {
        this.kind = kind;
        this.owner = obj;
        this.state1 = obj2;
        this.state2 = obj3;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0: {
                DiscoveryDialogActivity activity = (DiscoveryDialogActivity) this.owner;
                EarphoneVO device = (EarphoneVO) this.state1;
                ConnectionStateConfig segment = (ConnectionStateConfig) this.state2;
                Uri uri = (Uri) obj;
                ConnectionStateConfig previousSegment = activity.currentSegment;
                // currentSegment is updated before the comparison, which uses reference equality,
                // so a repeated call with the same segment object does nothing further.
                activity.currentSegment = segment;
                if (segment != previousSegment) {
                    MelodyVideoAnimationView view = activity.videoView;
                    int currentPosition = view.getCurrentPosition();
                    Integer continueTime = segment.getContinueTime();
                    Integer startTime = segment.getStartTime();
                    Integer endTime = segment.getEndTime();
                    Integer animation = segment.getAnimation();
                    Logger.debug("DiscoveryDialogActivity",
                            "onVideoStart cur=" + currentPosition + " start=" + startTime + " end=" + endTime
                            + " animation:" + animation);
                    // resume from the current position when it lies between the continue and start times
                    if (continueTime != null && currentPosition >= continueTime.intValue()
                            && currentPosition < startTime.intValue()) {
                        // Example: continue 1000, start 3000, current 1800 gives start 1800, so
                        // the 16-tolerance check below plays on without seeking.
                        startTime = currentPosition;
                    }
                    // When start is not before end, only endTime matters: the video is moved
                    // there, or left where it is if already within 16, and the segment is applied.
                    if (startTime.intValue() < endTime.intValue()) {
                        Integer loopTime = segment.getLoopTime();
                        Integer sameLoopTime = segment.getSameLoopTime();
                        DiscoveryDialogActivity.ViewState prevViewState = activity.viewStates.get(activity.prevState);
                        ConnectionStateConfig target;
                        // The previous state's segment for this device is the candidate target; a
                        // missing previous state is logged and leaves target null.
                        if (prevViewState != null) {
                            target = prevViewState.getVideoSegment(device);
                        } else {
                            Logger.warn("DiscoveryDialogActivity", "onVideoStart prevState " + activity.prevState + " NOT_FOUND");
                            target = null;
                        }
                        // No fade is needed when the previous segment ends at or after this
                        // segment's continue time. Example: continue 2000 and previous end 2500
                        // give fadeNeeded false; a null continue time or null target gives true.
                        boolean fadeNeeded = !(continueTime != null && target != null
                                && continueTime.intValue() <= target.getEndTime().intValue());
                        if (loopTime != null) {
                            // loopLength is the span of the loop. Example: end 8000 and loop 6000
                            // give 2000, so with sameLoopTime 3000 the matching window is 3000 to
                            // 5000 inclusive.
                            int loopLength = endTime.intValue() - loopTime.intValue();
                            if (sameLoopTime != null && currentPosition >= sameLoopTime.intValue()
                                    && currentPosition <= sameLoopTime.intValue() + loopLength) {
                                // When the previous segment, mapped by SEGMENT_MAPPER, passes
                                // ItemMatcher with sameLoopTime, the activity switches back to
                                // that segment and uses its own start and end times.
                                if (Optional.ofNullable(target).filter(Objects::nonNull)
                                        .map(HealthDispatchFunction.SEGMENT_MAPPER)
                                        .filter(new ItemMatcher(sameLoopTime, 1)).isPresent() && target != null) {
                                    activity.currentSegment = target;
                                    startTime = target.getStartTime();
                                    endTime = target.getEndTime();
                                } else {
                                    // Otherwise the offset inside the shared loop is carried into
                                    // this segment's loop. Example: loop 6000 + current 3500 −
                                    // sameLoopTime 3000 gives start 6500.
                                    startTime = loopTime.intValue() + currentPosition - sameLoopTime.intValue();
                                    target = segment;
                                }
                                // Inside the loop window no fade is used in either branch.
                                fadeNeeded = false;
                            } else {
                                // If playback is already past this segment's end, it restarts at
                                // the loop point instead of the start time.
                                if (currentPosition >= endTime.intValue()) {
                                    startTime = loopTime;
                                }
                                target = segment;
                            }
                        } else {
                            target = segment;
                        }
                        // Positions within 16 of the start-to-end range keep playing instead of
                        // seeking. Example: current 2990 with start 3000 passes, because 2990 + 16
                        // ≥ 3000.
                        if (currentPosition + 16 >= startTime.intValue()
                                && currentPosition - 16 <= endTime.intValue()) {
                            if (!view.isPlaying()) {
                                view.play();
                            }
                            activity.playSegment(device, target, endTime);
                        } else {
                            int seekPosition = startTime;
                            int segmentEnd = endTime;
                            // Fade mode 1 is requested only when a fade is needed and the
                            // animation value is null or has bit 2 set. Example: animation 3
                            // qualifies (3 & 2 = 2), animation 1 does not. Playback resumes in the
                            // completion consumer after the seek.
                            activity.seekVideoWithAnimation(seekPosition,
                                    fadeNeeded && (animation == null || (animation.intValue() & 2) > 0) ? 1 : 0)
                                    .whenComplete(new VideoSeekCompleteConsumer(activity, view, device, target, segmentEnd));
                        }
                    } else {
                        int seekPosition = endTime;
                        // A gap larger than 16 records seekTarget, pauses, and seeks with mode 1,
                        // leaving SegmentSeekConsumer to finish the segment. A smaller gap applies
                        // the segment immediately, without seeking.
                        if (Math.abs(seekPosition - currentPosition) > 16) {
                            activity.seekTarget = seekPosition;
                            activity.videoView.pause();
                            activity.seekVideoWithAnimation(seekPosition, 1).whenComplete(new SegmentSeekConsumer(activity, device, segment, 0));
                        } else {
                            activity.applySegment(device, segment);
                        }
                    }
                }
                return uri;
            }
            default: {
                ZenModeCallback callback = (ZenModeCallback) this.owner;
                String name = (String) this.state1;
                File file = (File) this.state2;
                Logger.error("ZenModeRepository", "downloadZenModeAudioResource", (Throwable) obj);
                // The failure is reported to the callback with result 0 under the resource name,
                // and the stored file is then returned so the chain continues with it.
                callback.onDownloadResult(name, 0, "Download zenmode audio file fail!");
                return file;
            }
        }
    }
}
