/*
 * Holds the mutable firmware state of one device address: live data for upgrade reports and
 * firmware info, an atomic status, the upgrade type, the notification flag, the attached
 * notification and the pending automatic-upgrade runnable. The setters for notification and
 * runnable release the previous object before installing the new one.
 */
package app.firmware;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.oplus.melody.btsdk.spp.common.parcel.UpgradeStateInfo;
import com.oplus.melody.model.repository.firmware.FirmwareDTO;

import java.util.concurrent.atomic.AtomicInteger;

import app.executor.ThreadPools;

import app.utils.Logger2;

public final class FirmwareStateHolder {
    @NonNull
    public final String address;
    @NonNull
    public final MutableLiveData<UpgradeStateInfo> upgradeStateLiveData = new MutableLiveData<>();
    @NonNull
    public final MutableLiveData<FirmwareDTO> firmwareLiveData = new MutableLiveData<>();
    @NonNull
    public final AtomicInteger status = new AtomicInteger(0);
    public boolean upgradeNotificationEnabled;
    public int upgradeType;
    @Nullable
    public FirmwareNotification notification;
    @Nullable
    public Runnable autoUpgradeRunnable;

    public FirmwareStateHolder(@NonNull String address) {
        this.address = address;
    }

    /**
     * Example: with status 4, compareAndSetStatus(4, 1) stores 1 and returns true, while
     * compareAndSetStatus(0, 1) logs the current value and returns false.
     */
    public boolean compareAndSetStatus(int expectStatus, int status) {
        if (this.status.compareAndSet(expectStatus, status)) {
            Logger2.debug("FirmwareRepositoryValueHolder", "setStatus " + status + " address=" + Logger2.mask(address));
            return true;
        }
        Logger2.warn("FirmwareRepositoryValueHolder", "compareAndSetStatus failed " + status + ", expect old status " + expectStatus + " but " + this.status + " address=" + Logger2.mask(address));
        return false;
    }

    public int getStatus() {
        return this.status.get();
    }

    /**
     * At most one runnable stays pending per holder: the old one is removed from the main handler
     * before the new one is posted, and a null runnable only cancels.
     */
    public void setAutoUpgradeRunnable(Runnable runnable, long delayMillis) {
        Logger2.debug("FirmwareRepositoryValueHolder", "setAutoUpgradeRunnable delay " + delayMillis + " address=" + Logger2.mask(address));
        Runnable old = this.autoUpgradeRunnable;
        if (old != null) {
            ThreadPools.MainAndSerialExecutors.mainHandler.removeCallbacks(old);
        }
        this.autoUpgradeRunnable = runnable;
        if (runnable != null) {
            ThreadPools.MainAndSerialExecutors.mainHandler.postDelayed(runnable, delayMillis);
        }
    }

    /**
     * The old notification is detached before the new one is attached to this address, so passing
     * null only detaches.
     */
    public void setNotification(FirmwareNotification notification) {
        Logger2.debug("FirmwareRepositoryValueHolder", "setNotification " + Logger2.mask(address));
        FirmwareNotification old = this.notification;
        if (old != null) {
            old.detach();
        }
        this.notification = notification;
        if (notification != null) {
            notification.attach(address);
        }
    }

    /**
     * Unconditional write, unlike compareAndSetStatus.
     */
    public void setStatus(int status) {
        Logger2.debug("FirmwareRepositoryValueHolder", "setStatus " + status + " address=" + Logger2.mask(address));
        this.status.set(status);
    }

    public void setUpgradeType(int type) {
        Logger2.debug("FirmwareRepositoryValueHolder", "setUpgradeType " + type + " address=" + Logger2.mask(address));
        this.upgradeType = type;
    }
}
