/*
 * Routes one Consumer callback to a branch chosen by the actionId given at construction, with
 * target holding the object that branch works on. accept casts both target and the accepted value
 * to the types that branch expects, so an actionId paired with the wrong target or value type ends
 * in a ClassCastException. Branches publish window state, fill cursor rows, group device records,
 * react to command results for several screens, load guide data and set up an audio visualizer.
 * Both fields are final, so an instance runs the same branch on every call.
 */
package app.melody.dispatch;

import android.content.Context;
import android.database.MatrixCursor;
import android.media.audiofx.Visualizer;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.garberex.component.responsiveui.ResponsiveUIFeature;
import com.garberex.component.responsiveui.status.WindowFeature;
import com.ixlalor.twspods.R;
import com.oplus.melody.btsdk.protocol.commands.history.ConnectDevice;
import com.oplus.melody.component.discovery.DiscoveryDialogActivity;
import com.oplus.melody.component.discovery.EarphoneVO;
import com.oplus.melody.model.db.EarphoneDeviceEntity;
import com.oplus.melody.model.db.EarphoneUtils;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneHelper;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.model.repository.earphone.SetCommandResult;
import com.oplus.melody.model.zipdata.MelodyResourceDO;
import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementActivity;

import app.track.FirmwareTrackHelperKt;

import app.config2.ProductInfo;

import app.melody.equalizer.CustomEqFragment;
import app.melody.equalizer.DeviceSyncHelper;

import app.widget.NoiseReductionConfig;

import app.playtone.PlayToneStateMachine;

import app.executor.FragmentLoader;
import app.executor.ThreadPools;

import app.utils.JsonUtils;
import app.utils.Logger2;

import fitdetection.FitDetectionFragment;

import app.detail.ControlCommand;

import app.zaldario.ControlBaseFragment;

import multiselect.SetSavedState;

import app.network2.ControlPresenter;

import app.alertdialog.AdaptiveAlertDialogBuilder;

import guide.DeviceFunctionViewModel;
import guide.GuideContent;
import guide.GuideData;

import app.utils2.ZipConfigUtils;

import app.task.TypedArg;

import app.hearing2.FftDataListener;
import app.hearing2.HearingEnhancementDetectCompleteFragment;
import app.hearing2.HearingEnhancementDetectingFragment;
import app.hearing2.HearingEnhancementPrepareDetectFragmentV2;

import app.model.banner.DeviceResourceConfig;

import com.oplus.melody.ui.component.detail.zenmode.scene.ZenModeDataCache;

import db.ZenModeScene;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.Executor;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/* Runs one of several callbacks, chosen by actionId, on the accepted value. */
public final class ActionConsumer implements Consumer {
    /**
     * Selects the switch branch in accept: values 0 to 17 each have their own case, and any other
     * value runs the default branch.
     */
    public final int actionId;
    /**
     * The object the chosen branch acts on; its runtime type must match what that branch casts it
     * to.
     */
    public final Object target;

