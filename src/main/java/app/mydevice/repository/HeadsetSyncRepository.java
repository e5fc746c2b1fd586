/*
 * Bridges headset sync requests to a shared device manager. Each sync method returns early when
 * the manager reference is null; otherwise it posts a task object, tagged with a numeric id, onto
 * the handler held by TriangleHandler.Holder, so the work runs there and not on the caller's
 * thread. handleMessage answers two message codes by starting one of the delayed syncs and
 * replying at once with no payload. Device info goes to the I/O executor instead, and only when it
 * carries a non-empty address. The constructor registers an EventDispatcher on the receive
 * LiveData through observeOnActive.
 */
package app.mydevice.repository;

import android.os.Message;
import android.text.TextUtils;

import androidx.emoji2.text.PostedAction;

import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo;
import com.oplus.melody.triangle.repository.TriangleHeadsetRepository;

import app.event.EventDispatcher;
import app.executor.MessengerServerHelper;
import app.executor.ThreadPools;
import app.task.RunnableTask;
import app.task.TaskRunnable;
import app.triangle.sync.MultiActionRunnable;
import app.triangle.sync.TriangleDeviceManager;
import app.triangle.sync.TriangleHandler;
import bluetooth.bridge.DeviceManagerProvider;

import java.util.HashMap;
import java.util.Map;

public class HeadsetSyncRepository extends TriangleHeadsetRepository {

    public static final int DEFAULT_STATE = 0;

    public TriangleDeviceManager triangleController;

    public Map<String, Boolean> occupyStates = new HashMap<>();
    public Map<String, Boolean> hostSwitchStates = new HashMap<>();

    public HeadsetSyncRepository() {
        triangleController = TriangleDeviceManager.RelatedDeviceManagerHolder.INSTANCE;
        observeOnActive(DeviceManagerProvider.getInstance().getReceiveLiveData(), new EventDispatcher(this, 9));
    }

    public final void syncDeviceInfo(DeviceInfo deviceInfo) {
        // A null or empty address returns before any task is queued; a null deviceInfo would
        // already throw on the getter call.
        if (TextUtils.isEmpty(deviceInfo.getDeviceAddress())) {
            return;
        }

        ThreadPools.IoExecutorHolder.executor.execute(new TaskRunnable(this, deviceInfo, 11));
    }

    @Override
    public boolean handleMessage(Message message) {
        if (message == null) return false;
        message.getData();
        switch (message.what) {
            case 23002:
                syncHostTriangleVersionInfoToEarphone();
                // The reply is sent right after the task is posted, so the sender is not told
                // whether the 200 ms delayed sync has run.
                MessengerServerHelper.INSTANCE.reply(message, null);
                return true;
            case 23001:
                syncRelatedDeviceInfoToEarphone();
                MessengerServerHelper.INSTANCE.reply(message, null);
                return true;
        }

        // Any other code, and a null message, is reported as not handled.
        return false;
    }

    @Override
    public void syncHostIsOccupyManual(String deviceId, boolean isOccupy) {
        if (this.triangleController == null) {
            return;
        }

        TriangleHandler.Holder.INSTANCE.handler.post(new MultiActionRunnable(isOccupy, deviceId, 0));
    }

    @Override
    public void syncHostIsDorveLinOpened() {
        if (this.triangleController == null) {
            return;
        }
        TriangleHandler.Holder.INSTANCE.handler.post(new RunnableTask(triangleController, 20));
    }

    @Override
    public void syncHostTriangleVersionInfoToEarphone() {
        if (this.triangleController == null) {
            return;
        }
        // Both earphone syncs wait 200 ms on the handler before their task runs, while the two
        // host syncs above are posted without delay.
        TriangleHandler.Holder.INSTANCE.handler.postDelayed(new androidx.appcompat.widget.DeferredAction(triangleController, 22), 200L);
    }

    @Override
    public void syncRelatedDeviceInfoToEarphone() {
        if (this.triangleController == null) {
            return;
        }
        TriangleHandler.Holder.INSTANCE.handler.postDelayed(new PostedAction(triangleController, 21), 200L);
    }
}
