/*
 * Declares the detail-source operations as abstract methods: fetch, cache lookup, prepare,
 * request, save and model-support update. It also hands out one instance per process. getInstance
 * picks the implementation on its first call, by whether AppContext.context is the main process,
 * and every later call returns that same object.
 */
package app.detail;

import app.lifecycle.LifecycleObserverBase;
import app.utils.AppContext;
import app.process.ProcessUtils;

import com.oplus.melody.model.db.DeviceResourceInfo;

import java.util.concurrent.CompletableFuture;

public abstract class DetailRepository extends LifecycleObserverBase {
    /**
     * Volatile, so a thread that sees a non-null instance also sees it fully built, as the
     * double-checked locking below requires.
     */
    public static volatile DetailRepository instance = null;

    public abstract CompletableFuture<ControlCommand> fetchDetailSource(String productId, int colorId);

    public abstract ControlCommand getCachedDetail(String productId, int colorId);

    public abstract CompletableFuture<ControlCommand> prepareSource(DeviceResourceInfo deviceResourceInfo);

    public DetailRepository() {
    }

    public static DetailRepository getInstance() {
        // The outer check skips the lock once the instance is set. The inner check inside the lock
        // stops two racing first callers from each creating an instance.
        if (instance == null) {
            synchronized (DetailRepository.class) {
                if (instance == null) {
                    // The full repository runs in the main process only; other processes get the stub.
                    if (ProcessUtils.isMainProcess(AppContext.context)) {
                        instance = new DetailRepository2();
                    } else {
                        instance = new DetailRepositoryStub();
                    }
                }
            }
        }
        return instance;
    }

    public abstract CompletableFuture<DeviceResourceInfo> requestDetail(DeviceResourceInfo detail, String productId, int colorId);

    public abstract CompletableFuture<DeviceResourceInfo> fetchDetail(String productId, int colorId);

    public abstract void saveDetail(DeviceResourceInfo detail);

    public abstract CompletableFuture<DeviceResourceInfo> updateSupportModel(DeviceResourceInfo detail, boolean isSupportModel);
}
