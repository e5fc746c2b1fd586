/*
 * Routes one Consumer callback to one of twelve handlers, chosen by the integer given at
 * construction. Each case casts both the stored target and the accepted value to the types that
 * case expects, so a dispatcher works only when its caseId matches its target and its event type.
 * Several cases check a SetCommandResult status, where 0 leads to the success path. Some cases
 * move work onto a main-thread executor or a view handler rather than running it in accept. Case 0
 * connects BluetoothMessageHandler to BluetoothReceiveEvent, and the rest act on device-sync,
 * detail, noise-reduction and hearing-enhancement screens.
 */
package bluetooth.bridge;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.oplus.melody.alive.component.health.module.HealthCallbackDispatcher;
import com.oplus.melody.btsdk.manager.notify.BluetoothReceiveData;
import com.oplus.melody.btsdk.protocol.commands.triangle.RelatedDeviceInfo;
import com.oplus.melody.component.discovery.DiscoveryResultFunction;
import com.oplus.melody.model.repository.earphone.SetCommandResult;
import com.oplus.melody.ui.component.detail.opsreduction.buttonseekbar.NoiseReductionButtonSeekBarView;
import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementActivity;
import com.oplus.melody.ui.component.hearingenhance.widget.EvneLixView;

import util.CollectionUtils;
import app.config2.ProductInfo;
import app.config2.ValueWrapper;
import app.detail3.DetailMainFragment;
import app.event.BluetoothReceiveEvent;
import app.executor.ThreadPools;
import app.hearing2.DetectionStartAction;
import app.hearing2.EarScanFragmentV2;
import app.hearing2.HearingEnhancementDetectCompleteFragment;
import app.hearing2.HearingEnhancementDetectingFragment;
import app.hearing2.HearingEnhancementDetectingFragment2;
import app.hearing2.HearingEnhancementListFragment;
import app.hearing2.HearingEnhancementPrepareDetectFragment;
import app.hearing2.HearingEnhancementViewModel;
import app.hearing2.ResultCallback;
import app.helper.ToastUtils;
import app.melody.equalizer.MainThreadTask;
import app.noisereduction.NoiseModeItem;
import app.noisereduction.NoiseReductionItem;
import app.noisereduction.NoiseReductionUtils;
import app.task.TaskRunnable;
import mydevice.agent.MyDeviceInterfaceAgent;
import app.triangle.sync.TriangleDeviceManager;
import app.ui.handler.ActionRunnable;
import app.utils.AppContext;
import app.utils.Logger2;
import app.widget.NoiseReductionConfig;
import activity.BaseActivity;
import kotlin.jvm.internal.Intrinsics;
import value.IntegerValue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

/* Runs the callback selected by caseId against the target object. */
public final class CallbackDispatcher implements Consumer {
    /**
     * Cases 0 to 11 are matched explicitly, and any other value falls to the default branch, which
     * treats the target as a HearingEnhancementPrepareDetectFragment.
     */
    public final int caseId;
    public final Object target;

