/*
 * Reuses one Runnable shape for two jobs chosen by taskType, casting the untyped fields
 * differently in each case. Type 0 treats owner as the agent and passes earphone as an address
 * string, callback as a TriangleInfo, and flag to syncEarphoneStatus. Any other type treats owner
 * as a DetailDataBinder. It reloads the EarphoneDTO from the repository by MAC address and posts
 * an EarphoneSyncRunnable to the main-thread handler.
 */
package mydevice.agent;

import com.oplus.melody.btsdk.protocol.commands.triangle.TriangleInfo;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;

import java.util.Objects;

import app.config2.ProductInfo;
import app.detail3.DetailDataBinder;
import app.executor.ThreadPools;
import app.triangle.sync.EarphoneSyncRunnable;

public final class DeviceStateTask implements Runnable {
    public final int taskType;
    public final Object callback;
    public final Object earphone;
    public final boolean flag;
    public final Object owner;

    /**
     * The objects passed in must match taskType. A mismatch is not detected here and fails with
     * ClassCastException only when run executes.
     */
    public DeviceStateTask(Object owner, Object earphone, Object callback, boolean bl, int n10) {
        this.taskType = n10;
        this.owner = owner;
        this.earphone = earphone;
        this.callback = callback;
        this.flag = bl;
    }

    @Override
    public final void run() {
        // type 0 runs directly on the agent, any other type refreshes the detail view
        switch (this.taskType) {
            case 0: {
                ((MyDeviceInterfaceAgent)this.owner).syncEarphoneStatus((String)this.earphone, (TriangleInfo)this.callback, this.flag);
                return;
            }
            default: {
                DetailDataBinder detailDataBinder = (DetailDataBinder)this.owner;
                EarphoneDTO earphoneDTO2 = (EarphoneDTO)this.earphone;
                ProductInfo.FunctionInfo functionInfo = (ProductInfo.FunctionInfo)this.callback;
                boolean bl = this.flag;
                Objects.requireNonNull(detailDataBinder);
                // The earphone is looked up again by its MAC address, so the posted work uses the
                // repository's current copy rather than the object captured at construction.
                EarphoneDTO earphoneDTO = EarphoneRepository.getInstance().getEarphone(earphoneDTO2.getMacAddress());
                EarphoneSyncRunnable earphoneSyncRunnable = new EarphoneSyncRunnable(detailDataBinder, earphoneDTO, functionInfo, bl, 1);
                // Posting only queues the sync on the main thread, so run returns before the sync
                // executes.
                ThreadPools.MainAndSerialExecutors.mainHandler.post(earphoneSyncRunnable);
            }
        }
    }
}
