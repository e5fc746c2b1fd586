/*
 * Delivers a set-unactive request for a device address, with its TriangleInfo and a flag, using
 * the same two-type scheme as the wear task. Type 0 calls setUnActive on the agent directly. Any
 * other type starts from a TriangleDeviceManager and drops the request with a warning if the
 * address is null or zero-length or if triangleInfo is null. Otherwise it calls the agent at once
 * if the agent is bound, or enqueues a type-0 copy and requests a bind.
 */
package mydevice.agent;

import android.text.TextUtils;

import com.oplus.melody.btsdk.protocol.commands.triangle.TriangleInfo;

import java.util.Objects;

import app.triangle.sync.TriangleDeviceManager;
import app.utils.Logger;

public final class SetUnActiveTask implements Runnable {
    public final int taskType;
    public final Object agent;
    public final String address;
    public final boolean flag;
    public final TriangleInfo triangleInfo;

    /**
     * The target must be the agent for type 0 and a TriangleDeviceManager for any other type, or
     * run fails with ClassCastException.
     */
    public SetUnActiveTask(Object target, String string, TriangleInfo triangleInfo, boolean bl, int n10) {
        this.taskType = n10;
        this.agent = target;
        this.address = string;
        this.triangleInfo = triangleInfo;
        this.flag = bl;
    }

    @Override
    public final void run() {
        // type 0 runs directly on the agent, any other type goes through the triangle manager
        switch (this.taskType) {
            case 0: {
                ((MyDeviceInterfaceAgent)this.agent).setUnActive(this.address, this.triangleInfo, this.flag);
                return;
            }
            default: {
                TriangleDeviceManager triangleDeviceManager = (TriangleDeviceManager)this.agent;
                String string = this.address;
                TriangleInfo triangleInfo = this.triangleInfo;
                boolean bl = this.flag;
                Objects.requireNonNull(triangleDeviceManager);
                // Validation happens before the agent is touched, so a missing address or
                // TriangleInfo never reaches the task queue. TextUtils.isEmpty treats null and
                // zero-length strings alike.
                if (TextUtils.isEmpty(string)) {
                    Logger.warn("SyncExecutor", "syncSetUnActive address is empty return");
                    break;
                }
                if (triangleInfo == null) {
                    Logger.warn("SyncExecutor", "syncSetUnActive triangleInfo is null return");
                    break;
                }
                Logger.debug("SyncExecutor", "syncSetUnActive address:" + Logger.maskAddress(string));
                MyDeviceInterfaceAgent myDeviceInterfaceAgent = triangleDeviceManager.agent;
                Objects.requireNonNull(myDeviceInterfaceAgent);
                Logger.debug("MyDeviceInterfaceAgent", "setUnActive mBound:" + myDeviceInterfaceAgent.isBound + " mDevicesInterface is null:" + (myDeviceInterfaceAgent.devicesInterface == null));
                if (!myDeviceInterfaceAgent.isBound) {
                    // The request is queued as type 0 with the same values, so the later run calls
                    // setUnActive without repeating checks that have already passed here.
                    myDeviceInterfaceAgent.taskQueue.offer(new SetUnActiveTask(myDeviceInterfaceAgent, string, triangleInfo, bl, 0));
                    myDeviceInterfaceAgent.safeBindService();
                    break;
                }
                // This matches the bound path of the other tasks: the keep-bind time is refreshed
                // before each direct call to the agent.
                myDeviceInterfaceAgent.resetKeepBindTime();
                myDeviceInterfaceAgent.setUnActive(string, triangleInfo, bl);
            }
        }
    }
}
