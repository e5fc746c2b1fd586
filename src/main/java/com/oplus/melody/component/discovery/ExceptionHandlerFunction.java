/*
 * Provides a Function for completion stages, mostly exception fallbacks; the `kind` value decides
 * the owner, the payload and what the input means. In kinds 0, 1, 2, 5, 6 and the default, the
 * input is a Throwable. These kinds log the failure (all except kind 5), post follow-up UI work
 * wrapped in a task object to the main-thread executor, and return null, so the chain continues
 * with a null value. Kind 3 treats the input as a string, refreshes the repository with it and
 * returns the entity given at construction. Kind 4 returns the result of handling an Integer sync
 * result for two stored strings.
 */
package com.oplus.melody.component.discovery;

import com.garberex.appcompat.couiswitch.COUISwitch;
import com.oplus.melody.model.db.EarphoneDeviceEntity;
import com.oplus.melody.model.repository.earphone.EarphoneRepositoryServerImpl;
import com.oplus.melody.triangle.utils.BindAccountUtils;

import app.executor.ThreadPools;
import app.hearing2.HearingEnhancementListFragment;
import guide.UiTask;
import app.noisereduction.NoiseModeItem;
import app.noisereduction.NoiseReductionChildModeManager;
import app.utils.Logger;
import app.formatting.VoiceAssistFragment;

import java.util.function.Function;

public final class ExceptionHandlerFunction implements Function {
    public final int kind;
    public final Object owner;
    public final Object state;

    public ExceptionHandlerFunction(Object obj, Object obj2, int kind) {
        this.kind = kind;
        this.owner = obj;
        this.state = obj2;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0: {
                DiscoveryDialogActivity.ConnectedViewState viewState = (DiscoveryDialogActivity.ConnectedViewState) this.owner;
                EarphoneVO earphone = (EarphoneVO) this.state;
                Logger.error("DiscoveryDialogActivity", "ConnectedViewState getCompatibleDeviceName throw exception: ", (Throwable) obj);
                // The follow-up is posted to the main thread instead of running here, because this
                // callback runs on whichever thread completed the failed stage.
                ThreadPools.MainAndSerialExecutors.mainThreadExecutor.execute(new DiscoveryViewStateTask(viewState, earphone, 1));
                return null;
            }
            case 1: {
                DiscoveryDialogActivity.InitViewState viewState = (DiscoveryDialogActivity.InitViewState) this.owner;
                EarphoneVO earphone = (EarphoneVO) this.state;
                Logger.error("DiscoveryDialogActivity", "InitViewState getCompatibleDeviceName throw exception: ", (Throwable) obj);
                // Same fallback as kind 0, but for the init view state; the trailing number
                // selects the task's behaviour inside TaskRunnable.
                ThreadPools.MainAndSerialExecutors.mainThreadExecutor.execute(new app.dispatch.TaskRunnable(viewState, earphone, 10));
                return null;
            }
            case 2: {
                DiscoveryDialogActivity.PairingViewState viewState = (DiscoveryDialogActivity.PairingViewState) this.owner;
                EarphoneVO earphone = (EarphoneVO) this.state;
                Logger.error("DiscoveryDialogActivity", "PairingViewState getCompatibleDeviceName throw exception: ", (Throwable) obj);
                // Same fallback again, for the pairing view state, with its own task selector.
                ThreadPools.MainAndSerialExecutors.mainThreadExecutor.execute(new app.dispatch.TaskRunnable(viewState, earphone, 11));
                return null;
            }
            case 3: {
                EarphoneRepositoryServerImpl repository = (EarphoneRepositoryServerImpl) this.owner;
                EarphoneDeviceEntity entity = (EarphoneDeviceEntity) this.state;
                repository.refreshEarphone((String) obj);
                // The entity stored at construction is returned unchanged, so the chain resumes
                // with it after the refresh, whatever the input string was.
                return entity;
            }
            case 4:
                // The input must be an Integer; a null input passes the cast and reaches
                // handleSyncResult as null.
                return BindAccountUtils.handleSyncResult((String) this.owner, (String) this.state, (Integer) obj);
            case 5: {
                NoiseReductionChildModeManager manager = (NoiseReductionChildModeManager) this.owner;
                NoiseModeItem childItem = (NoiseModeItem) this.state;
                Throwable throwable = (Throwable) obj;
                // Kind 5 logs nothing itself; the throwable is handed to the posted task together
                // with the manager and the child item.
                ThreadPools.MainAndSerialExecutors.mainThreadExecutor.execute(new androidx.emoji2.text.e(manager, throwable, childItem, 9));
                return null;
            }
            case 6: {
                VoiceAssistFragment fragment = (VoiceAssistFragment) this.owner;
                Boolean enabled = (Boolean) this.state;
                Throwable throwable = (Throwable) obj;
                // The UI task is queued before the message is logged; a throwable with no message
                // is logged as the text null.
                ThreadPools.MainAndSerialExecutors.mainThreadExecutor.execute(new androidx.window.layout.DeferredPayloadAction(fragment, enabled, 18));
                Logger.error("VoiceAssistFragment", "set voice wake  exception " + throwable.getMessage());
                return null;
            }
            default: {
                HearingEnhancementListFragment fragment = (HearingEnhancementListFragment) this.owner;
                COUISwitch couiSwitch = (COUISwitch) this.state;
                Throwable throwable = (Throwable) obj;
                Logger.error("HearingEnhancementListFragment", "sendProcessHearingDetectionData cancel or exception: " + throwable);
                // The switch travels with the task, so whatever is done to it happens on the main
                // thread.
                ThreadPools.MainAndSerialExecutors.mainThreadExecutor.execute(new UiTask(fragment, couiSwitch, 3));
                return null;
            }
        }
    }
}
