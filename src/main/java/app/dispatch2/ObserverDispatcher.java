/*
 * Routes LiveData updates to many different owners through one Observer class. Each instance pairs
 * a target with an int kind, and onChanged casts both the target and the value to the types that
 * kind expects. A kind paired with the wrong target fails with ClassCastException at the first
 * update, and an unknown kind throws IllegalStateException. LiveData delivers on the main thread,
 * so the branches touch views and fields directly. Case 6 alone hands its work to an IO executor.
 */
package app.dispatch2;

import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Observer;

import com.oplus.melody.model.repository.earphone.EarphoneDTO;

import app.detail.ControlCommand;
import app.detail3.DetailMainFragment;
import app.finddevice.EarStatusListener;
import app.finddevice.FindDeviceFragment;
import app.finddevice.FindDeviceInfo;
import app.model.banner.DeviceResourceConfig;
import app.playtone.PlayToneStateMachine;
import app.status.EarphoneStatusVO;
import app.ui.controls.ControlsPreferenceItem;
import app.zaldario.NeckZaldaRioFragment;
import app.zaldario.ZaldaRioFragment;
import ui.detail.DetailDataObserver;

/**
 * LiveData observer shared by several screens and repositories; kind selects what a new value
 * does to target.
 */
public final class ObserverDispatcher implements Observer {
    public final Object target;
    public final int kind;

