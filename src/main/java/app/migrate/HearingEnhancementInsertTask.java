/*
 * Logs, then inserts one prebuilt HearingEnhancementEntity through HearingEnhancementEncryptDao
 * when run. The policy argument is not kept.
 */
package app.migrate;

import com.oplus.melody.model.db.HearingEnhancementEncryptDao;
import com.oplus.melody.model.db.HearingEnhancementEntity;
import com.oplus.melody.model.db.DeviceDbUtil;

import java.util.Objects;

import app.utils.Logger2;

public class HearingEnhancementInsertTask implements Runnable {
    public final HearingEnhancementEntity entity;

    public HearingEnhancementInsertTask(TableMigratePolicy policy, HearingEnhancementEntity hearingEnhancementEntity) {
        this.entity = hearingEnhancementEntity;
    }

    @Override
    public void run() {
        Logger2.info("TableMigrate", "run: restore hearing enhancement data");
        // Throws NullPointerException before inserting if DeviceDbUtil has no instance.
        Objects.requireNonNull(DeviceDbUtil.getInstance());
        HearingEnhancementEncryptDao.getInstance().insertSource(this.entity);
    }
}
