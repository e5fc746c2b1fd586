package app.mydevice.repository;

import bluetooth.bridge.DeviceManagerProvider;

/**
 * Runnable whose taskId picks the action: 0 makes the owner's observer follow the Bluetooth state,
 * and any other value refreshes the account-bound device.
 */
public final class FragmentTask implements Runnable {
    public final int taskId;
    public final TriangleMyDeviceRepositoryImpl owner;

    public FragmentTask(TriangleMyDeviceRepositoryImpl triangleMyDeviceRepositoryImpl, int tasid) {
        this.taskId = tasid;
        this.owner = triangleMyDeviceRepositoryImpl;
    }

    @Override
    public final void run() {
        switch (this.taskId)
        {
            case 0:
            {
                TriangleMyDeviceRepositoryImpl triangleMyDeviceRepositoryImpl = this.owner;
                DeviceManagerProvider.getInstance().getStateLiveData().observeForever(triangleMyDeviceRepositoryImpl.booleanLiveData);
                break;
            }

            // Every id other than 0 lands here, so a new task id must get its own case or it will
            // trigger an account bond refresh.
            default:
                TriangleMyDeviceRepositoryImpl triangleMyDeviceRepositoryImpl2 = this.owner;
                triangleMyDeviceRepositoryImpl2.updateAccountBondDevice();
                break;
        }
    }
}
