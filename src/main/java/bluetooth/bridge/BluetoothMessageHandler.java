/*
 * Serves the DeviceManagerProvider calls on the side that owns Bluetooth state, both directly and
 * over Messenger. Local queries go straight to BluetoothProfileStateManager. Two ControlPresenter
 * streams hold the shared state: receiveData is filled by a CallbackDispatcher that the
 * constructor registers for BluetoothReceiveEvent, and enabledState is seeded from the adapter.
 * handleMessage lets remote clients subscribe to these streams with codes 8001 and 8003. Code 8002
 * refreshes the enabled state and 8008 sends an intent, so the two streams are the link between
 * events, local calls and subscribers.
 */
package bluetooth.bridge;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.os.Parcelable;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import com.oplus.melody.btsdk.manager.notify.BluetoothReceiveData;

import app.bluetooth.state.BluetoothProfileStateManager;
import app.event.BluetoothReceiveEvent;
import app.executor.BluetoothHelper;
import app.executor.MessengerServerHelper;
import app.executor.ObserverRegistry;
import ui.ToastUtils;
import app.network2.ControlPresenter;
import com.oplus.melody.alive.component.health.module.HealthDispatchFunction;
import app.utils.AppContext;
import app.utils.BluetoothPermissionUtils;
import app.utils2.BleSupportChecker;

public final class BluetoothMessageHandler extends DeviceManagerProvider {
    public static final int DEFAULT_STATE = 0;
    /**
     * Fed only through CallbackDispatcher case 0 and streamed to each client that sent code 8001.
     */
    public final ControlPresenter<BluetoothReceiveData<? extends Parcelable>> receiveData = new ControlPresenter<>();
    public final ControlPresenter<Boolean> enabledState;
    public final BluetoothProfileStateManager deviceHelper;

    @Override // bluetooth.bridge.DeviceManagerProvider
    public int getDeviceSetting(BluetoothDevice bluetoothDevice, int i2) {
        return this.deviceHelper.getConnectionState(bluetoothDevice, i2);
    }

    public BluetoothMessageHandler() {
        // Seeded from the adapter so the value exists before any 8002 message or
        // setBluetoothEnabled call.
        this.enabledState = new ControlPresenter<>(Boolean.valueOf(BluetoothHelper.instance.isBluetoothEnabled()));
        this.deviceHelper = BluetoothProfileStateManager.getInstance(AppContext.context);
        // CallbackDispatcher case 0 casts its target to this class and pushes each event's value
        // into receiveData.
        ObserverRegistry.addObserver(new CallbackDispatcher(this, 0), BluetoothReceiveEvent.class);
    }

    @Override // bluetooth.bridge.DeviceManagerProvider
    public LiveData<BluetoothReceiveDto<? extends Parcelable>> getReceiveLiveData() {
        // Each call builds a new mapped LiveData over the same receiveData, so two callers get two
        // independent instances.
        return Transformations.map(this.receiveData, data -> (BluetoothReceiveDto<? extends Parcelable>) HealthDispatchFunction.BLUETOOTH_EVENT_MAPPER.apply(data));
    }

    @Override // bluetooth.bridge.DeviceManagerProvider
    public LiveData<Boolean> getStateLiveData() {
        return this.enabledState;
    }

    @Override
    public boolean handleMessage(Message message) {
        // Codes 8001 and 8003 hand the message to startListen and return without the null reply.
        // Codes 8002 and 8008 break out to that reply. Any other code returns false, which reports
        // the message as not handled.
        switch (message.what) {
            case 8001:
                MessengerServerHelper.INSTANCE.startListen(message, this.receiveData);
                return true;
            case 8002:
                // The bundle is not read here; the adapter's actual state is pushed to
                // enabledState.
                setBluetoothEnabled(BluetoothHelper.instance.isBluetoothEnabled());
                break;
            case 8003:
                MessengerServerHelper.INSTANCE.startListen(message, this.enabledState);
                return true;
            case 8008:
                // A missing arg1 counts as false.
                boolean z2 = message.getData().getBoolean("arg1", false);
                Context context = AppContext.context;
                Intent intent = ToastUtils.newIntent(context);
                intent.putExtra("param_id", 4175);
                intent.putExtra("param_bt_enabled", z2);
                ToastUtils.sendIntent(context, intent);
                break;
            default:
                return false;
        }
        MessengerServerHelper.INSTANCE.reply(message, null);
        return true;
    }

    @Override // bluetooth.bridge.DeviceManagerProvider
    public boolean isDeviceConnected(BluetoothDevice bluetoothDevice) {
        BluetoothProfileStateManager bluetoothProfileStateManager = this.deviceHelper;
        if (bluetoothDevice != null) {
            // Every supported profile has to report state 2
            for (int profile : BluetoothProfileStateManager.profileTypes) {
                // A profile that isProfileConnected reports false for is skipped. Only the
                // profiles it reports true must also have connection state 2, so a non-null device
                // with none of them returns true.
                if (bluetoothProfileStateManager.isProfileConnected(profile, bluetoothDevice) && bluetoothProfileStateManager.getConnectionState(bluetoothDevice, profile) != 2) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override // bluetooth.bridge.DeviceManagerProvider
    public boolean isDeviceEnabled(BluetoothDevice bluetoothDevice) {
        return this.deviceHelper.isDeviceConnected(bluetoothDevice);
    }

    @Override // bluetooth.bridge.DeviceManagerProvider
    public boolean isSettingEnabled(int i2, BluetoothDevice bluetoothDevice) {
        // A null device gives false without asking the manager.
        return bluetoothDevice != null && this.deviceHelper.isProfileConnected(i2, bluetoothDevice);
    }

    @Override // bluetooth.bridge.DeviceManagerProvider
    public void setBluetoothEnabled(boolean z) {
        if (z) {
            // The background permission-check count restarts only when the state turns enabled.
            BleSupportChecker.setBtPermissionCheckCountFromBg(0);
        }
        // The new value reaches every client subscribed through code 8003.
        this.enabledState.update(Boolean.valueOf(z));
    }
}
