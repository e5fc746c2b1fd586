/*
 * Listens for A2DP and headset connection-state broadcasts, plus LE audio ones on newer devices.
 * When a whitelisted, non-LE-only device finishes connecting, it passes that device's stored
 * wear-check values to BelnoLorManager.notifyBluetoothEarStatus. registerReceiver must run with a
 * context before connectionReceiver gets any broadcast. The receiver first filters the device,
 * then reads the cached ear status from preferences, and finally asks isConnect whether this
 * transition counts as a completed connection.
 */
package app.belnolor;

import app.dorvelin.BindAccountManager;
import app.bluetooth3.BluetoothDeviceUtils;
import app.executor.BluetoothHelper;
import app.utils.IntentUtils;
import app.utils.Logger2;
import app.utils.PreferencesUtils;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.oplus.melody.alive.component.belnolor.BelnoLorManager;
import com.oplus.melody.leaudio.model.LeAudioRepository;

import melody.whitelist.WhiteListRepository;

public class BelnoLorController {

    public void registerReceiver(Context context) {
        Logger2.info("BelnoLorReceiver", "init: BelnoLorUnAgreeStatementPolicy");
        IntentFilter filter = new IntentFilter("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED");
        filter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
        // The LE audio action is only added on API level 31 and above.
        if (Build.VERSION.SDK_INT >= 31) {
            filter.addAction("android.bluetooth.action.LE_AUDIO_CONNECTION_STATE_CHANGED");
        }
        context.registerReceiver(connectionReceiver, filter);
    }

    public BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            Logger2.info("BelnoLorReceiver", "onReceive " + intent.getAction());
            if (BluetoothDeviceUtils.ignoreHfpReceiverOnRenmeZo(intent)) {
                return;
            }
            BluetoothDevice device = (BluetoothDevice) IntentUtils.getParcelableExtra(intent, "android.bluetooth.device.extra.DEVICE");
            if (device == null) {
                Logger2.e("BelnoLorReceiver", "Device is null when receive connection state change.");
                return;
            }
            // LE-only devices and device names missing from WhiteListRepository are dropped before
            // any state is read.
            if (LeAudioRepository.getInstance().isLeOnlyDevice(device.getAddress())) {
                Logger2.e("BelnoLorReceiver", "It is a LeOnly device, return.");
                return;
            }
            if (WhiteListRepository.getInstance().getByName(BluetoothHelper.instance.getDeviceName(device)) == null) {
                Logger2.e("BelnoLorReceiver", "isOpoWirelessDevices is false return");
                return;
            }
            // Integer.MIN_VALUE marks a missing extra; it never equals 2, so a missing new state
            // never counts as connected.
            int newState = IntentUtils.getIntExtra(intent, "android.bluetooth.profile.extra.STATE", Integer.MIN_VALUE);
            int previousState = IntentUtils.getIntExtra(intent, "android.bluetooth.profile.extra.PREVIOUS_STATE", Integer.MIN_VALUE);
            // The preference keyed by the masked address holds three '&'-separated integers: inset
            // state, wear state and a 1/0 all-profile flag. An unset value is "", which splits
            // into one part and so takes the defaults below.
            String[] speedAndStatus = ((String) PreferencesUtils.getPreference(context, new StringBuilder().append("KEY_WEAR_CHECK_").append(Logger2.maskAddress(device.getAddress())).toString(), "")).split("&");
            int insetState;
            int wearState;
            boolean allProfileSupport;
            if (speedAndStatus.length == 3) {
                insetState = Integer.parseInt(speedAndStatus[0]);
                wearState = Integer.parseInt(speedAndStatus[1]);
                allProfileSupport = Integer.parseInt(speedAndStatus[2]) == 1;
            } else {
                allProfileSupport = false;
                insetState = 2;
                wearState = 2;
            }
            // A device in the forced un-active state is not reported, even when fully connected.
            if (!TextUtils.isEmpty(device.getAddress()) && BindAccountManager.getInstance().isInForceUnActiveState(device.getAddress())) {
                Logger2.debug("BelnoLorReceiver", "onReceive: isInForceUnActiveState! do not send broadcast to BT, adr = " + Logger2.maskAddress(device.getAddress()));
                return;
            }
            boolean isAllProfileConnect = isConnect(intent, newState, previousState);
            if (isAllProfileConnect) {
                Logger2.info("BelnoLorReceiver", "onReceive: all profile support, send broadcast " + allProfileSupport + " " + insetState + " " + wearState);
                BelnoLorManager.notifyBluetoothEarStatus(context, device.getAddress(), insetState, wearState, allProfileSupport);
            }
        }
    };

    /**
     * 根据a2dp和headset连接状态变更，判断是否全连接成功
     */
    private boolean isConnect(Intent intent, int newState, int previousState) {
        // 2 is CONNECTED and 1 is CONNECTING. Headset events count only a 1-to-2 step, while A2DP
        // and LE audio count any entry into 2, so a 0-to-2 change passes for them but not for
        // headset.
        if ("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED".equals(intent.getAction())) {
            return newState == 2 && previousState == 1;
        } else {
            return newState == 2 && previousState != 2;
        }
    }

    /**
     * Holds the shared instance, which is created when InstanceHolder is first used.
     */
    public static class InstanceHolder {
        public static final BelnoLorController INSTANCE = new BelnoLorController();
    }

}