    public CallbackDispatcher(Object obj, int i2) {
        this.caseId = i2;
        this.target = obj;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        Fragment fragment;
        switch (this.caseId) {
            // Unwraps the event's value into the handler's receiveData, which then reaches clients
            // subscribed with code 8001.
            case 0: {
                BluetoothMessageHandler handler = (BluetoothMessageHandler) this.target;
                ValueWrapper event = (BluetoothReceiveEvent) obj;
                handler.receiveData.update((BluetoothReceiveData) event.value);
                return;
            }
            case 1: {
                TriangleDeviceManager manager = (TriangleDeviceManager) this.target;
                List<String> headsets = (List<String>) obj;
                MyDeviceInterfaceAgent syncInfo = manager.agent;
                String hostAddress = syncInfo.defaultAddress;
                List devices = syncInfo.relatedDevices;
                // All four checks must pass: a non-empty host address, a non-null device list, and
                // a non-null, non-empty headset list. The related-device info is built once and
                // the same object is sent to each headset, so headsets ["A","B"] give two sends.
                if (!TextUtils.isEmpty(hostAddress) && devices != null && headsets != null && headsets.size() != 0) {
                    RelatedDeviceInfo info = manager.buildRelatedDeviceInfo(hostAddress, 1, devices);
                    Logger2.debug("SyncExecutor", "syncRelatedDeviceInfo devices size:" + devices.size() + "  headsets size:" + headsets.size());
                    for (String address : headsets) {
                        app.common.ToastUtils.sendRelatedDeviceInfo(AppContext.context, address, info);
                    }
                } else {
                    // Logs which check failed instead of sending anything.
                    Logger2.debug("SyncExecutor", "syncRelatedDeviceInfo hostAddress empty:" + TextUtils.isEmpty(hostAddress)
                            + " devices == null:" + (devices == null)
                            + " headsets:" + (headsets != null ? Integer.valueOf(headsets.size()) : "null") + " return");
                }
                return;
            }
            case 2: {
                BaseActivity baseActivity = (BaseActivity) this.target;
                ValueWrapper wrapper = (IntegerValue) obj;
                // The wrapped value is cast straight to Integer, so a null value passes null to
                // onNetworkChanged.
                baseActivity.onNetworkChanged((Integer) wrapper.value);
                return;
            }
            case 3:
                DetailMainFragment detailMainFragment = (DetailMainFragment) this.target;
                int i2 = DetailMainFragment.DEFAULT_CODE;
                // The panel opens only while the fragment is attached to an activity and the view
                // model reports state 0; any other case does nothing.
                if (detailMainFragment.getActivity() != null && detailMainFragment.mViewModel.getState() == 0) {
                    Logger2.debug("DetailMainFragment", "showEntranceFragment from DetailMainFragment");
                    detailMainFragment.mPanelController.showEntranceFragment(detailMainFragment.getActivity().getSupportFragmentManager(), detailMainFragment.mViewModel.colorId, detailMainFragment.mViewModel.productId, detailMainFragment.mViewModel.address, detailMainFragment.mViewModel.deviceName, 1);
                    return;
                }
                return;
            case 4:
                NoiseReductionItem noiseReductionItem = (NoiseReductionItem) this.target;
                NoiseReductionConfig.SelectionResult result = (NoiseReductionConfig.SelectionResult) obj;
                // The tag must equal "NoiseReductionSelectItem" joined to this item's string form.
                // This lets several items listen to the same result while only the matching one
                // reacts.
                if (Intrinsics.areEqual("NoiseReductionSelectItem" + noiseReductionItem, result.tag)) {
                    Fragment fragment2 = result.fragment;
                    String str = result.title;
                    noiseReductionItem.updateSelection(noiseReductionItem.itemId, str, noiseReductionItem.itemKey);
                    for (ProductInfo.NoiseReductionMode noiseReductionMode : noiseReductionItem.parentMode.getChildrenMode()) {
                        // Stops at the first child mode whose title matches the chosen title, so
                        // the listener is called at most once.
                        if (TextUtils.equals(str, NoiseReductionUtils.getModeTitle(noiseReductionItem.context, Integer.valueOf(noiseReductionMode.getModeType())))) {
                            NoiseModeItem.OnModeClickListener onModeClickListener = noiseReductionItem.getListener();
                            if (onModeClickListener != null) {
                                onModeClickListener.onClick(noiseReductionItem, noiseReductionMode);
                            }
                            break;
                        }
                    }
                    if (fragment2 != null) {
                        fragment = fragment2.getParentFragment();
                    } else {
                        fragment = null;
                    }
                    com.garberex.appcompat.panel.e eVar = null;
                    // The panel is dismissed only when the result fragment's parent is that panel
                    // type; otherwise the selection stays applied and nothing closes.
                    if (fragment instanceof com.garberex.appcompat.panel.e) {
                        eVar = (com.garberex.appcompat.panel.e) fragment;
                    }
                    if (eVar != null) {
                        eVar.dismiss();
                        return;
                    }
                    return;
                }
                return;
            case 5: {
                NoiseReductionButtonSeekBarView seekBarView = (NoiseReductionButtonSeekBarView) this.target;
                SetCommandResult commandResult = (SetCommandResult) obj;
                // Reacts only to a non-zero status, a failure, for this view's own earphone
                // address, and only while the view has a context. The follow-up runs later on the
                // view's handler rather than inside accept.
                if (seekBarView.getContext() != null && commandResult != null && !TextUtils.isEmpty(commandResult.getAddress())
                        && commandResult.getAddress().equals(seekBarView.mEarphone.getMacAddress()) && commandResult.getSetCommandStatus() != 0) {
                    seekBarView.mHandler.post(new ActionRunnable(seekBarView, 1));
                }
                return;
            }
            case 6: {
                EarScanFragmentV2 earScanFragment = (EarScanFragmentV2) this.target;
                SetCommandResult commandResult = (SetCommandResult) obj;
                // Status 0 means the ear scan stopped, and only then does detection start.
                if (commandResult.getSetCommandStatus() == 0) {
                    Logger2.debug("EarScanFragmentV2", "stopEarScan success\uff0cstartHearingEnhancementDetection");
                    HearingEnhancementViewModel viewModel = earScanFragment.mViewModel;
                    CompletableFuture future = viewModel.startHearingEnhancementDetection(viewModel.earAddress, 1);
                    if (future != null) {
                        DetectionStartAction action = new DetectionStartAction(earScanFragment);
                        HealthCallbackDispatcher consumer = new HealthCallbackDispatcher(action, 16);
                        // The success step runs on the main-thread executor, and the exceptionally
                        // stage handles a failure of either the detection future or that step.
                        CompletableFuture chained = future.thenAcceptAsync(consumer, ThreadPools.MainAndSerialExecutors.mainThreadExecutor);
                        if (chained != null) {
                            chained.exceptionally(new DiscoveryResultFunction(earScanFragment, 8));
                        }
                    }
                } else {
                    Logger2.error("EarScanFragmentV2", "stopEarScan send, setCommandState:" + commandResult);
                }
                return;
            }
            case 7: {
                ResultCallback resultCallback = (ResultCallback) this.target;
                Integer value = (Integer) obj;
                // Moves the result onto the main-thread executor instead of running the callback
                // on the caller's thread.
                ThreadPools.MainAndSerialExecutors.mainThreadExecutor.execute(new TaskRunnable(resultCallback, value, 20));
                return;
            }
            case 8: {
                HearingEnhancementDetectCompleteFragment completeFragment = (HearingEnhancementDetectCompleteFragment) this.target;
                List list = (List) obj;
                // A null or empty list leaves the earlier data untouched. Clearing and refilling
                // keeps the same list instance for any code that already holds it.
                if (!CollectionUtils.isEmpty(list)) {
                    if (completeFragment.detectionListData == null) {
                        completeFragment.detectionListData = new ArrayList<>();
                    }
                    completeFragment.detectionListData.clear();
                    completeFragment.detectionListData.addAll(list);
                }
                return;
            }
            case 9: {
                HearingEnhancementDetectingFragment detectingFragment = (HearingEnhancementDetectingFragment) this.target;
                SetCommandResult commandResult = (SetCommandResult) obj;
                // The wave animation starts only on status 0 and only if the view exists.
                if (commandResult.getSetCommandStatus() == 0) {
                    Logger2.debug("HearingEnhancementDetectingFragment", "switchCurrentNodeEnhancementInfo send success...");
                    EvneLixView evneLixView = detectingFragment.evneLixView;
                    if (evneLixView != null) {
                        evneLixView.startWaveAnimation();
                    }
                } else {
                    Logger2.warn("HearingEnhancementDetectingFragment", "switchCurrentNodeEnhancementInfo send, setCommandState:" + commandResult);
                }
                return;
            }
            case 10: {
                HearingEnhancementDetectingFragment2 detectingFragment = (HearingEnhancementDetectingFragment2) this.target;
                SetCommandResult commandResult = (SetCommandResult) obj;
                if (commandResult.getSetCommandStatus() == 0) {
                    Logger2.debug("HearingEnhancementDetectingFragmentV2", "clickPrev pauseCurrentNode success.");
                    // The next step is posted 50 ms later through the fragment's handler, not run
                    // at once.
                    detectingFragment.handler.postDelayed(new MainThreadTask(detectingFragment, 10), 50L);
                } else {
                    Logger2.warn("HearingEnhancementDetectingFragmentV2", "clickPrev pauseCurrentNode failed, setCommandState:" + commandResult);
                }
                return;
            }
            case 11: {
                HearingEnhancementListFragment listFragment = (HearingEnhancementListFragment) this.target;
                Integer count = (Integer) obj;
                // The toolbar and list are refreshed only while the adapter still has items, and
                // edit mode is left first. The count is logged in every case.
                if (listFragment.adapter.getDataItemCount() > 0) {
                    if (listFragment.isEditMode()) {
                        listFragment.toggleEditMode();
                    }
                    listFragment.refreshToolbar(false);
                    listFragment.adapter.notifyDataSetChanged();
                }
                Logger2.debug("HearingEnhancementListFragment", "deleteCurrentCheck, success num: " + count);
                return;
            }
            default: {
                // The fragment's activity is cast to HearingEnhancementActivity to open the
                // detecting page.
                HearingEnhancementPrepareDetectFragment prepareFragment = (HearingEnhancementPrepareDetectFragment) this.target;
                SetCommandResult commandResult = (SetCommandResult) obj;
                if (commandResult.getSetCommandStatus() == 0) {
                    Logger2.debug("HearingEnhancementPrepareDetectFragment", "startHearingEnhancementDetection send success...");
                    // clickable is set back on both success and failure, so the start button
                    // works again once a reply arrived.
                    prepareFragment.clickable = true;
                    ((HearingEnhancementActivity) prepareFragment.activity).showDetectingPage();
                } else {
                    Logger2.error("HearingEnhancementPrepareDetectFragment", "startHearingEnhancementDetection send fail, setCommandState:" + commandResult);
                    prepareFragment.clickable = true;
                    // The non-zero status is passed on to pick the interruption tip.
                    prepareFragment.showInterruptTips(commandResult.getSetCommandStatus());
                }
                return;
            }
        }
    }
}
