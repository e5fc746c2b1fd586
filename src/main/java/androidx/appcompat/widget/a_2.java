package androidx.appcompat.widget;

import androidx.lifecycle.Transformations;

import com.oplus.melody.model.db.HearingEnhancementEncryptDao;
import com.oplus.melody.model.db.HearingEnhancementEntity;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;

import com.oplus.melody.triangle.repository.TriangleMyDeviceRepository;

import app.discovery.DiscoveryManager;
import app.discovery.DiscoveryObserver;
import app.dispatch3.TaskDispatcher;
import app.firmware.upgrade.FirmwareStateObserver;
import app.ralrifen.RalriFenConnection;
import app.task.ConfigConstants;
import app.triangle.sync.TriangleDeviceManager;
import app.utils.AppContext;
import app.utils.Logger2;

/**
 * Deferred actions of the app posted to handlers and executors (not an appcompat class); kind
 * selects the action and target is the object it acts on.
 */
public final class a_2 implements Runnable {
    public final Object target;
    public final int kind;

    public a_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 10: {
                // No reply came within the timeout: the assistant link is dropped and torn down.
                RalriFenConnection connection = (RalriFenConnection) target;
                Logger2.w("RalriFenConnection", "timeout, unbind service");
                try {
                    AppContext.context.unbindService(connection);
                } catch (Exception e) {
                    Logger2.e("RalriFenConnection", "unbindService", e);
                }
                connection.serviceMessenger = null;
                connection.release();
                return;
            }
            case 15: {
                // Box cover actions and the current earphone drive the discovery manager for the
                // whole process, so both are observed forever on the main thread.
                DiscoveryManager manager = (DiscoveryManager) target;
                EarphoneRepository repository = EarphoneRepository.getInstance();
                repository.observeBoxCoverAction().observeForever(new DiscoveryObserver(manager, 0));
                Transformations.map(repository.observeCurrentEarphone(), ConfigConstants.EARPHONE_INFO)
                        .observeForever(new DiscoveryObserver(manager, 1));
                return;
            }
            case 16:
                // A restored hearing enhancement record is stored through the encrypting DAO.
                HearingEnhancementEncryptDao.getInstance().insertSource((HearingEnhancementEntity) target);
                return;
            case 22: {
                // The host's triangle version goes to every headset that supports the triangle
                // link; the host info is the one the my-devices agent holds.
                TriangleDeviceManager manager = (TriangleDeviceManager) target;
                TriangleMyDeviceRepository.getInstance().getSupportTriangleHeadset()
                        .thenAccept(new TaskDispatcher(manager.agent.deviceInfo, 3));
                return;
            }
            case 29: {
                // The counterpart of the detach task: starts following the device's upgrade state.
                FirmwareStateObserver observer = (FirmwareStateObserver) target;
                Logger2.d("UpgradeNotifyManager", "registerNotification " + Logger2.maskAddress(observer.getMacAddress()));
                observer.getUpgradeStateLiveData().observeForever(observer.stateObserver);
                return;
            }
            default:
                throw new IllegalStateException("unknown kind " + kind);
        }
    }
}
