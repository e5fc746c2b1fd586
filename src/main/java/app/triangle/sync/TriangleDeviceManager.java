/*
 * Shared entry point for sending earphone and account state to the device-interface agent. Each
 * sync call posts a task to the single triangle handler thread, so those tasks run one at a time
 * in posting order. Account binding runs on the I/O executor instead and returns a future. The
 * privacy query may block its caller while an unbound agent binds. Static helpers work out a
 * device's linkage version, and another method turns a service device list into a
 * RelatedDeviceInfo.
 */
package app.triangle.sync;

import android.text.TextUtils;

import app.account.AccountRepository;
import app.task.TaskRunnable2;
import app.utils.Logger2;

import com.oplus.melody.btsdk.multidevice.DeviceInfoManager;
import com.oplus.melody.btsdk.protocol.commands.triangle.RelatedDevice;
import com.oplus.melody.btsdk.protocol.commands.triangle.RelatedDeviceInfo;
import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo;
import com.oplus.melody.model.db.DeviceDbUtil;
import com.oplus.melody.triangle.repository.TriangleMyDeviceRepository;
import com.oplus.mydevices.sdk.device.ConnectState;
import com.oplus.mydevices.sdk.device.DeviceType;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.executor.ThreadPools;
import app.mydevice.repository.EarphoneStatus;
import com.oplus.melody.btsdk.protocol.commands.triangle.TriangleInfo;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;
import mydevice.agent.BindOrUnbindAccountSupplier;
import mydevice.agent.CapsuleInfo2;
import mydevice.agent.HeadsetWearTask;
import mydevice.agent.MyDeviceInterfaceAgent;
import mydevice.agent.SetUnActiveTask;

public class TriangleDeviceManager {
    /**
     * Taken from the agent's holder at construction.
     */
    public MyDeviceInterfaceAgent agent;

    /**
     * Private, so the holder's INSTANCE is the only instance.
     */
    private TriangleDeviceManager() {
        this.agent = MyDeviceInterfaceAgent.InstanceHolder.instance;
    }

    public int getMyDevicePrivacyStatementAccepted() {
        MyDeviceInterfaceAgent myDeviceInterfaceAgent = this.agent;
        Objects.requireNonNull(myDeviceInterfaceAgent);
        Logger2.debug("MyDeviceInterfaceAgent", "safeGetMyDevicePrivacyStatementAccepted mBound:" + myDeviceInterfaceAgent.isBound + " mDevicesInterface is :" + myDeviceInterfaceAgent.devicesInterface);
        // Starts at -1, which is returned if the queued task does not set it before the wait ends.
        AtomicInteger result = new AtomicInteger(-1);
        if (!myDeviceInterfaceAgent.isBound) {
            // The caller's thread blocks for up to 10 s. The result is read whether the latch was
            // counted down or the wait timed out.
            CountDownLatch latch = new CountDownLatch(1);
            myDeviceInterfaceAgent.taskQueue.offer(new TaskRunnable2(myDeviceInterfaceAgent, result, latch, 7));
            myDeviceInterfaceAgent.safeBindService();
            try {
                latch.await(10000L, TimeUnit.MILLISECONDS);
            } catch (InterruptedException exception) {
                Logger2.warn("MyDeviceInterfaceAgent", "safeGetMyDevicePrivacyStatementAccepted e = " + exception.getMessage());
            }
            Logger2.debug("MyDeviceInterfaceAgent", "safeGetMyDevicePrivacyStatementAccepted result = " + result.get());
            return result.get();
        }
        // Bound path: the keep-bind timer is reset and the agent is asked directly, with no wait.
        myDeviceInterfaceAgent.resetKeepBindTime();
        result.set(myDeviceInterfaceAgent.getMyDevicePrivacyStatementAccepted());
        Logger2.debug("MyDeviceInterfaceAgent", "safeGetMyDevicePrivacyStatementAccepted result.get() = " + result.get());
        return result.get();
    }

    /**
     * Builds a bit set: bit 1 when supportFeatures has flag 1, and bit 2 when it has flag 2 and
     * the device's account key matches the signed-in account. For example, both flags with a
     * matching account give 3, and the same features with no account key give 1. A device missing
     * from the manager's map gives 0.
     */
    public static int getLinkageVersion(String address, int supportFeatures) {
        DeviceInfo deviceInfo = DeviceInfoManager.getInstance().deviceInfoMap.get(address == null ? "" : address);
        if (deviceInfo == null) {
            Logger2.e("SyncExecutor", "getLinkageVersion deviceInfo is null! adr = " + address);
            return 0;
        }
        int linkageVersion = 0;
        var isSupportV1 = DeviceDbUtil.hasFlag(supportFeatures, 1);
        if (isSupportV1) {
            linkageVersion = 1;
        }
        var isSupportV2 = DeviceDbUtil.hasFlag(supportFeatures, 2);
        Logger2.debug("SyncExecutor", "getLinkageVersion supportV2 = " + isSupportV2);
        if (!isSupportV2) {
            return linkageVersion;
        }
        var ssoid = AccountRepository.getInstance().getSsoid();
        // A missing ssoid, a missing account key or an account mismatch drops bit 2 but keeps bit
        // 1.
        if (TextUtils.isEmpty(ssoid) || TextUtils.isEmpty(
                deviceInfo.getAccountKey()) || !TriangleMyDeviceRepository.getInstance().isMatchCurrentAccountBykey(
                address, deviceInfo.getAccountKey(), ssoid)) {
            return linkageVersion;
        }
        return linkageVersion | 2;
    }

