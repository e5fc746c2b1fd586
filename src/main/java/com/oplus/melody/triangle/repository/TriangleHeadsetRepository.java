/*
 * Gives one instance for the whole process, created on the first getInstance call by
 * double-checked locking on a volatile field. The main process gets a HeadsetSyncRepository and
 * any other process gets a LocalHeadsetRepository. The choice is fixed by whichever process makes
 * the first call. Subclasses supply the two abstract sync methods.
 */
package com.oplus.melody.triangle.repository;

import app.utils.AppContext;
import app.mydevice.repository.HeadsetSyncRepository;
import headset.LocalHeadsetRepository;
import app.lifecycle.LifecycleObserverBase;
import app.process.ProcessUtils;

public abstract class TriangleHeadsetRepository extends LifecycleObserverBase {
    public static final String TAG = "TriangleHeadsetRepository";
    private static volatile TriangleHeadsetRepository sInstance;

    public static TriangleHeadsetRepository getInstance() {
        if (sInstance == null) {
            synchronized (TriangleHeadsetRepository.class) {
                if (sInstance == null) {
                    if (ProcessUtils.isMainProcess(AppContext.context)) {
                        sInstance = new HeadsetSyncRepository();
                    } else {
                        sInstance = new LocalHeadsetRepository();
                    }
                }
            }
        }
        return sInstance;
    }

    public abstract void syncHostTriangleVersionInfoToEarphone();

    public abstract void syncRelatedDeviceInfoToEarphone();

    /**
     * The base versions of these two methods only assert that they run in the main process and do
     * nothing else.
     */
    public void syncHostIsDorveLinOpened() {
        ProcessUtils.assertMainProcess();
    }

    public void syncHostIsOccupyManual(String str, boolean z) {
        ProcessUtils.assertMainProcess();
    }
}
