/*
 * Lazily created, process-wide singleton that picks its implementation on first use:
 * LocalConnectionInfoProvider in the main process, FallbackConnectionInfoProvider in any other.
 */
package app.gamesound;

import androidx.lifecycle.LiveData;

import app.lifecycle.LifecycleObserverBase;
import app.process.ProcessUtils;
import app.utils.AppContext;

public abstract class ConnectionInfoProvider extends LifecycleObserverBase {
    public static volatile ConnectionInfoProvider instance;

    /**
     * Double-checked locking on the volatile field means only one instance is created, even when
     * threads race on the first call.
     */
    public static ConnectionInfoProvider getInstance() {
        if (instance == null) {
            synchronized (ConnectionInfoProvider.class) {
                if (instance == null) {
                    if (ProcessUtils.isMainProcess(AppContext.context)) {
                        instance = new LocalConnectionInfoProvider();
                    } else {
                        instance = new FallbackConnectionInfoProvider();
                    }
                }
            }
        }
        return instance;
    }

    public abstract LiveData<DeviceConnectionInfo> getConnectionInfo();

    public abstract void saveAddress(String str);
}