    /**
     * Copies the host fields and turns each service device into a RelatedDevice, keeping list
     * order.
     */
    public final RelatedDeviceInfo buildRelatedDeviceInfo(String hostAddress, int hostType, List<com.oplus.mydevices.sdk.device.DeviceInfo> devices) {
        RelatedDeviceInfo relatedDeviceInfo = new RelatedDeviceInfo();
        relatedDeviceInfo.setHostAddress(hostAddress);
        relatedDeviceInfo.setHostType(hostType);
        ArrayList arrayList = new ArrayList();
        for (com.oplus.mydevices.sdk.device.DeviceInfo deviceInfo : devices) {
            RelatedDevice relatedDevice = new RelatedDevice();
            relatedDevice.setAddress(deviceInfo.getMacAddress());
            // Connection state maps CONNECTING to 1, CONNECTED to 2, and anything else, including
            // DISCONNECTED, to 0.
            int state = 0;
            if (deviceInfo.getMConnectState() == ConnectState.CONNECTING) {
                state = 1;
            } else if (deviceInfo.getMConnectState() == ConnectState.CONNECTED) {
                state = 2;
            } else {
                ConnectState disconnectState = ConnectState.DISCONNECTED;
            }
            relatedDevice.setState(state);
            // Device type maps PHONE to 1, WATCH to 2 and TV to 3, and any other type also maps to
            // 2.
            relatedDevice.setType(deviceInfo.getType() == DeviceType.PHONE ? 1 : deviceInfo.getType() == DeviceType.WATCH ? 2 : deviceInfo.getType() == DeviceType.TV ? 3 : 2);
            arrayList.add(relatedDevice);
        }
        relatedDeviceInfo.setRelatedDevices(arrayList);
        return relatedDeviceInfo;
    }

    /*
     * The calls below go to the "my devices" service through the agent. Each runs on the triangle
     * thread, where the task binds the agent first when it is not bound.
     */

    /** Reports a nearby earphone's state (from its BLE broadcast). */
    public void sendBleEarphoneStatus(EarphoneStatus status) {
        TriangleHandler.Holder.INSTANCE.handler.post(new app.task.TaskRunnable(this, status, 12));
    }

    /** Reports that the earphone at the address was put on or taken off. */
    public void syncHeadsetWear(String address, boolean lastInEar, boolean inEar) {
        TriangleHandler.Holder.INSTANCE.handler.post(new HeadsetWearTask(this, address, lastInEar, inEar, 1));
    }

    /** Reports the earphone's call, music and automatic-switch state from its triangle info. */
    public void syncEarphoneStatus(String address, TriangleInfo triangleInfo, boolean linkConnectionOpen) {
        // Type 0 selects EarphoneSyncRunnable's agent-sync branch.
        TriangleHandler.Holder.INSTANCE.handler.post(new EarphoneSyncRunnable(this, address, triangleInfo, linkConnectionOpen, 0));
    }

    /** Asks the service to show a capsule. */
    public void syncShowCapsule(CapsuleInfo2 capsuleInfo) {
        TriangleHandler.Holder.INSTANCE.handler.post(new androidx.window.layout.DeferredPayloadAction(this, capsuleInfo, 13));
    }

    /** Reports that the earphone switched to another device. */
    public void syncSetUnActive(String address, TriangleInfo triangleInfo, boolean unActive) {
        TriangleHandler.Holder.INSTANCE.handler.post(new SetUnActiveTask(this, address, triangleInfo, unActive, 1));
    }

    /** Reports that the user disconnected the earphone by hand. */
    public void manualDisconnect(String address) {
        TriangleHandler.Holder.INSTANCE.handler.post(new app.dispatch.TaskRunnable(this, address, 22));
    }

    /**
     * Binds the earphone to the signed-in account, or unbinds it; completes with the service's
     * result code (1 when it failed or did not answer).
     */
    public CompletableFuture<Integer> bindOrUnbindAccount(String address, String ssoid, EarphoneDTO earphone, boolean bind,
            boolean force, int deviceFeature, int linkageVersion) {
        // The supplier runs on the I/O executor, not the triangle thread, so this call does not
        // queue behind the posted syncs.
        return CompletableFuture.supplyAsync((Supplier<Integer>) new BindOrUnbindAccountSupplier(agent, address, ssoid, earphone, bind, deviceFeature,
                linkageVersion, force), ThreadPools.IoExecutorHolder.executor);
    }

    /**
     * Holder idiom: INSTANCE is built when this nested class is first initialized, giving one
     * lazily created manager.
     */
    public static class RelatedDeviceManagerHolder {
        public static final TriangleDeviceManager INSTANCE = new TriangleDeviceManager();
    }
}
