/*
 * Delivers a headset wear change, given as an address plus the previous and current in-ear states,
 * with the path chosen by taskType. Type 0 calls setHeadsetWear on the agent directly, and it is
 * the form the other path enqueues. Any other type starts from a TriangleDeviceManager. It checks
 * the address and the host DeviceInfo and requires feature 128 on that host. It then calls the
 * agent at once if the agent is bound, or else enqueues a type-0 copy and requests a bind, so the
 * call runs once the queue is processed.
 */
package mydevice.agent;

import android.text.TextUtils;

import com.oplus.melody.model.db.DeviceDbUtil;
import com.oplus.mydevices.sdk.device.DeviceInfo;

import java.util.Objects;

import app.triangle.sync.TriangleDeviceManager;
import app.utils.Logger;

public final class HeadsetWearTask implements Runnable {
    public final int taskType;
    public final Object agent;
    public final String address;
    public final boolean inEar;
    public final boolean lastInEar;

    /**
     * The constructor takes lastInEar before inEar, the same order that setHeadsetWear receives
     * them in.
     */
    public HeadsetWearTask(Object target, String string, boolean bl, boolean bl2, int n10) {
        this.taskType = n10;
        this.agent = target;
        this.address = string;
        this.lastInEar = bl;
        this.inEar = bl2;
    }

    @Override
    public final void run() {
        // type 0 runs directly on the agent, any other type goes through the triangle manager
        switch (this.taskType) {
            case 0: {
                ((MyDeviceInterfaceAgent)this.agent).setHeadsetWear(this.address, this.lastInEar, this.inEar);
                return;
            }
            default: {
                TriangleDeviceManager triangleDeviceManager = (TriangleDeviceManager)this.agent;
                String string = this.address;
                boolean bl = this.lastInEar;
                boolean bl2 = this.inEar;
                DeviceInfo deviceInfo = triangleDeviceManager.agent.deviceInfo;
                // Either condition ends the task with only an error log, and the message reports
                // only whether deviceInfo is null.
                if (TextUtils.isEmpty(string) || deviceInfo == null) {
                    Logger.error("SyncExecutor", "syncHeadsetWear address empty or hostDeviceInfo null:" + (deviceInfo == null) + " return");
                    break;
                }
                boolean bl3 = DeviceDbUtil.isFeatureSupported(deviceInfo.getFeature(), 128);
                Logger.debug("SyncExecutor", "syncHeadsetWear lastInEar:" + bl + " inEar:" + bl2 + " supportMute:" + bl3 + " address:" + Logger.maskAddress(string));
                // Without the feature, the change is logged at debug level and then dropped
                // without reaching the agent.
                if (!bl3) break;
                MyDeviceInterfaceAgent myDeviceInterfaceAgent = triangleDeviceManager.agent;
                Objects.requireNonNull(myDeviceInterfaceAgent);
                Logger.debug("MyDeviceInterfaceAgent", "safeSetHeadsetWear mBound:" + myDeviceInterfaceAgent.isBound + " mDevicesInterface is null:" + (myDeviceInterfaceAgent.devicesInterface == null));
                if (!myDeviceInterfaceAgent.isBound) {
                    // The queued copy is type 0, so when it runs later it skips these checks and
                    // calls setHeadsetWear directly with the same address and states.
                    myDeviceInterfaceAgent.taskQueue.offer(new HeadsetWearTask(myDeviceInterfaceAgent, string, bl, bl2, 0));
                    myDeviceInterfaceAgent.safeBindService();
                    break;
                }
                myDeviceInterfaceAgent.resetKeepBindTime();
                myDeviceInterfaceAgent.setHeadsetWear(string, bl, bl2);
            }
        }
    }
}
