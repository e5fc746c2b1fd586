/*
 * Declares the game sound operations keyed by device address and hands out one shared
 * implementation per process. The main process gets LocalGameSoundRepository, which does the work,
 * and any other process gets RemoteGameSoundRepository, which packs each call into a numbered
 * command that LocalGameSoundRepository.handleMessage decodes.
 */
package repository.gamesound;

import androidx.lifecycle.LiveData;

import app.lifecycle.LifecycleObserverBase;
import app.process.ProcessUtils;
import app.utils.AppContext;

import com.oplus.melody.btsdk.protocol.commands.GameSoundInfo;
import com.oplus.melody.model.repository.earphone.SetCommandResult;

import java.util.concurrent.CompletableFuture;

public abstract class GameSoundRepository extends LifecycleObserverBase {

    public static volatile GameSoundRepository instance;

    public static GameSoundRepository getInstance() {
        // Double-checked locking: the volatile field and the second null check inside the lock
        // mean only one instance is created, even when several threads race here.
        if (instance == null) {
            synchronized (GameSoundRepository.class) {
                if (instance == null) {
                    if (ProcessUtils.isMainProcess(AppContext.context)) {
                        instance = new LocalGameSoundRepository();
                    } else {
                        instance = new RemoteGameSoundRepository();
                    }
                }
            }
        }
        return instance;
    }

    /**
     * 获取游戏音效信息
     */
    public abstract void requestGameSoundInfo(String str);

    public abstract LiveData<GameSoundInfo> observeGameSoundInfo(String str);

    public abstract CompletableFuture<SetCommandResult> setGameSoundTypeEnable(String str, int i, boolean z);

}
