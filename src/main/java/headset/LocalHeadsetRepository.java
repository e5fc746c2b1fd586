/*
 * Overrides both sync calls so that each only sends its message code with no payload through the
 * messenger client helper; no sync work happens in this process.
 */
package headset;

import app.executor.MessengerClientHelper;
import com.oplus.melody.triangle.repository.TriangleHeadsetRepository;

/**
 * The triangle headset repository of the app's other processes: each sync is sent to the main
 * process, whose HeadsetSyncRepository handles codes 23001 (related devices) and 23002 (host
 * version info).
 */
public final class LocalHeadsetRepository extends TriangleHeadsetRepository {

    @Override
    public void syncHostTriangleVersionInfoToEarphone() {
        MessengerClientHelper.INSTANCE.send(23002, null);
    }

    @Override
    public void syncRelatedDeviceInfoToEarphone() {
        MessengerClientHelper.INSTANCE.send(23001, null);
    }
}
