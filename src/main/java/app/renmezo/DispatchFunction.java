/*
 * Packs many small callbacks into one Function. The int kind set at construction picks a branch in
 * apply, and target is the object that branch works on, cast to the type that branch expects. Some
 * branches convert a value: a reply Bundle to a typed object, JSON to a list, a String to an
 * earphone, or a downloaded file copied to its destination. Most others take a Throwable, log it,
 * and reset UI or repository state. A target or argument of the wrong type for the kind fails with
 * ClassCastException.
 */
package app.renmezo;

import android.os.Bundle;

import app.executor.MelodyException;
import app.executor.ThreadPools;
import handler.ActionRunnable;
import app.utils.FileUtils;
import app.utils.JsonUtils;
import app.utils.Logger2;

import com.oplus.melody.model.db.DeviceResourceInfo;
import com.oplus.melody.model.repository.earphone.EarphoneRepositoryServerImpl;
import com.oplus.melody.model.repository.eq.EqRepositoryClientImpl;
import com.oplus.melody.model.repository.hearingenhance.HearingEnhancementRepository;
import com.oplus.melody.model.repository.hearingenhance.HearingEnhancementRepositoryClientImpl;
import com.oplus.melody.model.repository.obtatix.ObtaTixDTO;
import com.oplus.melody.ui.component.control.guide.GuideEarDetectActivity;

import app.melody.equalizer.DeviceSyncHelper;

import java.io.File;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CancellationException;
import java.util.function.Function;
import java.util.stream.Collectors;

import model.earphone.ListItemMapper;

import app.noisereduction.NoiseReductionController;

import app.playtone.PlayToneStateMachine;

import fitdetection.FitDetectionFragment;

import app.hearing2.EarScanFragment;
import app.hearing2.HearingEnhancementListFragment;
import app.hearing2.HearingEnhancementPrepareDetectFragmentV2;

/* Shared Function whose behaviour is selected by kind; target is the captured object. */
public final class DispatchFunction implements Function {
    /**
     * Selects the branch in apply: 0 to 14 each have a case, and any other value, negative ones
     * included, takes the default list mapping.
     */
    public final int kind;
    /**
     * Its required type depends on kind, for example a Class for 0, a File for 6, and a List for
     * the default branch.
     */
    public final Object target;

