/*
 * Observer that sends each change either to the case-cover handler or to the stage-protect logic.
 * Which one is chosen by the kind given at construction. For earphone data it calls
 * addStageProtect once on SPP state 2. On state 3 it calls removeStageProtect only if no device in
 * DeviceInfoManager reports connect state 2. The manager's stageProtectActive flag is shared with
 * these calls.
 */
package app.discovery;

import androidx.lifecycle.Observer;

import com.oplus.melody.btsdk.multidevice.DeviceInfoManager;
import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo;
import com.oplus.melody.model.repository.earphone.BoxCoverActionDTO;

import java.util.Iterator;

import compat.PlatformCompat;
import app.utils.Logger2;

public final class DiscoveryObserver implements Observer {
    public final DiscoveryManager manager;
    /**
     * 0 casts each value to BoxCoverActionDTO; any other value casts it to EarphoneInfo.
     */
    public final int kind;

    public DiscoveryObserver(DiscoveryManager manager, int kind) {
        this.kind = kind;
        this.manager = manager;
    }

    @Override
    public final void onChanged(Object object) {
        switch (kind) {
            case 0:
                manager.onBoxCoverStateChange((BoxCoverActionDTO) object);
                break;
            default:
                DiscoveryManager manager = this.manager;
                EarphoneInfo earphoneInfo = (EarphoneInfo) object;
                if (earphoneInfo == null) {
                    return;
                }

                // The flag is set before the add call, so repeated state 2 updates do nothing
                // until a removal clears it.
                if (earphoneInfo.getSppConnectionState() == 2 && !manager.stageProtectActive) {
                    Logger2.w("DiscoveryActionManager", "addStageProtectInfo");
                    manager.stageProtectActive = true;
                    PlatformCompat.addStageProtect(manager.contextRef.get());
                    return;
                } else {
                    // Any other SPP state is ignored. On state 3, the removal, which also clears
                    // the flag, happens only when no listed device is still connected.
                    if (earphoneInfo.getSppConnectionState() == 3) {
                        boolean hasConnectedDevice = false;
                        Iterator<DeviceInfo> it = DeviceInfoManager.getInstance().getDeviceInfoList().iterator();
                        while (it.hasNext()) {
                            if (it.next().getDeviceConnectState() == 2) {
                                hasConnectedDevice = true;
                                break;
                            }
                        }
                        if (!hasConnectedDevice) {
                            Logger2.w("DiscoveryActionManager", "removeStageProtectInfo");
                            manager.stageProtectActive = false;
                            PlatformCompat.removeStageProtect(manager.contextRef.get());
                            return;
                        }
                        return;
                    }
                    return;
                }
        }
    }
}
