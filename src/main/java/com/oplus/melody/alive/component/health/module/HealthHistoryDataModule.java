/*
 * Extends the base init by fetching the spine health repository's singleton, so that repository
 * exists from the module's start; the returned instance is not kept. syncHistory writes the
 * address to the log in masked form through Logger2.
 */
package com.oplus.melody.alive.component.health.module;

import app.utils.Logger2;

import observer.SpineHealthRepository;

/**
 * History data (cid 4): the health records stored on the earphones, synced to the health app.
 */
public class HealthHistoryDataModule extends BaseHealthModule {
    private static final String TAG = "HealthHistoryDataModule";

    /** The spine records that the earphones report are kept by the spine health repository from now on. */
    @Override
    public void init() {
        super.init();
        SpineHealthRepository.getInstance();
    }

    /** Starts a history sync of the earphone at this address (run on a worker by HealthSyncRunnable). */
    public static void syncHistory(String address) {
        Logger2.i(TAG, "syncHistory " + Logger2.maskAddress(address));
    }
}
