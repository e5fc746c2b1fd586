/*
 * Client side of the LeAudioRepository. Each call puts its arguments under "arg1" and "arg2" in a
 * Bundle or ArrayMap and passes them to MessengerClientHelper with an int message code. The
 * matching server, such as RenmeZoRepositoryServerImpl.handleMessage for codes 25005 to 25007,
 * does the work and replies. A mode change returns a future chained through two converters,
 * queries return their mapped reply directly, and switch status arrives as a LiveData bound to
 * code 25007. Queries that take an address check its format first and return null or false without
 * sending anything when it fails.
 */
package app.renmezo;

import app.executor.MessengerClientHelper;
import app.executor.MessengerLiveData;
import app.common2.BundleFactory;
import app.utils.AppContext;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.util.ArrayMap;

import androidx.lifecycle.LiveData;

import com.oplus.melody.alive.component.health.module.HealthDispatchFunction;
import com.oplus.melody.alive.component.health.module.HealthValueMapper;
import com.oplus.melody.leaudio.model.LeAudioRepository;
import com.oplus.melody.model.repository.earphone.SetCommandResult;

import java.util.concurrent.CompletableFuture;

public final class RenmeZoRepositoryClientImpl extends LeAudioRepository {
    public static final int DEFAULT_MODE = 0;

    @Override // com.oplus.melody.leaudio.model.LeAudioRepository
    public CompletableFuture<SetCommandResult> changeRenmeZoMode(String str, boolean z10) {
        Bundle bundle = new Bundle();
        bundle.putString("arg1", str);
        bundle.putBoolean("arg2", z10);
        // The server answers 25006 with its pending future. DispatchFunction kind 0 with
        // String.class takes the "value" string from the reply Bundle as is, then
        // TO_SET_COMMAND_RESULT turns that string into the SetCommandResult.
        return MessengerClientHelper.INSTANCE.listen(25006, bundle, null).thenApply(new DispatchFunction(String.class, 0)).thenApply(HealthDispatchFunction.TO_SET_COMMAND_RESULT);
    }

    @Override // com.oplus.melody.leaudio.model.LeAudioRepository
    public String getGroupOtherDevice(String str) {
        // BluetoothAdapter.checkBluetoothAddress returns false for null too, so a null or
        // malformed address yields null with no message sent.
        if (!BluetoothAdapter.checkBluetoothAddress(str)) {
            return null;
        }
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        arrayMap.put("arg1", str);
        return (String) MessengerClientHelper.INSTANCE.queryValue(AppContext.context, 25004, arrayMap, HealthDispatchFunction.AUTO_SWITCH_STRING_IDENTITY);
    }

    @Override // com.oplus.melody.leaudio.model.LeAudioRepository
    public LiveData<String> getSwitchStatusChanged() {
        // Each call creates a new MessengerLiveData on code 25007. On the server, that code
        // registers the listener against switchStatus.
        return new MessengerLiveData<>(25007);
    }

    @Override // com.oplus.melody.leaudio.model.LeAudioRepository
    public boolean isRenmeZoDevice(BluetoothDevice bluetoothDevice) {
        if (bluetoothDevice == null) {
            return false;
        }
        ArrayMap arrayMap = new ArrayMap();
        arrayMap.put("arg1", bluetoothDevice.getAddress());
        Boolean bool = (Boolean) MessengerClientHelper.INSTANCE.queryValue(AppContext.context, 25001, arrayMap, HealthValueMapper.IS_LE_AUDIO_DEVICE_RESULT);
        // A null reply counts as false, the same as an explicit FALSE.
        if (bool != null && bool.booleanValue()) {
            return true;
        }
        return false;
    }

    @Override // com.oplus.melody.leaudio.model.LeAudioRepository
    public boolean isRenmeZoOpen(String str) {
        if (!BluetoothAdapter.checkBluetoothAddress(str)) {
            return false;
        }
        ArrayMap arrayMap = new ArrayMap();
        arrayMap.put("arg1", str);
        Boolean bool = (Boolean) MessengerClientHelper.INSTANCE.queryValue(AppContext.context, 25003, arrayMap, HealthValueMapper.IS_LE_AUDIO_OPEN_RESULT);
        if (bool != null && bool.booleanValue()) {
            return true;
        }
        return false;
    }

    @Override // com.oplus.melody.leaudio.model.LeAudioRepository
    public boolean isLeOnlyDevice(String str) {
        if (!BluetoothAdapter.checkBluetoothAddress(str)) {
            return false;
        }
        ArrayMap arrayMap = new ArrayMap();
        arrayMap.put("arg1", str);
        Boolean bool = (Boolean) MessengerClientHelper.INSTANCE.queryValue(AppContext.context, 25002, arrayMap, HealthDispatchFunction.MAPPER_18);
        if (bool != null && bool.booleanValue()) {
            return true;
        }
        return false;
    }

    @Override // com.oplus.melody.leaudio.model.LeAudioRepository
    public void requestRenmeZoInfo(String str) {
        // Unlike the query methods, this sends without checking the address and waits for no
        // reply.
        MessengerClientHelper.INSTANCE.send(25005, BundleFactory.of("arg1", str));
    }
}
