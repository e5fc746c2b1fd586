/*
 * Carries a target object, an int and a kind as one Runnable, so seven unrelated int-valued steps
 * share a single class. run() chooses the step by kind, casts the target to the class that step
 * needs and applies the int to it. The steps cover the page indicator's position, the end of a
 * GATT connection attempt, a failed noise-reduction set, a resource item's download start and
 * finish, the hearing test's detecting status and a crop view's focus box. Instances share no
 * state; each run touches only its own target and what that target reaches.
 */
package com.garberex.appcompat.indicator;

import app.executor.ThreadPools;

import com.ixlalor.twspods.R;
import com.oplus.melody.ui.widget.MelodyCropImageView;

import java.util.concurrent.Executor;

import app.utils.AppContext;
import app.utils.Logger;

import zenmode.ZenResourceType;

import oe.ResourceAdapter;
import oe.ResourceItem;

import toast.ToastUtils;

import app.utils.Logger2;

import app.task.TaskRunnable;

import app.hearing2.HearingEnhancementDetectingFragment;

import app.bluetooth.gatt.GattConnection;
import app.bluetooth.gatt.GattDevice;

import app.noisereduction.NoiseReductionController;

public final class DeferredIntAction implements Runnable {
    // g selects the action to run, i is its target and h its int argument
    public final int g;
    public final Object i;
    public final int h;

    /**
     * The parameters arrive as target, value, kind, in a different order from the fields. Passing
     * value and kind the other way round picks the wrong branch, and that branch's cast of the
     * target then throws ClassCastException.
     */
    public DeferredIntAction(Object target, int value, int kind) {
        this.g = kind;
        this.i = target;
        this.h = value;
    }