    /**
     * The arguments are target first and kind second, the reverse of the field order, as in new
     * DispatchFunction(String.class, 0).
     */
    public DispatchFunction(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        String str;
        switch (this.kind) {
            case 0:
                Class cls = (Class) this.target;
                String string = ((Bundle) obj).getString("value");
                Object obj2 = string;
                // If the stored string is already an instance of cls, as with String.class, it is
                // returned unchanged. Otherwise it is parsed as JSON into cls, so a "value" of
                // "42" with Integer.class goes through fromJson.
                return !cls.isInstance(obj2) ? JsonUtils.fromJson(string, cls) : obj2;
            case 1:
                DeviceResourceInfo deviceResourceInfo = (DeviceResourceInfo) this.target;
                // Logs the throwable and returns the captured DeviceResourceInfo in place of a
                // result, so the chain continues with that object instead of failing.
                Logger2.e("DetailRepository", "downloadDefaultSource. error:" + ((Throwable) obj));
                return deviceResourceInfo;
            case 2:
                EarphoneRepositoryServerImpl earphoneRepositoryServerImpl = (EarphoneRepositoryServerImpl) this.target;
                return earphoneRepositoryServerImpl.getEarphone((String) obj);
            case 3:
                EqRepositoryClientImpl eqRepositoryClientImpl = (EqRepositoryClientImpl) this.target;
                // A non-String input is turned into null rather than cast, so this branch never
                // throws ClassCastException on its input.
                if (obj instanceof String) {
                    str = (String) obj;
                } else {
                    str = null;
                }
                return (List) JsonUtils.fromJson(str, eqRepositoryClientImpl.listType);
            case 4:
                return HearingEnhancementRepositoryClientImpl.parseBundle((HearingEnhancementRepositoryClientImpl) this.target, (Bundle) obj);
            case 5:
                ObtaTixDTO obtaTixDTO = (ObtaTixDTO) this.target;
                // A null target throws a MelodyException with code 0 and the input as its cause.
                // In that case the input must be a Throwable.
                if (obtaTixDTO != null) {
                    return obtaTixDTO;
                }
                throw new MelodyException(0, "requestObtaTix", (Throwable) obj);
            case 6:
                File file = (File) this.target;
                // The input file is copied onto target. Success returns target, and failure throws
                // a MelodyException that names the destination.
                if (FileUtils.copyFile((File) obj, file)) {
                    return file;
                }
                throw MelodyException.newException("Failed to download file " + file);
            case 7:
                GuideEarDetectActivity guideEarDetectActivity = (GuideEarDetectActivity) this.target;
                Logger2.e(guideEarDetectActivity.TAG, "enter control guide mode exception " + ((Throwable) obj));
                return null;
            case 8:
                // Hands the throwable to DeviceSyncHelper.onFailure and returns whatever that
                // returns.
                return DeviceSyncHelper.onFailure((DeviceSyncHelper) this.target, (Throwable) obj);
            case 9:
                NoiseReductionController.NoiseReductionCallback noiseReductionCallback = (NoiseReductionController.NoiseReductionCallback) this.target;
                Objects.requireNonNull(noiseReductionCallback);
                // A CancellationException cause only logs and returns. Nothing is posted to the
                // view.
                if (((Throwable) obj).getCause() instanceof CancellationException) {
                    Logger2.e("NoiseReductionItem", "user operator canceled, return");
                    return null;
                }
                // Runnable kind 3 is posted to the controller's view, so it runs later on that
                // view's thread, after this method has logged and returned.
                NoiseReductionController.getView(noiseReductionCallback.controller).post(new ActionRunnable(noiseReductionCallback, 3));
                Logger2.e("NoiseReductionItem", "onModeActionClick exception e = " + ((Throwable) obj));
                return null;
            case 10:
                PlayToneStateMachine.ExitFindModeState exitFindModeState = (PlayToneStateMachine.ExitFindModeState) this.target;
                Objects.requireNonNull(exitFindModeState);
                Logger2.w("PlayToneStateMachine", "ExitFindModeState setFindMode exception e = " + ((Throwable) obj));
                Logger2.w("PlayToneStateMachine", "ExitFindModeState setFindMode exception e.getCause = " + ((Throwable) obj).getCause());
                // Both log lines run for every failure, but handleExitFindResult(false) runs only
                // when the cause is not a CancellationException.
                if (!(((Throwable) obj).getCause() instanceof CancellationException)) {
                    exitFindModeState.handleExitFindResult(false);
                }
                return null;
            case 11:
                FitDetectionFragment.FitDetectionCallback fitDetectionCallback = (FitDetectionFragment.FitDetectionCallback) this.target;
                Objects.requireNonNull(fitDetectionCallback);
                Logger2.w("FitDetectionFragment", "doFitDetection.onChanged cancel or exception, return detectionFail error: " + ((Throwable) obj));
                // There is no cancellation check here, so every failure posts runnable kind 5 on
                // the main-thread executor.
                ThreadPools.MainAndSerialExecutors.mainThreadExecutor.execute(new app.ui.handler.ActionRunnable(fitDetectionCallback, 5));
                return null;
            case 12:
                EarScanFragment earScanFragment = (EarScanFragment) this.target;
                Logger2.w("EarScanFragment", "startHearingEnhancementDetection cancel or exception: " + ((Throwable) obj));
                // Sets clickable back to true after a cancel or failure.
                earScanFragment.clickable = true;
                return null;
            case 13:
                HearingEnhancementListFragment hearingEnhancementListFragment = (HearingEnhancementListFragment) this.target;
                Objects.requireNonNull(hearingEnhancementListFragment);
                Logger2.w("HearingEnhancementListFragment", "onConnectStateChanged CONNECTED getUsageEnhanceEntityFuture cancel or exception: " + ((Throwable) obj));
                // Clears the selection in both the fragment and its adapter before the repository
                // singleton is refreshed.
                hearingEnhancementListFragment.currentEntity = null;
                hearingEnhancementListFragment.adapter.selectedEntity = null;
                // Throws NullPointerException when viewModel is null, which stops before the
                // refresh runs.
                Objects.requireNonNull(hearingEnhancementListFragment.viewModel);
                HearingEnhancementRepository.getInstance().refresh();
                return null;
            case 14:
                HearingEnhancementPrepareDetectFragmentV2 hearingEnhancementPrepareDetectFragmentV2 = (HearingEnhancementPrepareDetectFragmentV2) this.target;
                Objects.requireNonNull(hearingEnhancementPrepareDetectFragmentV2);
                Logger2.w("HearingEnhancementPrepareDetectFragmentV2", "startHearingEnhancementDetection cancel or exception: " + ((Throwable) obj));
                hearingEnhancementPrepareDetectFragmentV2.clickable = true;
                return null;
            default:
                // Ignores the input: each element of the target List is mapped through
                // ListItemMapper.MAPPER into a new list.
                return (List) ((List) this.target).stream().map(ListItemMapper.MAPPER).collect(Collectors.toList());
        }
    }
}
