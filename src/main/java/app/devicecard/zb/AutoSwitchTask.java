/*
 * One Runnable type does two jobs, and the constructor overload picks which one. Mode 0 copies the
 * auto-switch flag onto the device record found by address and saves it. Mode 1 packs the flag
 * into a Bundle and sends it for that address. All fields are final, so each task holds the inputs
 * it had when it was built and can run later on any thread.
 */
package app.devicecard.zb;

import android.os.Bundle;

import app.common.ToastUtils;
import kotlin.Lazy;
import app.utils.AppContext;
import app.utils.Logger2;

import com.oplus.mydevices.sdk.DeviceInfoManager2;
import com.oplus.mydevices.sdk.device.DeviceInfo;

public final class AutoSwitchTask implements Runnable {
    public final boolean autoSwitch;
    public final String address;
    /**
     * 0 means the device-record update and any other value means the bundle send; only the two
     * constructors set it.
     */
    public final int mode;

    public AutoSwitchTask(String address, boolean autoSwitch) {
        mode = 0;
        this.address = address;
        this.autoSwitch = autoSwitch;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (mode) {
            case 0:
                String address2 = this.address;
                boolean autoSwitch2 = this.autoSwitch;
                Lazy lazy = DeviceInfoManager2.contextLazy;
                DeviceInfoManager2 deviceInfoManager2 = DeviceInfoManager2.INSTANCE;
                DeviceInfo deviceByMac = deviceInfoManager2.getDeviceByMac(address2);
                // If no record matches the address there is nothing to update, and the task ends
                // without logging.
                if (deviceByMac != null) {
                    deviceByMac.setAutoSwitch(autoSwitch2);
                    deviceInfoManager2.updateDevice(deviceByMac);
                    Logger2.d("EarDeviceCardViewModel", "onPreferenceChange  update device autoSwitch = " + autoSwitch2 + ", adr = " + Logger2.maskAddress(address2));
                    return;
                }
                return;
            default:
                boolean opened = this.autoSwitch;
                String address3 = this.address;
                Bundle bundle = new Bundle();
                // The flag is written as an int: true is sent as 0 and false as 1, so whatever
                // reads this key must use the same mapping.
                bundle.putInt("param_host_triangle_is_auto_switch_link_opened", opened ? 0 : 1);
                Logger2.d("SyncExecutor", "syncHostIsDorveLinOpened isOpened = " + opened);
                ToastUtils.sendBundle(AppContext.context, address3, bundle);
                return;
        }
    }

    /**
     * Only the argument order, boolean first, sets this overload apart from the mode-0
     * constructor, so swapping the argument types changes which job runs.
     */
    public AutoSwitchTask(boolean autoSwitch, String address) {
        mode = 1;
        this.autoSwitch = autoSwitch;
        this.address = address;
    }
}
