/*
 * Runs once with the future's result as its argument. It checks the kind first, then that both the
 * captured value and the result exist, then walks the result list. Each address is resolved
 * through the DeviceInfoManager singleton, and every DeviceInfo found is handed to the triangle
 * repository singleton.
 */
package app.bluetooth.state;

import app.mydevice.repository.HeadsetSyncRepository;
import app.utils.Logger2;

import com.oplus.melody.btsdk.multidevice.DeviceInfoManager;
import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo;
import com.oplus.melody.triangle.repository.TriangleHeadsetRepository;

import java.util.List;
import java.util.function.Consumer;

/**
 * A consumer of a future's value whose kind picks the branch; it carries a target and one more
 * value read when it was made. Kind 4 receives the addresses of the triangle headsets for the host
 * device (syncHostIsDorveLinOpened): each connected one gets its auto switch link state synced, as
 * its own reports sync it (HeadsetSyncRepository.syncDeviceInfo, TaskRunnable kind 11). Kinds that
 * nothing creates throw.
 */
public final class TaskConsumer implements Consumer<Object> {
    private final Object target;
    private final Object value;
    private final int kind;

    public TaskConsumer(Object target, Object value, int kind) {
        this.target = target;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void accept(Object result) {
        // The kind is checked on every accept, so a kind other than 4 fails only when the future
        // completes, not when the consumer is created.
        if (this.kind != 4) {
            throw new IllegalStateException("unknown kind " + this.kind);
        }
        // Without the host device ("my devices" not bound yet) there is nothing to sync for.
        if (this.value == null || result == null) {
            Logger2.warn("SyncExecutor", "syncHostIsDorveLinOpened: no host device or no headsets");
            return;
        }
        // The result must be a List of address Strings; other element types throw
        // ClassCastException, and an empty list syncs nothing.
        for (Object address : (List<?>) result) {
            DeviceInfo headset = DeviceInfoManager.getInstance().getDeviceInfo((String) address);
            // An address for which DeviceInfoManager holds no DeviceInfo is skipped. The cast
            // assumes the triangle repository instance is a HeadsetSyncRepository.
            if (headset != null) {
                ((HeadsetSyncRepository) TriangleHeadsetRepository.getInstance()).syncDeviceInfo(headset);
            }
        }
    }
}
