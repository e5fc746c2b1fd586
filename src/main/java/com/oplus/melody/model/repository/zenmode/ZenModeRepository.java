/*
 * Defines the zen mode calls that both process variants answer, and picks the variant once per
 * process. getInstance is the only way to get one: it checks the process, builds
 * ZenModeRepository2 or ZenModeRepositoryClientImpl, and every later call returns that same
 * object. Callers work only through the abstract methods, so they need not know which process they
 * run in. Both variants share the scenes list as a cache of database rows.
 */
package com.oplus.melody.model.repository.zenmode;

import androidx.lifecycle.LiveData;

import app.lifecycle.LifecycleObserverBase;
import com.oplus.melody.model.repository.earphone.SetCommandResult;
import app.process.ProcessUtils;
import app.utils.AppContext;

import com.oplus.melody.model.db.ZenModeResourceInfo;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The zen mode scenes stored for the products and the zen mode sound file that the earphone
 * reports. Use getInstance: the main process gets ZenModeRepository2, which keeps the data; other
 * processes get ZenModeRepositoryClientImpl, which asks the main process in the 6000 message range.
 */
public abstract class ZenModeRepository extends LifecycleObserverBase {
    /** First message code of the zen mode requests (the alive service routes code / 1000 == 6 here). */
    public static final int ID = 6000;

    /**
     * volatile pairs with the double check in getInstance, so a thread that reads a non-null value
     * also sees the fully built object.
     */
    private static volatile ZenModeRepository sInstance;

    /** The scene resources known so far, as stored in the database. */
    public final List<ZenModeResourceInfo> scenes = new CopyOnWriteArrayList<>();

    public static ZenModeRepository getInstance() {
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from building two instances.
        if (sInstance == null) {
            synchronized (ZenModeRepository.class) {
                if (sInstance == null) {
                    // The process of the first call decides the variant, and that variant is kept
                    // for the rest of the process's life.
                    if (ProcessUtils.isMainProcess(AppContext.context)) {
                        sInstance = new ZenModeRepository2();
                    } else {
                        sInstance = new ZenModeRepositoryClientImpl();
                    }
                }
            }
        }
        return sInstance;
    }

    /** The zen mode sound file that the earphone at this address reports. */
    public abstract LiveData<ZenModeInfo> observeZenMode(String address);

    /** Sends a sound scene to the earphone at this address as its zen mode sound file (id and name). */
    public abstract CompletableFuture<SetCommandResult> sendScene(String address, int fileId, String fileName);

    /** Asks the current earphone again for its zen mode sound file. */
    public abstract void refresh();

    /** The stored scene resources of a product (bindId) and resource type (the colour). */
    public abstract List<ZenModeResourceInfo> getAllResInfo(String bindId, String resType);
}
