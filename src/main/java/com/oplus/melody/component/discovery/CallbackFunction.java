/*
 * Bundles several unrelated one-argument callbacks into one Function, chosen by the kind passed to
 * the constructor. Owner and argument are the values each callback captured; the applied value is
 * the input from the caller. Kinds 0, 1, 3, 4 and 5 take a Throwable and handle the failure by
 * logging and then restoring UI or status. Kind 2 maps its input to a view-state holder backed by
 * live earphone data, kind 6 takes a File and starts playback preparation, and any other kind
 * refreshes images on a compat image view. Each kind must be paired with the owner and argument
 * types its branch casts to, or a ClassCastException follows.
 */
package com.oplus.melody.component.discovery;

import androidx.lifecycle.MediatorLiveData;

import app.dispatch.TaskRunnable;
import app.executor.ThreadPools;
import app.firmware.FirmwareRepository;
import app.firmware.FirmwareStateHolder;
import app.formatting.VoiceAssistFragment;
import app.hearing2.HearingEnhancementDetectCompleteFragment;
import app.utils.Logger2;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.model.repository.zenmode.ZenModeCallback;
import com.oplus.melody.ui.widget.MelodyCompatImageView;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;
import java.util.regex.Pattern;

public final class CallbackFunction implements Function<Object, Object> {
    /**
     * Selects the branch in apply; fixed at construction.
     */
    public final int kind;
    public final Object owner;
    public final Object argument;

    public CallbackFunction(final Object o, final Object argument, final int kind) {
        this.kind = kind;
        this.owner = o;
        this.argument = argument;
    }

    @Override
    public final Object apply(final Object o) {
        switch (this.kind) {
            case 0: {
                final DiscoveryDialogActivity.ConnectingViewState connectingViewState = (DiscoveryDialogActivity.ConnectingViewState) this.owner;
                final EarphoneVO earphoneVO = (EarphoneVO) this.argument;
                final Throwable t = (Throwable) o;
                Objects.requireNonNull(connectingViewState);
                Logger2.error("DiscoveryDialogActivity", "ConnectingViewState getCompatibleDeviceName throw exception: ", t);
                // Posts a view-state task of kind 2 with the captured earphone to the main-thread
                // executor, so the view work runs on the UI thread whichever thread reported the
                // failure.
                ThreadPools.MainAndSerialExecutors.mainThreadExecutor.execute(new DiscoveryViewStateTask(connectingViewState, earphoneVO, 2));
                return null;
            }
            case 1: {
                final DiscoveryDialogActivity.ReadyViewState readyViewState = (DiscoveryDialogActivity.ReadyViewState) this.owner;
                final EarphoneVO earphoneVO2 = (EarphoneVO) this.argument;
                final Throwable t2 = (Throwable) o;
                Objects.requireNonNull(readyViewState);
                Logger2.error("DiscoveryDialogActivity", "ReadyViewState getCompatibleDeviceName throw exception: ", t2);
                // Same recovery as kind 0 but for the ready state, using task kind 3.
                ThreadPools.MainAndSerialExecutors.mainThreadExecutor.execute(new DiscoveryViewStateTask(readyViewState, earphoneVO2, 3));
                return null;
            }
            case 2: {
                final DiscoveryDialogViewModel discoveryDialogViewModel = (DiscoveryDialogViewModel) this.owner;
                final String s = (String) this.argument;
                final String s2 = (String) o;
                Objects.requireNonNull(discoveryDialogViewModel);
                // A fresh mediator is built per call. The repository is observed for the captured
                // argument string, not the applied value, and distinctUntilChanged keeps repeated
                // equal earphone values from reaching the observer.
                final MediatorLiveData<EarphoneVO> liveData = new MediatorLiveData<EarphoneVO>();
                liveData.addSource(androidx.lifecycle.Transformations.distinctUntilChanged(EarphoneRepository.getInstance().observeEarphone(s)), new ViewStateHolderObserver(discoveryDialogViewModel, liveData, s));
                return new DiscoveryDialogViewModel.ViewStateHolder(liveData);
            }
            case 3: {
                final String s3 = (String) this.owner;
                final FirmwareStateHolder firmwareStateHolder = (FirmwareStateHolder) this.argument;
                final Throwable t3 = (Throwable) o;
                final Pattern version_PATTERN = FirmwareRepository.VERSION_PATTERN;
                Logger2.error("FirmwareRepository", "startAutoUpgradeInner exceptionally autoOTA " + Logger2.maskAddress(s3), t3);
                // compareAndSetStatus(1, 4) changes the status only if it is still 1, so a holder
                // that has already moved to another status is left as is.
                firmwareStateHolder.compareAndSetStatus(1, 4);
                return null;
            }
            case 4: {
                final ZenModeCallback zenModeCallback = (ZenModeCallback)this.owner;
                final String s4 = (String)this.argument;
                final Throwable t4 = (Throwable)o;
                Logger2.error("ZenModeRepository", "downloadZenModeAudioResource", t4);
                // Reports the failure to the callback with code 0 and the captured id string.
                zenModeCallback.onResult(s4, 0, "Download zenmode audio file fail!");
                return null;
            }
            case 5: {
                final VoiceAssistFragment voiceAssistFragment = (VoiceAssistFragment) this.owner;
                final Boolean b = (Boolean) this.argument;
                final Throwable t5 = (Throwable) o;
                Objects.requireNonNull(voiceAssistFragment);
                // Main-thread task kind 27 receives the captured Boolean; the log keeps only the
                // exception message, not the stack trace.
                ThreadPools.MainAndSerialExecutors.mainThreadExecutor.execute(new TaskRunnable(voiceAssistFragment, b, 27));
                Logger2.error("VoiceAssistFragment", "set voice order exception " + t5.getMessage());
                return null;
            }
            case 6: {
                final HearingEnhancementDetectCompleteFragment hearingEnhancementDetectCompleteFragment = (HearingEnhancementDetectCompleteFragment) this.owner;
                final CompletableFuture<Object> completableFuture = (CompletableFuture<Object>) this.argument;
                final File file = (File) o;
                Objects.requireNonNull(hearingEnhancementDetectCompleteFragment);
                // prepareAsync returns at once, so the captured future is returned for the caller
                // to wait on. An IOException from setDataSource completes that future
                // exceptionally here instead of propagating.
                try {
                    hearingEnhancementDetectCompleteFragment.mediaPlayer.setDataSource(file.getAbsolutePath());
                    hearingEnhancementDetectCompleteFragment.mediaPlayer.prepareAsync();
                }
                catch (IOException exceptionally) {
                    completableFuture.completeExceptionally(exceptionally);
                }
                return completableFuture;
            }
        }
        // Fallback for every kind not listed above, including any unexpected value.
        return MelodyCompatImageView.updateImages((MelodyCompatImageView)this.owner, (List)this.argument, (List)o);
    }
}
