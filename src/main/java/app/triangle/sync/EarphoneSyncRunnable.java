/*
 * Defers one of two jobs, chosen by type. Type 0 forwards an earphone's triangle status to the
 * device-interface agent, and any other type refreshes a detail screen's list from a new earphone
 * record. The three Object fields and the flag carry that job's arguments and are cast back to
 * their real types in run, so a caller must pair each type with the matching argument order.
 * TriangleDeviceManager posts type 0 onto the triangle handler thread.
 */
package app.triangle.sync;

import android.text.TextUtils;

import app.config2.ProductInfo;
import app.detail3.DetailDataBinder;
import app.utils.Logger2;

import com.oplus.melody.btsdk.protocol.commands.triangle.TriangleInfo;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;

import java.util.Objects;

import mydevice.agent.DeviceStateTask;
import mydevice.agent.MyDeviceInterfaceAgent;

public final class EarphoneSyncRunnable implements Runnable {

    public final int type;

    public final boolean flag;

    /**
     * Receiver of the job: a TriangleDeviceManager for type 0, a DetailDataBinder otherwise.
     * second and third hold the address and TriangleInfo, or the EarphoneDTO and FunctionInfo.
     */
    public final Object first;

    public final Object second;

    public final Object third;

    public EarphoneSyncRunnable(Object first, Object second, Object third, boolean flag, int type) {
        this.type = type;
        this.first = first;
        this.second = second;
        this.third = third;
        this.flag = flag;
    }

    @Override
    public final void run() {
        // Type code handed to the queued DeviceStateTask; it stays 0 in this method.
        int taskType = 0;
        switch (this.type) {
            case 0:
                TriangleDeviceManager manager = (TriangleDeviceManager) this.first;
                String address = (String) this.second;
                TriangleInfo triangleInfo = (TriangleInfo) this.third;
                boolean flagValue = this.flag;
                Objects.requireNonNull(manager);
                // An empty or null address, or missing triangle info, ends the job after a
                // warning, so the agent never gets a sync without both.
                if (TextUtils.isEmpty(address)) {
                    Logger2.warn("SyncExecutor", "syncEarphoneStatus address is empty return");
                    return;
                } else if (triangleInfo == null) {
                    Logger2.warn("SyncExecutor", "syncEarphoneStatus triangleInfo is null return");
                    return;
                } else {
                    Logger2.debug("SyncExecutor", "syncEarphoneStatus address:" + Logger2.maskAddress(address));
                    MyDeviceInterfaceAgent myDeviceInterfaceAgent = manager.agent;
                    Objects.requireNonNull(myDeviceInterfaceAgent);
                    Logger2.debug("MyDeviceInterfaceAgent", "safeSyncEarphoneStatus mBound:" + myDeviceInterfaceAgent.isBound + " mDevicesInterface is null:" + (myDeviceInterfaceAgent.devicesInterface == null));
                    // When the agent is not bound, the status is not sent now. It is queued as a
                    // DeviceStateTask and a bind is started.
                    if (!myDeviceInterfaceAgent.isBound) {
                        myDeviceInterfaceAgent.taskQueue.offer(new DeviceStateTask(myDeviceInterfaceAgent, address, triangleInfo, flagValue, taskType));
                        myDeviceInterfaceAgent.safeBindService();
                        return;
                    }
                    // Bound path: the keep-bind timer is reset, then the status goes straight to
                    // the agent.
                    myDeviceInterfaceAgent.resetKeepBindTime();
                    myDeviceInterfaceAgent.syncEarphoneStatus(address, triangleInfo, flagValue);
                    return;
                }
            default:
                DetailDataBinder detailDataBinder = (DetailDataBinder) this.first;
                EarphoneDTO newEarphone = (EarphoneDTO) this.second;
                ProductInfo.FunctionInfo functionInfo = (ProductInfo.FunctionInfo) this.third;
                boolean forceRefresh = this.flag;
                Objects.requireNonNull(detailDataBinder);
                // A null record leaves the list untouched and only logs a warning.
                if (newEarphone != null) {
                    detailDataBinder.updateItems(functionInfo, newEarphone);
                    Logger2.debug("DetailMainRecyclerViewManager", "refreshListView, submitList");
                    // Items are updated before submitList, so the adapter receives the list built
                    // from this record.
                    detailDataBinder.adapter.submitList(detailDataBinder.getItems());
                    // forceRefresh also calls notifyDataSetChanged, so every bound row is redrawn,
                    // not only the rows the submitted list changes.
                    if (forceRefresh) {
                        detailDataBinder.adapter.notifyDataSetChanged();
                        return;
                    }
                    return;
                }
                Logger2.warn("DetailMainRecyclerViewManager", "refreshListView, newEarphone is null!");
                return;
        }
    }
}
