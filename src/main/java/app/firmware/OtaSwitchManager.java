/*
 * Declares the firmware operations as abstract methods, each keyed by the device address.
 * getInstance hands out one FirmwareRepository, created lazily under double-checked locking.
 * PendingRequest pairs a query future with the monotonic time at which it expires, thirty minutes
 * after creation.
 */
package app.firmware;

import androidx.lifecycle.LiveData;

import com.oplus.melody.btsdk.spp.common.parcel.UpgradeStateInfo;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.firmware.FirmwareDTO;
import com.oplus.melody.model.repository.zenmode.ZenModeCallback;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import app.lifecycle.LifecycleObserverBase;

/**
 * Firmware upgrades of the earphones: the firmware info per address, the upgrade state and type,
 * the upgrade notification switch and the automatic upgrade that the earphone's auto-OTA switch
 * allows. Callers obtain the implementation, {@link FirmwareRepository}, through getInstance.
 */
public abstract class OtaSwitchManager extends LifecycleObserverBase {
    /**
     * volatile ensures other threads see the instance only after its constructor has finished,
     * which the double-checked lock in getInstance relies on.
     */
    private static volatile OtaSwitchManager instance;

    public static OtaSwitchManager getInstance() {
        // The first check skips the lock once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from creating two repositories.
        if (instance == null) {
            synchronized (OtaSwitchManager.class) {
                if (instance == null) {
                    instance = new FirmwareRepository();
                }
            }
        }
        return instance;
    }

    /**
     * The stored auto-OTA switch is 1 when on and 0 when off, as the table migration writes it.
     */
    public boolean isAutoOtaEnabled(int autoOtaSwitch) {
        // Any other stored value, such as 2 or -1, counts as off.
        return autoOtaSwitch == 1;
    }

    public abstract void cancelUpgrade(String address);

    public abstract LiveData<FirmwareDTO> getFirmwareLiveData(String address);

    public abstract int getStatus(String address);

    public abstract int getUpgradeType(String address);

    public abstract LiveData<UpgradeStatus> getUpgradeStatusLive(String address);

    public abstract boolean isUpgradeNotificationEnabled(String address);

    public abstract boolean isUpgrading(String address);

    public abstract void onUpgradeFinished(UpgradeStateInfo upgradeStateInfo);

    public abstract void onUpgradeProgress(UpgradeStateInfo upgradeStateInfo);

    public abstract void onUpgradeStart(UpgradeStateInfo upgradeStateInfo);

    public abstract CompletableFuture<FirmwareDTO> requestFirmwareInfo(String address, String productId,
            String version, String glVersion, String deviceCode);

    public abstract void reset(String address);

    public abstract void setUpgradeNotificationEnabled(String address, boolean enabled);

    public abstract void startAutoUpgrade(String address, EarphoneDTO productDTO);

    public abstract CompletableFuture<Void> startUpgrade(String address, FirmwareDTO firmwareDTO,
            String hardwareVersion, ZenModeCallback callback);

    /**
     * A firmware info query (the server's response) shared by equal requests until it fails or
     * its time is up.
     */
    public static final class PendingRequest {
        public final CompletableFuture<?> future;
        // The System.nanoTime after which the query is made again.
        public final long timestamp;

        public PendingRequest(CompletableFuture<?> future) {
            this.future = future;
            // nanoTime is monotonic, so wall clock changes do not move the expiry; a query created
            // at t expires at t plus 1,800,000,000,000 ns.
            this.timestamp = System.nanoTime() + TimeUnit.MINUTES.toNanos(30L);
        }
    }
}
