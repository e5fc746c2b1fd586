/*
 * Deferred work that carries a server, an action code, a device and an address string. run()
 * resets OtaSwitchManager state for the device's own address on actions 2 and 3, then toasts the
 * separate address string using the server's context.
 */
package com.oplus.melody.model.repository.earphone;

import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo;

import app.firmware.OtaSwitchManager;
import toast.ToastUtils;

public final class DeviceRemovalTask implements Runnable {
    public final EarphoneRepositoryServerImpl server;
    public final int action;
    public final DeviceInfo deviceInfo;
    public final String address;

    public DeviceRemovalTask(EarphoneRepositoryServerImpl server, int action, DeviceInfo deviceInfo, String address) {
        this.server = server;
        this.action = action;
        this.deviceInfo = deviceInfo;
        this.address = address;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Only actions 2 and 3 also reset the device in OtaSwitchManager; every action shows
        // the toast.
        if (this.action == 3 || this.action == 2) {
            // deviceInfo is dereferenced only here, so it must be non-null whenever action is 2 or
            // 3.
            OtaSwitchManager.getInstance().reset(this.deviceInfo.getDeviceAddress());
        }
        ToastUtils.showToast(this.server.context, this.address);
    }
}
