/*
 * A Runnable that carries one string argument and a selector. Selector 0 hands the argument to
 * HealthHistoryDataModule.syncHistory. Any other value reads the newest spine history record from
 * the local database and passes its utc, together with the argument, to ToastUtils.showToast.
 */
package com.oplus.melody.alive.component.health.module;

import com.oplus.melody.model.db.MelodyDatabase;
import com.oplus.melody.model.db.SpineHistoryData;
import com.oplus.melody.model.repository.earphone.EarphoneRepositoryServerImpl;

import app.utils.AppContext;
import app.utils.Logger2;

import toast.ToastUtils;

import java.util.concurrent.atomic.AtomicInteger;

public final class HealthSyncRunnable implements Runnable {
    public final String argument;
    public final int selector;

    public HealthSyncRunnable(String argument, int selector) {
        this.selector = selector;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (this.selector) {
            case 0:
                HealthHistoryDataModule.syncHistory(this.argument);
                return;
            default:
                String argument = this.argument;
                AtomicInteger counter = EarphoneRepositoryServerImpl.COUNTER;
                MelodyDatabase database = MelodyDatabase.getInstance(AppContext.context);
                // A missing database or an empty history table ends the run silently, with no log
                // and no toast.
                if (database == null) {
                    return;
                }
                SpineHistoryData latest = database.getSpineHistoryDataDao().getLatestHistory();
                if (latest == null) {
                    return;
                }
                int utc = latest.getUtc();
                Logger2.i("EarphoneRepository", "request spine data " + latest.getUtc());
                ToastUtils.showToast(AppContext.context, argument, utc, 0);
                return;
        }
    }
}
