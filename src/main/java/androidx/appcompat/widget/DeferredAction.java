/*
 * Packs a target and an integer kind into one Runnable, so a single class can carry several
 * unrelated tasks to a handler or executor. run casts target to the type the chosen kind expects,
 * so a poster must pair them correctly or get a ClassCastException. An unknown kind throws
 * IllegalStateException. The tasks tear down the assistant service link, start process-wide
 * discovery observers, store a hearing record, push the triangle version to headsets, wire the
 * detail page's LiveData observers and start observing the upgrade state.
 */
package androidx.appcompat.widget;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import com.oplus.melody.model.db.HearingEnhancementEncryptDao;
import com.oplus.melody.model.db.HearingEnhancementEntity;
import com.oplus.melody.leaudio.model.LeAudioRepository;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;

import com.oplus.melody.triangle.repository.TriangleMyDeviceRepository;

import app.detail3.CapabilityObserver;
import app.detail3.DetailDataBinder;
import app.detail3.EarphoneDeviceObserver;
import app.detail3.EarphoneInfoObserver;
import app.discovery.DiscoveryManager;
import app.discovery.DiscoveryObserver;
import app.dispatch3.TaskDispatcher;
import app.firmware.upgrade.FirmwareStateObserver;
import app.ralrifen.RalriFenConnection;
import app.dorvelin.BindAccountManager;
import app.task.ConfigConstants;
import app.task.EarphoneFunction;
import app.triangle.sync.TriangleDeviceManager;
import app.utils.AppConfig2;
import app.utils.AppContext;
import app.utils.Logger2;

/**
 * Deferred actions of the app posted to handlers and executors (not an appcompat class); kind
 * selects the action and target is the object it acts on.
 */
public final class DeferredAction implements Runnable {
    /**
     * The object the task acts on; run casts it to the type its kind needs.
     */
    public final Object target;
    public final int kind;

    public DeferredAction(Object target, int kind) {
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
                    // unbindService throws IllegalArgumentException for a connection that is not
                    // bound; catching it lets the cleanup below run anyway.
                    AppContext.context.unbindService(connection);
                } catch (Exception e) {
                    Logger2.e("RalriFenConnection", "unbindService", e);
                }
                // The service messenger is cleared before release runs, so release sees the link
                // already marked as gone.
                connection.serviceMessenger = null;
                connection.release();
                return;
            }
            case 15: {
                // Box cover actions and the current earphone drive the discovery manager for the
                // whole process, so both are observed forever on the main thread.
                DiscoveryManager manager = (DiscoveryManager) target;
                EarphoneRepository repository = EarphoneRepository.getInstance();
                // observeForever takes no lifecycle owner, and nothing here removes these
                // observers, so running this task twice registers duplicate observers.
                repository.observeBoxCoverAction().observeForever(new DiscoveryObserver(manager, 0));
                // Observer 1 receives only the value EARPHONE_INFO maps from the current earphone,
                // not the whole earphone.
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
            case 26: {
                // Once the list is laid out, the page follows what else changes its items: the
                // firmware versions, the earphone's supported commands, its account key and codec,
                // the account's record of the device and the LE audio switch.
                DetailDataBinder.DetailMainRunnable runnable = (DetailDataBinder.DetailMainRunnable) target;
                DetailDataBinder binder = runnable.binder;
                String address = binder.viewModel.address;
                EarphoneDTO earphone = binder.viewModel.getEarphoneDto(address);
                // Nothing is registered when the earphone is unknown or the fragment is no longer
                // added.
                if (earphone == null || !binder.fragment.isAdded()) {
                    return;
                }
                // distinctUntilChanged drops repeated equal earphones. Each field mapping below is
                // filtered again, so a codec change alone does not wake the capability observers.
                LiveData<EarphoneDTO> source = Transformations.distinctUntilChanged(EarphoneRepository.getInstance().observeEarphone(address));
                // The firmware-info mapping is not filtered a second time, so its observer runs on
                // every distinct earphone change. Observing with the fragment as owner ties all of
                // these observers to its lifecycle.
                Transformations.map(source, EarphoneFunction.OTA_EARPHONE_INFO).observe(binder.fragment, new EarphoneInfoObserver(runnable, earphone, 1));
                Transformations.distinctUntilChanged(Transformations.map(source, EarphoneFunction.EAR_CAPABILITY)).observe(binder.fragment, new CapabilityObserver(runnable, earphone, 0));
                Transformations.distinctUntilChanged(Transformations.map(source, EarphoneFunction.ACCOUNT_KEY)).observe(binder.fragment, new CapabilityObserver(runnable, earphone, 1));
                Transformations.distinctUntilChanged(Transformations.map(source, EarphoneFunction.CODEC_TYPE)).observe(binder.fragment, new EarphoneDeviceObserver(runnable, earphone, 0));
                LeAudioRepository.getInstance().getSwitchStatusChanged().observe(binder.fragment, new EarphoneInfoObserver(runnable, earphone, 2));
                // The account's bond record is followed only when the account feature is
                // supported.
                if (AppConfig2.isAccountSupported(AppContext.context)) {
                    BindAccountManager.getInstance().getAccountBondDeviceLiveData(address).observe(binder.fragment, new EarphoneDeviceObserver(runnable, earphone, 1));
                }
                return;
            }
            case 29: {
                // The counterpart of the detach task: starts following the device's upgrade state.
                FirmwareStateObserver observer = (FirmwareStateObserver) target;
                Logger2.d("UpgradeNotifyManager", "registerNotification " + Logger2.maskAddress(observer.getMacAddress()));
                // observeForever keeps this exact stateObserver instance until removeObserver gets
                // the same instance.
                observer.getUpgradeStateLiveData().observeForever(observer.stateObserver);
                return;
            }
            // Any kind without a case fails loudly instead of doing nothing.
            default:
                throw new IllegalStateException("unknown kind " + kind);
        }
    }
}
