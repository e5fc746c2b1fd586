/*
 * Main-process provider that keeps multi-connect information in infoData and exposes it, mapped to
 * DeviceConnectionInfo, to local callers and messenger clients. handleMessage answers two codes:
 * 12001 starts streaming the mapped data to the sender, and 12002 saves the address under key arg1
 * and replies with no payload.
 */
package app.gamesound;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.MutableLiveData;

import bluetooth.bridge.DeviceManagerProvider;
import app.event.EventDispatcher;
import app.executor.MessengerServerHelper;
import holder.ItemHolderCallback;
import app.task.ConfigConstants;
import app.utils.AppContext;

import com.oplus.melody.btsdk.protocol.commands.multiconnect.MultiConnectInformations;

public final class LocalConnectionInfoProvider extends ConnectionInfoProvider {
    public static final int DEFAULT_VALUE = 0;
    public final MutableLiveData<MultiConnectInformations> infoData = new MutableLiveData<>();

    public LocalConnectionInfoProvider() {
        // Observes the device manager's receive LiveData only while this observer is active,
        // through an EventDispatcher built with this provider.
        observeOnActive(DeviceManagerProvider.getInstance().getReceiveLiveData(), new EventDispatcher(this, 5));
    }

    @Override // app.gamesound.ConnectionInfoProvider
    public LiveData<DeviceConnectionInfo> getConnectionInfo() {
        // Each call builds a new mapped LiveData over infoData, so repeated calls return distinct
        // instances.
        return Transformations.map(this.infoData, ConfigConstants.MULTI_CONNECT_INFO);
    }

    @Override // app.gamesound.ConnectionInfoProvider
    public void saveAddress(String str) {
        Context context = AppContext.context;
        // Same report call as message 12002, so local and messenger saves take one path.
        ItemHolderCallback.report(context, "param_id", 4143, "param_address", str, context);
    }

    @Override
    public boolean handleMessage(Message message) {
        Bundle data = message.getData();
        int what = message.what;
        if (what == 12001) {
            MessengerServerHelper.INSTANCE.startListen(message, Transformations.map(this.infoData, ConfigConstants.MULTI_CONNECT_INFO));
            return true;
        }
        if (what != 12002) {
            // Any other code returns false, leaving the message marked as not handled.
            return false;
        }
        String address = data.getString("arg1");
        Context context = AppContext.context;
        ItemHolderCallback.report(context, "param_id", 4143, "param_address", address, context);
        MessengerServerHelper.INSTANCE.reply(message, null);
        return true;
    }
}
