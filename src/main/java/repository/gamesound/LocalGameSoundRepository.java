/*
 * Serves game sound requests inside the main process, called either directly or through
 * handleMessage with commands sent by RemoteGameSoundRepository. Reads only send an intent;
 * observers read from a per-address ControlPresenter that observeGameSoundInfo and
 * getOrCreateGameSoundInfo share from one map. Writes keep one pending future per address, and a
 * new write cancels an older one that has not finished.
 */
package repository.gamesound;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import com.oplus.melody.btsdk.protocol.commands.GameSoundInfo;
import com.oplus.melody.model.repository.earphone.SetCommandResult;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import app.executor.MelodyException;
import app.executor.MessengerServerHelper;
import app.utils.AppContext;
import app.utils.Logger2;
import app.firmware.HolderFactory;
import app.dispatch2.ObserverDispatcher;
import bluetooth.bridge.DeviceManagerProvider;
import holder.ItemHolderCallback;
import app.network2.ControlPresenter;

public final class LocalGameSoundRepository extends GameSoundRepository {
    public static final int initFlag;
    /**
     * Created on the first empty address and then reused, already failed, so callers get a future
     * that completes exceptionally rather than null.
     */
    public CompletableFuture<SetCommandResult> invalidAddressFuture;
    public final Map<String, ControlPresenter<GameSoundInfo>> gameSoundInfoLiveData = new ConcurrentHashMap();
    /**
     * Keyed by the address plus a fixed suffix, it holds the newest set-enable future for that
     * address.
     */
    public final Map<String, CompletableFuture<SetCommandResult>> setTypeEnableFutures = new ConcurrentHashMap();

    static {
        final int i = 0;
        initFlag = i;
    }

    public LocalGameSoundRepository() {
        observeOnActive(DeviceManagerProvider.getInstance().getReceiveLiveData(), new ObserverDispatcher(this, 4));
    }

    @Override
    public void requestGameSoundInfo(String str) {
        // An empty or null address is only logged: nothing is sent, and the caller is not told.
        if (TextUtils.isEmpty(str)) {
            Logger2.e("GameSoundRepository", "getGameSoundInfo addr is null!");
        } else {
            Context context = AppContext.context;
            ItemHolderCallback.sendRequest(context, "param_id", 4172, "param_address", str, context);
        }
    }

    @Override
    public LiveData<GameSoundInfo> observeGameSoundInfo(String str) {
        return (LiveData) this.gameSoundInfoLiveData.computeIfAbsent(str, HolderFactory.createLiveData);
    }

    @Override
    public CompletableFuture<SetCommandResult> setGameSoundTypeEnable(String str, int i, boolean z) {
        if (!TextUtils.isEmpty(str)) {
            GameSoundEnableSupplier gameSoundEnableSupplier = new GameSoundEnableSupplier(str, i, z);
            // Map.compute runs ReplaceFutureFunction atomically for this key. A second call for
            // the same address therefore cancels the first future if it is still pending and
            // stores the new one.
            return this.setTypeEnableFutures.compute(str + "_1059", new ReplaceFutureFunction(gameSoundEnableSupplier));
        }
        Logger2.e("GameSoundRepository", "setGameSoundTypeEnable addr is null!");
        if (this.invalidAddressFuture == null) {
            CompletableFuture<SetCommandResult> completableFuture = new CompletableFuture<>();
            this.invalidAddressFuture = completableFuture;
            completableFuture.completeExceptionally(MelodyException.newException("Invalid address"));
        }
        return this.invalidAddressFuture;
    }

    public ControlPresenter<GameSoundInfo> getOrCreateGameSoundInfo(String str) {
        ControlPresenter<GameSoundInfo> controlPresenterComputeIfAbsent = this.gameSoundInfoLiveData.computeIfAbsent(str, HolderFactory.createLiveData);
        return controlPresenterComputeIfAbsent;
    }

    @Override
    public boolean handleMessage(Message message) {
        Bundle data = message.getData();
        // Each id matches one that RemoteGameSoundRepository sends; returning false marks a
        // message this repository does not handle.
        switch (message.what) {
            case 26001:
                requestGameSoundInfo(data.getString("macAddress"));
                // The info request has no result of its own, so the reply is null right away.
                MessengerServerHelper.INSTANCE.reply(message, null);
                return true;
            case 26002:
                String string = data.getString("macAddress");
                int i = data.getInt("arg1");
                boolean z = data.getBoolean("arg2");
                MessengerServerHelper.INSTANCE.replyWithFuture(message, setGameSoundTypeEnable(string, i, z));
                return true;
            case 26003:
                // Uses the same map entry as observeGameSoundInfo, so local and remote observers
                // see one presenter.
                MessengerServerHelper.INSTANCE.startListen(message, getOrCreateGameSoundInfo(data.getString("macAddress")));
                return true;
            default:
                return false;
        }
    }
}