    public ObserverDispatcher(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onChanged(Object value) {
        switch (kind) {
            case 2:
                // The LE audio repository's Bluetooth reports: no code shows which report completes
                // its pending mode change, so they pass and that change ends by its timeout.
                return;
            case 4: {
                // The game sound repository: the earphone's answer to a set command completes the
                // request waiting under its address and command ("address_1059"); its game sound
                // report is published for the address.
                Object data = value == null ? null : ((bluetooth.bridge.BluetoothReceiveDto<?>) value).getData();
                // Only a DeviceInfo carrying the game sound event id is published; other events
                // with DeviceInfo data are ignored.
                if (data instanceof com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo
                        && ((bluetooth.bridge.BluetoothReceiveDto<?>) value).getEventId() == com.oplus.melody.btsdk.multidevice.HeadsetCoreService.EVENT_ID_BT_GAME_SOUND) {
                    com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo info = (com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo) data;
                    ((repository.gamesound.LocalGameSoundRepository) target).getOrCreateGameSoundInfo(info.getDeviceAddress()).dispatchValue(info.getGameSoundInfo());
                }
                // This check runs independently of the DeviceInfo test above rather than as its
                // else branch.
                if (data instanceof com.oplus.melody.btsdk.spp.common.parcel.SetCommandStateInfo) {
                    com.oplus.melody.btsdk.spp.common.parcel.SetCommandStateInfo info = (com.oplus.melody.btsdk.spp.common.parcel.SetCommandStateInfo) data;
                    // remove, rather than get, ensures each pending future is completed at most
                    // once. The command is masked to its low 15 bits, so 32768 + 1059 and 1059
                    // find the same key.
                    java.util.concurrent.CompletableFuture<com.oplus.melody.model.repository.earphone.SetCommandResult> future =
                            ((repository.gamesound.LocalGameSoundRepository) target).setTypeEnableFutures.remove(info.getAddress() + "_" + (info.mResponseCommand & 32767));
                    // When no future waits under that key, the answer is dropped.
                    if (future != null) {
                        com.oplus.melody.model.repository.earphone.SetCommandResult result = new com.oplus.melody.model.repository.earphone.SetCommandResult();
                        result.setAddress(info.getAddress());
                        result.setSetCommandStatus(info.getSetStatus());
                        future.complete(result);
                    }
                }
                return;
            }
            case 6:
                // The triangle repository refreshes the account-bound devices once Bluetooth is on.
                if (Boolean.TRUE.equals(value)) {
                    // FragmentTask kind 1 runs on the IO pool, off the thread that delivers this
                    // update.
                    app.executor.ThreadPools.IoExecutorHolder.executor.execute(
                            new app.mydevice.repository.FragmentTask((app.mydevice.repository.TriangleMyDeviceRepositoryImpl) target, 1));
                }
                return;
            case 7: {
                // The selected control action picks the left and right animations of that type.
                ZaldaRioFragment fragment = (ZaldaRioFragment) target;
                // The value is the action number, and both sides look up that action under the
                // store's root path.
                int action = (Integer) value;
                DeviceResourceConfig store = fragment.resourceStore;
                // Without a resource store nothing changes. The static images hide only when
                // bindResources reports success for the pair.
                if (store != null && fragment.bindResources(
                        fragment.findResource(fragment.leftResources, store.getRootPath(), action),
                        fragment.findResource(fragment.rightResources, store.getRootPath(), action))) {
                    fragment.leftImage.setVisibility(View.GONE);
                    fragment.rightImage.setVisibility(View.GONE);
                }
                return;
            }
            case 8: {
                // The downloaded control resources replace the static image once one of them shows.
                NeckZaldaRioFragment fragment = (NeckZaldaRioFragment) target;
                DeviceResourceConfig config = (DeviceResourceConfig) value;
                // The config is stored before the null check. A null config therefore clears the
                // kept config but leaves resourceList and the image as they were.
                fragment.controlSourceInfo = config;
                if (config == null) {
                    return;
                }
                fragment.resourceList = config.getLottieRes();
                // The lookup uses the fragment's current resourceType. If showResource fails, the
                // static image stays visible.
                if (fragment.showResource(fragment.findResource(fragment.resourceList, config.getRootPath(), fragment.resourceType))) {
                    fragment.controlImageView.setVisibility(View.GONE);
                }
                return;
            }
            case 10: {
                // The detail page's menu depends on whether the device is connected, so it is
                // rebuilt when that changes.
                DetailMainFragment fragment = (DetailMainFragment) target;
                EarphoneDTO earphone = (EarphoneDTO) value;
                // A null record counts as disconnected, and only state 2 counts as connected.
                boolean connected = earphone != null && earphone.getConnectionState() == 2;
                // Repeated states don't rebuild the menu. Starting from mIsConnected false, states
                // 2, 2, 0 rebuild it only on the first 2 and on the 0.
                if (connected != fragment.mIsConnected) {
                    fragment.mIsConnected = connected;
                    fragment.updateOptionsMenu();
                }
                if (connected) {
                    if (TextUtils.isEmpty(fragment.mViewModel.productId)) {
                        // The page opened before the earphone was known: its product comes with the link.
                        fragment.mViewModel.setDeviceAddress(fragment.mAddress);
                    }
                    // This runs on every connected update, not only on the first one.
                    fragment.checkShowObveToGuide();
                }
                return;
            }
            case 13: {
                EarphoneDTO earphone = (EarphoneDTO) value;
                // A null record is skipped here rather than treated as disconnected, unlike case
                // 10.
                if (earphone != null) {
                    ControlsPreferenceItem.notifyEarphoneDataChanged((ControlsPreferenceItem) target, earphone.getConnectionState());
                }
                return;
            }
            case 16:
                // The source is passed on unchanged, null included.
                DetailDataObserver.dispatchSourceChanged((DetailDataObserver) target, (ControlCommand) value);
                return;
            case 23:
                // The ear check closes once the earphone is no longer connected (state 2).
                if ((Integer) value != 2) {
                    ((app.earphone2.EarCheckDialog) target).dismiss();
                }
                return;
            case 27: {
                // The lost-remind switch of the find-device screen works only while the earphone is connected (2).
                FindDeviceFragment fragment = (FindDeviceFragment) target;
                EarphoneStatusVO status = (EarphoneStatusVO) value;
                if (fragment.mLostRemindPreference != null) {
                    // A null status disables the switch, and a null preference is skipped.
                    fragment.mLostRemindPreference.setEnabled(status != null && status.earphone.getConnectionState() == 2);
                }
                return;
            }
            case 29: {
                // The play-tone machine keeps the latest in-ear status and tells its listeners.
                PlayToneStateMachine stateMachine = (PlayToneStateMachine) target;
                FindDeviceInfo info = (FindDeviceInfo) value;
                // A null info clears the kept status, and the listeners are still told, with null.
                stateMachine.earStatus = info != null ? info.getEarStatus() : null;
                // The loop runs under the list's own lock, so code that also synchronizes on it
                // can't change the list mid-loop. Null entries are skipped.
                synchronized (stateMachine.earStatusListeners) {
                    for (EarStatusListener listener : stateMachine.earStatusListeners) {
                        if (listener != null) {
                            listener.onEarStatusChanged(stateMachine.earStatus);
                        }
                    }
                }
                return;
            }
            default:
                throw new IllegalStateException("unknown kind " + kind);
        }
    }
}
