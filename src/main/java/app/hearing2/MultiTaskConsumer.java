/*
 * Callback whose behaviour depends on the mode given at construction. In mode 0 it handles the
 * result of sending hearing detection data for a list entry: status 0 turns that entry's switch on
 * through setSwitchStatus, and any other status shows a usage error on the switch. Every other
 * mode prepares a video view's MediaPlayer to draw on the received SurfaceTexture from the given
 * Uri. If any preparation step fails, it completes the supplied future exceptionally.
 */
package app.hearing2;

import android.graphics.SurfaceTexture;
import android.media.AudioAttributes;
import android.net.Uri;
import android.view.Surface;

import app.utils.Logger2;
import com.garberex.appcompat.couiswitch.COUISwitch;
import com.oplus.melody.model.db.HearingEnhancementEntity;
import com.oplus.melody.model.repository.earphone.SetCommandResult;
import com.oplus.melody.ui.widget.MelodyVideoAnimationView;

import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

public final class MultiTaskConsumer implements Consumer {
    /**
     * Chooses the branch in accept and so decides how target, argument and extra are cast; note
     * that the constructor takes the mode last.
     */
    public final int mode;
    public final Object target;
    public final Object argument;
    public final Object extra;

    public MultiTaskConsumer(Object obj, Object obj2, Object obj3, int i) {
        this.mode = i;
        this.target = obj;
        this.argument = obj2;
        this.extra = obj3;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.mode) {
            case 0:
                HearingEnhancementListFragment fragment = (HearingEnhancementListFragment) this.target;
                COUISwitch couiSwitch = (COUISwitch) this.argument;
                HearingEnhancementEntity enhancementEntity = (HearingEnhancementEntity) this.extra;
                SetCommandResult commandResult = (SetCommandResult) obj;
                int i = HearingEnhancementListFragment.INITIAL_STATE;
                Objects.requireNonNull(fragment);
                // A status of 0 means the command succeeded.
                if (commandResult.getSetCommandStatus() == 0) {
                    Logger2.d("HearingEnhancementListFragment", "sendProcessHearingDetectionData send success...");
                    fragment.setSwitchStatus(couiSwitch, enhancementEntity, true);
                    return;
                }
                Logger2.w("HearingEnhancementListFragment", "sendProcessHearingDetectionData send, setCommandState:" + commandResult);
                fragment.showUsageError(couiSwitch);
                return;
            // Covers every mode other than 0.
            default:
                MelodyVideoAnimationView melodyVideoAnimationView = (MelodyVideoAnimationView) this.target;
                Uri uri = (Uri) this.argument;
                CompletableFuture<Void> completableFuture = (CompletableFuture) this.extra;
                SurfaceTexture surfaceTexture = (SurfaceTexture) obj;
                int i2 = MelodyVideoAnimationView.DEFAULT_STATE;
                Objects.requireNonNull(melodyVideoAnimationView);
                Logger2.d("MelodyVideoAnimationView", "tryPrepare " + surfaceTexture + " path=" + uri);
                try {
                    // The player is reset first so that it accepts a new surface and data source
                    // even if it was configured before.
                    melodyVideoAnimationView.mediaPlayer.reset();
                    AudioAttributes audioAttributes = melodyVideoAnimationView.audioAttributes;
                    // Without audio attributes, the code falls back to setting a fixed stream
                    // type.
                    if (audioAttributes == null) {
                        melodyVideoAnimationView.mediaPlayer.setAudioStreamType(-100);
                    } else {
                        melodyVideoAnimationView.mediaPlayer.setAudioAttributes(audioAttributes);
                    }
                    // The new Surface wraps the received texture and is kept on the view.
                    melodyVideoAnimationView.surface = new Surface(surfaceTexture);
                    melodyVideoAnimationView.mediaPlayer.setSurface(melodyVideoAnimationView.surface);
                    melodyVideoAnimationView.mediaPlayer.setDataSource(melodyVideoAnimationView.getContext(), uri);
                    // Preparation is asynchronous, so this call returns before the player is
                    // ready; on this path the future is not touched.
                    melodyVideoAnimationView.mediaPlayer.prepareAsync();
                    return;
                } catch (Exception e) {
                    Logger2.e("MelodyVideoAnimationView", "tryPrepare " + uri, e);
                    // An exception from any step, from reset through prepareAsync, reaches the
                    // waiting future as its cause.
                    completableFuture.completeExceptionally(e);
                    return;
                }
        }
    }
}
