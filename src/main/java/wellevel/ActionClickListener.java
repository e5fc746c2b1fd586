/*
 * Click handler shared by two screens; action selects which one, and the three object fields are
 * cast to different types for each action. With action 0 it notifies a detail callback and queues
 * a background task for the device on the I/O executor. With any other action it prepares an
 * Intent and starts an activity, adding device address and name extras only when the product
 * supports a particular feature. Callers must pass objects of the types the chosen action casts
 * to, or onClick throws ClassCastException.
 */
package wellevel;

import android.content.Intent;
import android.view.View;

import app.config2.ObjectCopier;
import app.config2.ProductInfo;
import app.dispatch.TaskRunnable;
import app.executor.ThreadPools;
import app.melody2.ZendeDexFragment;
import app.utils.ActivityLauncher;
import app.utils.Logger2;

public final class ActionClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick: 0 for the device detail action, any other value for the
     * activity launch.
     */
    public final int action;

    public final Object target;

    public final Object data;

    public final Object extra;

    public ActionClickListener(Object target, ObjectCopier data, Object extra, int action) {
        this.action = action;
        this.target = target;
        this.data = data;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                CustomEqViewModel.DetailHolder holder = (CustomEqViewModel.DetailHolder) this.target;
                CustomEqViewModel.DeviceData device = (CustomEqViewModel.DeviceData) this.data;
                WelleVelViewModel presenter = (WelleVelViewModel) this.extra;
                // Fails fast if the holder is null before its callback is used.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(holder, "this$0");
                CustomEqViewModel.DetailCallback detailCallback = holder.callback;
                if (detailCallback != null) {
                    // The callback runs on the click thread before the task is queued, so it may
                    // run before the background work has started.
                    detailCallback.onAction();
                }
                int poolSize = ThreadPools.cpuCount;
                // Work for the device and view model runs on the shared I/O executor rather than
                // on the UI thread.
                ThreadPools.IoExecutorHolder.executor.execute(new TaskRunnable(device, presenter, 23));
                return;
            default:
                Intent intent = (Intent) this.target;
                ProductInfo deviceInfo = (ProductInfo) this.data;
                ZendeDexFragment fragment = (ZendeDexFragment) this.extra;
                int requestCode = ZendeDexFragment.REQUEST_CODE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(intent, "$intent");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment, "this$0");
                // FLAG_ACTIVITY_NEW_TASK and FLAG_ACTIVITY_CLEAR_TOP
                intent.addFlags(268435456);
                intent.addFlags(67108864);
                // Extras are added only when product info exists, has function info and its
                // spatial flag equals 1; a null at any level leaves the intent without them.
                boolean addParams = false;
                if (deviceInfo != null) {
                    ProductInfo.FunctionInfo function = deviceInfo.getFunction();
                    addParams = function != null && function.getSpatialVip() == 1;
                }
                if (addParams) {
                    Logger2.info("ZendeDexContentFragment", "add params");
                    // The address and name are read from the fragment, not from the product info.
                    intent.putExtra("deviceAddress", fragment.deviceAddress);
                    intent.putExtra("deviceName", fragment.deviceName);
                }
                ActivityLauncher.startActivity(fragment.getActivityContext(), intent);
                return;
        }
    }
}
