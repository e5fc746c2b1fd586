/*
 * Client-side repository for any process other than the main one. Each call is packed into a
 * Bundle under the keys "macAddress", "arg1" and "arg2" and sent as command 26001 or 26002. Each
 * reply comes back as a string, which is parsed into the result type where one is needed.
 */
package repository.gamesound;

import app.common2.BundleFactory;

import android.os.Bundle;

import androidx.lifecycle.LiveData;

import com.oplus.melody.btsdk.protocol.commands.GameSoundInfo;
import com.oplus.melody.component.discovery.DiscoveryResultFunction;
import com.oplus.melody.model.repository.earphone.SetCommandResult;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import app.executor.MessengerClientHelper;

public final class RemoteGameSoundRepository extends GameSoundRepository {
    public static final int initFlag;
    public final Map<String, LiveData<GameSoundInfo>> liveDataCache = new ConcurrentHashMap();

    static {
        final int i = 0;
        initFlag = i;
    }

    @Override
    public void requestGameSoundInfo(String str) {
        Bundle bundle = new Bundle();
        bundle.putString("macAddress", str);
        sendCommand(26001, bundle);
    }

    @Override
    public LiveData<GameSoundInfo> observeGameSoundInfo(String str) {
        // One LiveData per address is cached, so repeated observers of the same address share it.
        LiveData<GameSoundInfo> liveData = (LiveData) this.liveDataCache.computeIfAbsent(str, new DiscoveryResultFunction(str, 3));
        return liveData;
    }

    @Override
    public CompletableFuture<SetCommandResult> setGameSoundTypeEnable(String str, int i, boolean z) {
        Bundle bundleE = BundleFactory.create("macAddress", str, "arg1", i);
        bundleE.putBoolean("arg2", z);
        // ResponseMapper type 0 parses the JSON reply string into a SetCommandResult.
        return sendCommand(26002, bundleE).thenApply(ResponseMapper.parseDeviceInfo);
    }

    public final CompletableFuture<String> sendCommand(int command, Bundle data) {
        // Takes the reply Bundle's "value" string as is, because the target class is String.
        return MessengerClientHelper.INSTANCE.listen(command, data, null).thenApply(new BundleValueMapper(String.class, 0));
    }
}
