/*
 * Answers the DeviceManagerProvider queries from the client side of a Messenger link. Each query
 * puts the device address and any integer argument, as strings, under "arg1" and "arg2". It sends
 * them through MessengerClientHelper with a request code from 8004 to 8007 and converts the reply
 * with a mapper. A null device or a null reply becomes 0 or false. Receive events and the enabled
 * state arrive as MessengerLiveData on codes 8001 and 8003. Enabling Bluetooth is a one-way send
 * on 8002.
 */
package bluetooth.bridge;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.ArrayMap;

import androidx.lifecycle.LiveData;

import app.executor.MessengerClientHelper;
import app.executor.MessengerLiveData;
import app.init.CompactnessFunctions;
import app.utils.AppContext;

import com.oplus.melody.alive.component.health.module.HealthDispatchFunction;
import com.oplus.melody.alive.component.health.module.HealthValueMapper;

public final class BluetoothCommandBridge extends DeviceManagerProvider {
    public static final int DEFAULT_STATE = 0;
    /**
     * Code 8001 pairs with BluetoothMessageHandler's receiveData stream, and
     * BLUETOOTH_EVENT_MAPPER is the same mapper the handler's own getReceiveLiveData applies, so
     * both sides expose BluetoothReceiveDto items.
     */
    public final LiveData<BluetoothReceiveDto<? extends Parcelable>> receiveLiveData = new MessengerLiveData<>(8001, null, HealthDispatchFunction.BLUETOOTH_EVENT_MAPPER);
    /**
     * Code 8003 pairs with the handler's enabledState stream.
     */
    public final LiveData<Boolean> stateLiveData = new MessengerLiveData<>(8003);

    @Override // bluetooth.bridge.DeviceManagerProvider
    public LiveData<BluetoothReceiveDto<? extends Parcelable>> getReceiveLiveData() {
        return this.receiveLiveData;
    }

    @Override // bluetooth.bridge.DeviceManagerProvider
    public LiveData<Boolean> getStateLiveData() {
        return this.stateLiveData;
    }

    @Override // bluetooth.bridge.DeviceManagerProvider
    public int getDeviceSetting(BluetoothDevice bluetoothDevice, int i) {
        // Stays null for a null device, so the method returns 0 without sending a query; a null
        // query result also ends as 0.
        Integer num = null;
        if (bluetoothDevice != null) {
            ArrayMap arrayMap = new ArrayMap();
            arrayMap.put("arg1", bluetoothDevice.getAddress());
            arrayMap.put("arg2", Integer.toString(i));
            num = (Integer) MessengerClientHelper.INSTANCE.queryValue(AppContext.context, 8004, arrayMap, HealthValueMapper.PARSE_INT);
        }
        return num != null ? num.intValue() : 0;
    }

    @Override // bluetooth.bridge.DeviceManagerProvider
    public boolean isDeviceConnected(BluetoothDevice bluetoothDevice) {
        if (bluetoothDevice == null) {
            return false;
        }
        ArrayMap arrayMap = new ArrayMap();
        arrayMap.put("arg1", bluetoothDevice.getAddress());
        Boolean bool = (Boolean) MessengerClientHelper.INSTANCE.queryValue(AppContext.context, 8006, arrayMap, HealthValueMapper.PARSE_BOOLEAN);
        if (bool != null) {
            return bool.booleanValue();
        }
        return false;
    }

    @Override // bluetooth.bridge.DeviceManagerProvider
    public boolean isDeviceEnabled(BluetoothDevice bluetoothDevice) {
        if (bluetoothDevice == null) {
            return false;
        }
        ArrayMap arrayMap = new ArrayMap();
        arrayMap.put("arg1", bluetoothDevice.getAddress());
        Boolean bool = (Boolean) MessengerClientHelper.INSTANCE.queryValue(AppContext.context, 8005, arrayMap, HealthDispatchFunction.BOOLEAN_STRING_PARSER);
        if (bool != null) {
            return bool.booleanValue();
        }
        return false;
    }

    @Override // bluetooth.bridge.DeviceManagerProvider
    public boolean isSettingEnabled(int i, BluetoothDevice bluetoothDevice) {
        if (bluetoothDevice == null) {
            return false;
        }
        ArrayMap arrayMap = new ArrayMap();
        // The order is the reverse of getDeviceSetting: the integer goes in arg1 and the address
        // in arg2, and whatever answers 8007 must read them that way.
        arrayMap.put("arg1", Integer.toString(i));
        arrayMap.put("arg2", bluetoothDevice.getAddress());
        Boolean bool = (Boolean) MessengerClientHelper.INSTANCE.queryValue(AppContext.context, 8007, arrayMap, CompactnessFunctions.MAPPER_4);
        if (bool != null) {
            return bool.booleanValue();
        }
        return false;
    }

    @Override // bluetooth.bridge.DeviceManagerProvider
    public void setBluetoothEnabled(boolean z) {
        // Nothing is awaited here. BluetoothMessageHandler answers 8002 by publishing the
        // adapter's current state from BluetoothHelper and replying with null.
        Bundle bundle = new Bundle();
        bundle.putBoolean("arg1", z);
        MessengerClientHelper.INSTANCE.send(8002, bundle);
    }
}