    public ActionConsumer(Object obj, int i) {
        this.actionId = i;
        this.target = obj;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        int i = this.actionId;
        // z starts true and is changed only in the default branch, where it stays true just for
        // statuses 8 and 9.
        boolean z = true;
        switch (i) {
            case 0:
                ResponsiveUIFeature responsiveUIFeature = (ResponsiveUIFeature) this.target;
                WindowFeature windowFeature = (WindowFeature) obj;
                Objects.requireNonNull(responsiveUIFeature);
                MutableLiveData<WindowFeature> liveData = responsiveUIFeature.windowFeatureLiveData;
                // LiveData.setValue may only be called on the main thread, so other threads use
                // postValue, which hands the value to the main thread later; if several values are
                // posted before then, only the last is delivered.
                if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                    liveData.setValue(windowFeature);
                    return;
                } else {
                    liveData.postValue(windowFeature);
                    return;
                }
            case 1:
                Context context = (Context) this.target;
                // The loader built here gets, as its target, the instance created by a second
                // loader for the same class, and then has init invoked with the context wrapped as
                // a TypedArg of type Context.
                FragmentLoader fragmentLoader = new FragmentLoader((Class) obj);
                fragmentLoader.target = new FragmentLoader((Class) obj).create();
                fragmentLoader.invoke("init", new TypedArg(Context.class, context));
                return;
            // Adds one row with columns name, product_id and content, where content holds the JSON
            // form of the whole ProductInfo.
            case 2:
                ((MatrixCursor) this.target).newRow().add("name", ((ProductInfo) obj).getName()).add("product_id", ((ProductInfo) obj).getId()).add("content", JsonUtils.toJson((ProductInfo) obj));
                return;
            case 3:
                DiscoveryDialogActivity discoveryDialogActivity = (DiscoveryDialogActivity) this.target;
                EarphoneVO discoveryDevice = (EarphoneVO) obj;
                discoveryDialogActivity.connectDevice(discoveryDevice, discoveryDialogActivity.getDeviceConfig());
                return;
            case 4:
                Map map = (Map) this.target;
                EarphoneDeviceEntity earphoneDeviceEntity = (EarphoneDeviceEntity) obj;
                // The MAC address is resolved first because the two location keys below are built
                // from the resolved value, not the stored one.
                earphoneDeviceEntity.setMacAddress(EarphoneUtils.resolveHashData(earphoneDeviceEntity.getMacAddress()));
                earphoneDeviceEntity.setName(EarphoneUtils.resolveHashData(earphoneDeviceEntity.getName()));
                earphoneDeviceEntity.setCountryName(EarphoneUtils.resolveHashData(earphoneDeviceEntity.getCountryName()));
                earphoneDeviceEntity.setLocationAddress(EarphoneUtils.resolveHashData(earphoneDeviceEntity.getLocationAddress()));
                // Latitude and longitude use the same MAC with the flag true or false, giving two
                // different lookup keys.
                earphoneDeviceEntity.setLocationLatitude(EarphoneUtils.getLocationByHashData(EarphoneUtils.makeLocationHashKey(earphoneDeviceEntity.getMacAddress(), true)));
                earphoneDeviceEntity.setLocationLongitude(EarphoneUtils.getLocationByHashData(EarphoneUtils.makeLocationHashKey(earphoneDeviceEntity.getMacAddress(), false)));
                // Groups records by resolved MAC: the first record for an address creates its
                // list, and later ones with the same address are appended, so duplicates are kept.
                List list = (List) map.get(earphoneDeviceEntity.getMacAddress());
                if (list == null) {
                    list = new ArrayList();
                    map.put(earphoneDeviceEntity.getMacAddress(), list);
                }
                list.add(earphoneDeviceEntity);
                return;
            case 5:
                EarphoneDTO earphoneDTO = (EarphoneDTO) this.target;
                ConnectDevice connectDevice = (ConnectDevice) obj;
                // Sends a firmware tracking event that joins this earphone's product id, address
                // and version with the connect count, name and address from the accepted
                // ConnectDevice.
                FirmwareTrackHelperKt.trackFirmwareConnectDevices(earphoneDTO.getProductId(), earphoneDTO.getMacAddress(), EarphoneHelper.getVersion(earphoneDTO), 1, connectDevice.getConnectTimes(), connectDevice.getDeviceName(), connectDevice.getAddress());
                return;
            // Appends characters 4 and 5, a colon, then characters 6 and 7, so "abcd1230" adds
            // "12:30"; a string shorter than eight characters throws
            // StringIndexOutOfBoundsException.
            case 6:
                ((StringBuilder) this.target).append(((String) obj).charAt(4)).append(((String) obj).charAt(5)).append(':').append(((String) obj).charAt(6)).append(((String) obj).charAt(7));
                return;
            case 7:
                ControlBaseFragment controlBaseFragment = (ControlBaseFragment) this.target;
                Objects.requireNonNull(controlBaseFragment);
                // A null or empty set is only logged and nothing is applied, so the fragment keeps
                // its current values.
                HashSet hashSet = (HashSet) ((SetSavedState) obj).value;
                if (hashSet != null && !hashSet.isEmpty()) {
                    controlBaseFragment.applyValues(hashSet);
                    return;
                }
                Logger2.d("BaseZaldaRioFragment", "choose value is empty, return;");
                return;
            case 8:
                ((ControlPresenter) this.target).dispatchValue((ControlCommand) obj);
                return;
            case 9:
                final CustomEqFragment customEqFragment = (CustomEqFragment) this.target;
                SetCommandResult setCommandResult = (SetCommandResult) obj;
                Objects.requireNonNull(customEqFragment);
                Logger2.d("CustomEqFragment", "showAddEqDialog safeCloseGameSound:" + setCommandResult.getSetCommandStatus());
                // The adjust dialog opens only on status 0. The refresh below runs whatever the
                // status is, so the page matches the earphone.
                if (setCommandResult.getSetCommandStatus() == 0) {
                    customEqFragment.showEqAdjustDialog();
                }
                EarphoneRepository.getInstance().refresh(customEqFragment.macAddress);
                return;
            case 10:
                DeviceSyncHelper.syncConfig((DeviceSyncHelper) this.target, (NoiseReductionConfig.Listener) obj);
                return;
            case 11:
                ZenModeDataCache zenModeDataCache = (ZenModeDataCache) this.target;
                List<ZenModeScene> list2 = (List) obj;
                Objects.requireNonNull(zenModeDataCache);
                Logger2.i("ZenModeDataCache", "zen mode initializing, download succeed");
                for (ZenModeScene zenModeScene : list2) {
                    Logger2.i("ZenModeDataCache", "zen mode initializing, info: " + zenModeScene.toString());
                }
                // Scenes are stored before the listeners run, so onDataReady callbacks can read
                // them; the list is then read back from the cache, so a value a listener sets is
                // the one preloaded.
                zenModeDataCache.scenes = list2;
                Iterator it = zenModeDataCache.listeners.iterator();
                while (it.hasNext()) {
                    ((ZenModeDataCache.Listener) it.next()).onDataReady();
                }
                List<ZenModeScene> list3 = zenModeDataCache.scenes;
                // When get() returns null or scenes is null, no images are preloaded, but the
                // cache still leaves its initializing state below.
                Context context2 = zenModeDataCache.contextRef.get();
                if (list3 != null && context2 != null) {
                    // Preload each scene image at 300x300.
                    for (ZenModeScene zenModeScene2 : list3) {
                        // Each request keeps the original downloaded data in Glide's disk cache
                        // and applies a center crop.
                        RequestBuilder requestBuilder = (RequestBuilder) ((RequestBuilder) Glide.with(context2).load(zenModeScene2.getImgUrl()).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA)).transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop());
                        requestBuilder.preload(300, 300);
                    }
                }
                // initializing is cleared and observers are notified last, after the listeners
                // have run and the preloads have started.
                zenModeDataCache.initializing = false;
                zenModeDataCache.notifyChanged();
                return;
            case 12:
                PlayToneStateMachine.EnterFindModeState enterFindModeState = (PlayToneStateMachine.EnterFindModeState) this.target;
                SetCommandResult enterResult = (SetCommandResult) obj;
                // A result is ignored unless a find-device view model exists and the result's
                // address is non-empty and equals the state machine's address, so replies for
                // another earphone do not move this state.
                if (enterFindModeState.stateMachine.findDeviceViewModel != null && enterResult != null && !TextUtils.isEmpty(enterResult.getAddress())
                        && enterResult.getAddress().equals(enterFindModeState.stateMachine.address)) {
                    int enterStatus = enterResult.getSetCommandStatus();
                    Logger2.d("PlayToneStateMachine", "EnterFindModeState setFindMode setCommandStatus = " + enterStatus);
                    // Status 0 counts as success and any other status as failure; the second
                    // argument is always false here.
                    enterFindModeState.handleEnterFindResult(enterStatus == 0, false);
                }
                return;
            case 13:
                PlayToneStateMachine.ExitFindModeState exitFindModeState = (PlayToneStateMachine.ExitFindModeState) this.target;
                SetCommandResult exitResult = (SetCommandResult) obj;
                // Uses the same filtering as the enter state, and status 0 again maps to true for
                // handleExitFindResult.
                if (exitFindModeState.stateMachine.findDeviceViewModel != null && exitResult != null && !TextUtils.isEmpty(exitResult.getAddress())
                        && exitResult.getAddress().equals(exitFindModeState.stateMachine.address)) {
                    int exitStatus = exitResult.getSetCommandStatus();
                    Logger2.d("PlayToneStateMachine", "ExitFindModeState setFindMode setCommandStatus = " + exitStatus);
                    exitFindModeState.handleExitFindResult(exitStatus == 0);
                }
                return;
            case 14:
                FitDetectionFragment.FitDetectionCallback fitDetectionCallback = (FitDetectionFragment.FitDetectionCallback) this.target;
                SetCommandResult setCommandResult2 = (SetCommandResult) obj;
                Objects.requireNonNull(fitDetectionCallback);
                // Status 0 only logs; any other status logs the result, may show feedback, posts a
                // follow-up action and cancels the timer.
                if (setCommandResult2.getSetCommandStatus() == 0) {
                    Logger2.d("FitDetectionFragment", "doFitDetection.onChanged send success...");
                } else {
                    Logger2.e("FitDetectionFragment", "doFitDetection.onChanged send, setCommandState:" + setCommandResult2);
                    String str = null;
                    // Status 15 shows a bottom warning dialog that cannot be cancelled; a detached
                    // fragment returns early, skipping both the posted action and the timer
                    // cancel.
                    if (setCommandResult2.getSetCommandStatus() == 15) {
                        if (!fitDetectionCallback.this$0.isAttached()) {
                            Logger2.e("FitDetectionFragment", "doFitDetection show failed. context is null");
                            return;
                        }
                        AdaptiveAlertDialogBuilder adaptiveAlertDialogBuilder = new AdaptiveAlertDialogBuilder(fitDetectionCallback.this$0.getActivityContext(), R.style.COUIAlertDialog_BottomWarning);
                        adaptiveAlertDialogBuilder.readStyleAttributes();
                        adaptiveAlertDialogBuilder.setTitleRes(R.string.melody_ui_voice_enhancing_multi_device_interrupt_tips);
                        adaptiveAlertDialogBuilder.setNeutralButtonRes(R.string.melody_ui_got_it, null);
                        adaptiveAlertDialogBuilder.setCancelable(false);
                        adaptiveAlertDialogBuilder.show();
                    } else if (setCommandResult2.getSetCommandStatus() == 16) {
                        // Status 16 builds a message with the argument 20; every other failure
                        // status leaves str null.
                        str = fitDetectionCallback.this$0.getString(R.string.melody_ui_notify_new_ear, "20");
                    }
                    // Posts an action carrying the callback, str and 20 to the main-thread
                    // executor, then cancels the fragment's timer.
                    Executor executor = ThreadPools.MainAndSerialExecutors.mainThreadExecutor;
                    executor.execute(new androidx.window.layout.DeferredPayloadAction(fitDetectionCallback, str, 20));
                    fitDetectionCallback.this$0.timer.cancel();
                }
                return;
            case 15:
                DeviceFunctionViewModel deviceFunctionViewModel = (DeviceFunctionViewModel) this.target;
                Objects.requireNonNull(deviceFunctionViewModel);
                // Parses the file into GuideData, then replaces string references in every page's
                // title, intro and links using the strings loaded for that data.
                GuideData guideData = (GuideData) ZipConfigUtils.parseConfig((File) obj, GuideData.class);
                Map<String, String> loadStrings = ZipConfigUtils.loadStrings(guideData);
                for (GuideContent guideContent : guideData.getPages()) {
                    guideContent.setTitle(ZipConfigUtils.resolveStringRef(guideContent.getTitle(), loadStrings));
                    guideContent.setIntro(ZipConfigUtils.resolveStringRef(guideContent.getIntro(), loadStrings));
                    List<String> links = guideContent.getLinks();
                    // Null or empty link lists are left as they are; otherwise a new list of
                    // resolved links replaces the old one in the same order.
                    if (links != null && !links.isEmpty()) {
                        guideContent.setLinks((List) links.stream().map(link -> ZipConfigUtils.resolveStringRef(link, loadStrings)).collect(Collectors.toList()));
                    }
                }
                // The data goes to functionData only after every page has been rewritten.
                deviceFunctionViewModel.functionData.dispatchValue(guideData);
                return;
            case 16:
                HearingEnhancementDetectCompleteFragment detectCompleteFragment = (HearingEnhancementDetectCompleteFragment) this.target;
                Integer audioSessionId = (Integer) obj;
                Objects.requireNonNull(detectCompleteFragment);
                // Unboxing throws NullPointerException if the session id is null.
                int intValue = audioSessionId;
                try {
                    Visualizer visualizer = detectCompleteFragment.visualizer;
                    // An existing visualizer is disabled and released before a new one is made,
                    // which frees its native resources.
                    if (visualizer != null) {
                        visualizer.setEnabled(false);
                        detectCompleteFragment.visualizer.release();
                        detectCompleteFragment.visualizer = null;
                    }
                    detectCompleteFragment.visualizer = new Visualizer(intValue);
                    // Index 1 of getCaptureSizeRange is the largest supported capture size, and
                    // the capture rate is a quarter of the maximum; both waveform and FFT data are
                    // requested.
                    detectCompleteFragment.visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
                    detectCompleteFragment.visualizer.setDataCaptureListener(new FftDataListener(detectCompleteFragment), Visualizer.getMaxCaptureRate() / 4, true, true);
                    detectCompleteFragment.visualizer.setEnabled(true);
                } catch (Exception e) {
                    Logger2.e("HearingEnhancementDetectCompleteFragment", "initVisualizer throws Exception: " + e);
                }
                // mAuditionPlaying is set only after start has been called.
                detectCompleteFragment.mediaPlayer.start();
                detectCompleteFragment.mAuditionPlaying = true;
                return;
            case 17:
                HearingEnhancementDetectingFragment detectingFragment = (HearingEnhancementDetectingFragment) this.target;
                Optional optional = (Optional) obj;
                Objects.requireNonNull(detectingFragment);
                // The default analysis image is shown when no config is present or the config has
                // no hearing enhancement resource; otherwise that resource is loaded, with the
                // default id passed along.
                if (optional.isPresent()) {
                    DeviceResourceConfig resourceConfig = (DeviceResourceConfig) optional.get();
                    MelodyResourceDO hearingEnhancementRes = resourceConfig.getHearingEnhancementRes();
                    if (hearingEnhancementRes != null) {
                        detectingFragment.budsImageView.loadResource(hearingEnhancementRes, resourceConfig,
                                R.drawable.melody_ui_hearing_enhancement_analysis_default);
                    } else {
                        detectingFragment.budsImageView.setImageResource(R.drawable.melody_ui_hearing_enhancement_analysis_default);
                    }
                } else {
                    detectingFragment.budsImageView.setImageResource(R.drawable.melody_ui_hearing_enhancement_analysis_default);
                }
                return;
            default:
                // Runs for every actionId outside 0 to 17, for example 18.
                HearingEnhancementPrepareDetectFragmentV2 hearingEnhancementPrepareDetectFragmentV2 = (HearingEnhancementPrepareDetectFragmentV2) this.target;
                SetCommandResult setCommandResult3 = (SetCommandResult) obj;
                Objects.requireNonNull(hearingEnhancementPrepareDetectFragmentV2);
                if (setCommandResult3.getSetCommandStatus() == 0) {
                    Logger2.d("HearingEnhancementPrepareDetectFragmentV2", "startHearingEnhancementDetection send success...");
                    // clickable is restored on both the success and the failure path.
                    hearingEnhancementPrepareDetectFragmentV2.clickable = true;
                    ((HearingEnhancementActivity) hearingEnhancementPrepareDetectFragmentV2.activity).startDetecting();
                    return;
                }
                Logger2.e("HearingEnhancementPrepareDetectFragmentV2", "startHearingEnhancementDetection send fail, setCommandState:" + setCommandResult3);
                hearingEnhancementPrepareDetectFragmentV2.clickable = true;
                int setCommandStatus = setCommandResult3.getSetCommandStatus();
                // Statuses 8 and 9 share the audio output interruption dialog, 15 shows the
                // multi-device tip, 16 shows the message built with 20, and any other failure
                // shows nothing.
                if (setCommandStatus != 8 && setCommandStatus != 9) {
                    z = false;
                }
                if (z) {
                    hearingEnhancementPrepareDetectFragmentV2.showDialog(hearingEnhancementPrepareDetectFragmentV2.getString(R.string.melody_ui_hearing_enhancement_audio_output_interrupt_tips));
                    return;
                } else if (setCommandStatus == 15) {
                    hearingEnhancementPrepareDetectFragmentV2.showDialog(hearingEnhancementPrepareDetectFragmentV2.getString(R.string.melody_ui_voice_enhancing_multi_device_interrupt_tips));
                    return;
                } else if (setCommandStatus == 16) {
                    hearingEnhancementPrepareDetectFragmentV2.showDialog(hearingEnhancementPrepareDetectFragmentV2.getString(R.string.melody_ui_notify_new_ear, "20"));
                    return;
                } else {
                    return;
                }
        }
    }
}