    @Override
    public final void run() {
        // Any kind outside 0 to 5 falls to the default branch, which casts the target to
        // MelodyCropImageView.
        switch (this.g) {
            case 0:
                COUIPageIndicator indicator = (COUIPageIndicator) this.i;
                int position = this.h;
                float l0 = COUIPageIndicator.l0;
                // The int is passed on as the indicator's current position; nothing else changes
                // here.
                indicator.setCurrentPosition(position);
                return;
            case 1:
                GattConnection.Callback gattCallback = (GattConnection.Callback) this.i;
                int status = this.h;
                // outer is the GattConnection that owns this callback, and every later step of
                // this case goes through it.
                GattConnection gattConnection = gattCallback.outer;
                // Status 0 counts as success; any other value reports a failed connection.
                if (status == 0) {
                    // connected is set before any call below, so each of them already finds this
                    // connection marked as up.
                    gattConnection.connected = true;
                    // The cost is wall-clock time since connectStartTime, e.g. a start at 10000
                    // and a current time of 10350 logs 350ms.
                    String className = "onDescriptorWrite, connectCostTime = " + (System.currentTimeMillis() - gattConnection.connectStartTime) + "ms, " + gattConnection;
                    Logger2.info("m_bt_le.GattConnection", className);

                    // The connected flag is set before onGattConnected so the device already reads
                    // as connected when service discovery starts.
                    GattDevice.Callback connectionCallback = (GattDevice.Callback) gattConnection.deviceCallback;
                    connectionCallback.outer.mIsConnected = true;
                    Logger2.debug("m_bt_le.GattDevice", "ui display onConnected, real connected, " + connectionCallback.outer);
                    GattDevice gattDevice = connectionCallback.outer;
                    // The device gets onConnected with its own stored connection and options
                    // first, then discovers services, and the connection's own onConnected runs
                    // last.
                    gattDevice.onConnected(gattDevice.mGattConnection, gattDevice.connectOptions);
                    connectionCallback.outer.discoverServices();
                    gattConnection.onConnected();
                } else {
                    // On failure connected keeps whatever value it had, and only onConnectFailed
                    // runs.
                    gattConnection.onConnectFailed();
                }
                return;
            case 2:
                NoiseReductionController.NoiseReductionCallback noiseReductionCallback = (NoiseReductionController.NoiseReductionCallback) this.i;
                int errorCode = this.h;
                // The mode list is reapplied from the device before the toast, so the shown mode
                // goes back to the device's current state after a failure.
                if (NoiseReductionController.getDevice(noiseReductionCallback.controller) != null) {
                    NoiseReductionController controller = noiseReductionCallback.controller;
                    NoiseReductionController.applyState(controller, NoiseReductionController.getCurrentState(controller), NoiseReductionController.getDevice(noiseReductionCallback.controller).getNoiseReductionModeList(), NoiseReductionController.getDevice(noiseReductionCallback.controller).getSupportNoiseReductionInfo(), NoiseReductionController.getDevice(noiseReductionCallback.controller).getCurrentNoiseReductionModeIndex());
                }
                // Error code 14 gets its own message asking the user to wear the earphones; every
                // other code shows the generic failure.
                if (errorCode == 14) {
                    ToastUtils.show(noiseReductionCallback.controller.mContext, R.string.melody_ui_detail_main_need_wear_earphone);
                } else {
                    ToastUtils.show(noiseReductionCallback.controller.mContext, R.string.melody_ui_detail_main_set_noise_reduction_failed);
                }
                return;
            case 3:
                ResourceAdapter resourceAdapter = (ResourceAdapter) this.i;
                int itemPosition = this.h;
                // get throws IndexOutOfBoundsException for a position outside the adapter's
                // current list.
                ResourceItem resourceItem = resourceAdapter.items.get(itemPosition);
                // Downloads for items already marked downloaded are not queued again; both the MP3
                // and the BIN resource go onto the same serial executor, so they run one after the
                // other.
                if (!resourceItem.downloaded) {
                    String mp3ResId = resourceItem.resource.mResId;
                    ZenResourceType audioType = ZenResourceType.AUDIO;
                    int cpuCount = ThreadPools.cpuCount;
                    Executor executor = ThreadPools.MainAndSerialExecutors.serialExecutor;
                    // The two tasks share the resource id and the third argument and differ only
                    // in type, with AUDIO queued before RESOURCE.
                    executor.execute(new TaskRunnable(mp3ResId, audioType, 18));
                    String binResId = resourceItem.resource.mResId;
                    ZenResourceType binAudioType = ZenResourceType.RESOURCE;
                    executor.execute(new TaskRunnable(binResId, binAudioType, 18));
                    // pending is cleared and the row redrawn right after queueing, without waiting
                    // for either task.
                    resourceItem.pending = false;
                    resourceAdapter.notifyItemChanged(itemPosition);
                    ToastUtils.show(AppContext.context, R.string.melody_ui_no_network_need_check);
                }
                return;
            case 4:
                ResourceAdapter.ItemListener itemListener = (ResourceAdapter.ItemListener) this.i;
                int changedPosition = this.h;
                // this$0 is the adapter that owns the listener, so the item comes from that
                // adapter's list.
                ResourceItem changedItem = itemListener.this$0.items.get(changedPosition);
                changedItem.pending = false;
                // Only the first change for an item marks it downloaded and refreshes it; pending
                // is cleared every time.
                if (!changedItem.downloaded) {
                    // Setting downloaded here also keeps case 3 from queueing this item's
                    // downloads again.
                    changedItem.downloaded = true;
                    ResourceAdapter adapter = itemListener.this$0;
                    // A pending refresh is used once and cleared, and the item is then updated
                    // instead of only redrawn.
                    if (adapter.refreshPending) {
                        adapter.refreshPending = false;
                        adapter.updateItem(changedPosition);
                    } else {
                        adapter.notifyItemChanged(changedPosition);
                    }
                }
                return;
            case 5:
                HearingEnhancementDetectingFragment hearingEnhancementDetectingFragment = (HearingEnhancementDetectingFragment) this.i;
                int detectingStatus = this.h;
                int defaultStatus = HearingEnhancementDetectingFragment.DEFAULT_STATUS;
                // The status goes to the fragment unchanged; the fragment decides what each value
                // means.
                hearingEnhancementDetectingFragment.dealHearingDetectingStatus(detectingStatus);
                return;
            default:
                MelodyCropImageView melodyCropImageView = (MelodyCropImageView) this.i;
                int viewHeight = this.h;
                // focusHeight is read before any change, so the check below compares the current
                // box with the button.
                int focusHeight = melodyCropImageView.focusHeight;
                // The focus box is centred, so its bottom edge is half the spare height plus its
                // own height, e.g. view 1000 and focus 600 give 200 + 600 = 800.
                float focusBottom = ((viewHeight - focusHeight) / 2.0f) + focusHeight;
                float rotateButtonY = melodyCropImageView.rotateButton.getY();

                Logger.debug("MelodyCropImageView", "onSizeChanged focusBottom:" + focusBottom + " rotateBtnY:" + rotateButtonY);
                // When the rotate button sits above that bottom edge, the box is shrunk to stay
                // above it, e.g. view 1000 and button at 900 give 1000 - 200 = 800, and the width
                // keeps the ratio.
                if (rotateButtonY > 0.0f && focusBottom > rotateButtonY) {
                    // The int cast drops any fraction, e.g. 799.6 becomes 799.
                    melodyCropImageView.focusHeight = (int) (viewHeight - ((viewHeight - rotateButtonY) * 2.0f));
                    // Width follows the new height times ratio, e.g. height 800 and ratio 0.75
                    // give 600.
                    melodyCropImageView.focusWidth = (int) (melodyCropImageView.focusHeight * melodyCropImageView.ratio);
                }
                StringBuilder message = new StringBuilder();
                message.append("onSizeChanged post mFocusWidth:");
                message.append(melodyCropImageView.focusWidth);
                message.append(" mFocusHeight:");
                message.append(melodyCropImageView.focusHeight);
                Logger.debug("MelodyCropImageView", message.toString());
                // Set before updateFocus so the recomputed size is applied.
                melodyCropImageView.pendingFocus = true;
                melodyCropImageView.updateFocus();
                return;
        }
    }
}
