/*
 * Pushes one earphone's stored device info to the headset sync repository. The call stops quietly
 * at the first failed condition: an empty address, no known device info, no triangle support, or a
 * repository that is not a HeadsetSyncRepository.
 */
package accountsync;

import android.app.Activity;
import android.text.TextUtils;

import com.oplus.melody.btsdk.multidevice.DeviceInfoManager;
import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo;
import com.oplus.melody.triangle.repository.TriangleHeadsetRepository;

import app.detail3.NoiseSelectArgs;
import app.mydevice.repository.HeadsetSyncRepository;

/**
 * Syncs the device info of the earphone shown on the detail screen, the way
 * EventDispatcher does for EVENT_ID_BT_EAR_SWITCH_FEATURE: only a device that supports
 * triangle is synced, through HeadsetSyncRepository.syncDeviceInfo.
 */
public final class AccountSyncHelper {

    private AccountSyncHelper() {
    }

    /**
     * The activity and view model are taken as the detail screen passes them; the sync itself
     * needs only the device info known for the address.
     */
    public static void syncDeviceInfo(String address, Activity activity, NoiseSelectArgs viewModel) {
        // TextUtils.isEmpty covers both null and "", so neither reaches the device lookup.
        if (TextUtils.isEmpty(address)) {
            return;
        }
        DeviceInfo deviceInfo = DeviceInfoManager.getInstance().getDeviceInfo(address);
        // An unknown address is handled like a device without triangle support: nothing is synced
        // and nothing is logged.
        if (deviceInfo == null || !deviceInfo.getSupportTriangle()) {
            return;
        }
        // Only the main process holds a HeadsetSyncRepository; other processes have nothing to sync.
        TriangleHeadsetRepository repository = TriangleHeadsetRepository.getInstance();
        // instanceof is false for null, so a missing repository instance also ends the call
        // without an exception.
        if (repository instanceof HeadsetSyncRepository) {
            ((HeadsetSyncRepository) repository).syncDeviceInfo(deviceInfo);
        }
    }
}
