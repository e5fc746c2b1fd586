/*
 * Copies records from an older headset.db into the current storage. attach opens the database only
 * if the file exists, migrate reads two tables and queues one task per accepted row through
 * runOnDbThread, and close releases the helper. A device row is accepted when the whitelist
 * recognises its name. A hearing-enhancement row is accepted when its JSON data is empty or parses
 * completely. migrate returns true on every path, including when the database could not be opened.
 */
package app.migrate;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.oplus.melody.model.db.ConnectedDeviceEntity;
import com.oplus.melody.model.db.HearingEnhancementEntity;
import com.oplus.melody.model.repository.hearingenhance.HearingEnhanceDataDTO;

import java.io.File;
import java.util.concurrent.TimeUnit;

import app.config2.ProductInfo;
import app.task.RunnableTask;
import app.utils.JsonUtils;
import app.utils.Logger2;
import melody.whitelist.WhiteListRepository;

public class HeyMelodyMigratePolicy extends AbsDataMigratePolicy {
    /**
     * Null when headset.db is missing or could not be opened; migrate then skips both table reads.
     */
    public SQLiteDatabase database;

    @Override
    public void attach(Context context) {
        super.attach(context);

        File file = context.getDatabasePath("headset.db");
        if (!file.exists()) {
            Logger2.info("HeyMelodyTableMigrate", "hey melody old db not exists");
            return;
        }

        // Opened at version 3 through the base helper; a failed open leaves this null.
        database = openDatabase("headset.db", 3);
    }


    @Override
    public boolean migrate() {
        if (database != null) {
            String sql = "time > ?";
            // The cutoff is 180 days before now, that is 180 × 86,400,000 = 15,552,000,000 ms
            // earlier. Only rows with a later time are read, newest first.
            String beforeMonth = String.valueOf(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(180));
            String[] args = new String[]{beforeMonth};
            String orderBy = "time DESC";

            // Any error while reading ends the whole devices loop, but tasks already queued still
            // run.
            try (Cursor cursor = database.query("devices", null, sql, args, null, null, orderBy)) {
                if (cursor != null && cursor.getCount() != 0) {
                    while (cursor.moveToNext()) {
                        String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));

                        // Devices whose name the whitelist does not recognise are skipped one at a
                        // time; later rows are still read.
                        ProductInfo byName = WhiteListRepository.getInstance().getByName(name);
                        if (byName == null) {
                            Logger2.error("HeyMelodyTableMigrate", "not support device...");
                            continue;
                        }

                        String uid = cursor.getString(cursor.getColumnIndexOrThrow("id"));
                        String brand = cursor.getString(cursor.getColumnIndexOrThrow("brand"));
                        String type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
                        String picUrl = cursor.getString(cursor.getColumnIndexOrThrow("image"));
                        long time = cursor.getLong(cursor.getColumnIndexOrThrow("time"));
                        String address = cursor.getString(cursor.getColumnIndexOrThrow("address"));

                        ConnectedDeviceEntity deviceEntity = new ConnectedDeviceEntity();
                        deviceEntity.setId(uid);
                        deviceEntity.setName(name);
                        deviceEntity.setBrand(brand);
                        deviceEntity.setType(type);
                        deviceEntity.setCoverImage(picUrl);
                        deviceEntity.setMacAddress(address);
                        deviceEntity.setTime(time);
                        // The entity is handed off to the db thread; this loop does not wait for
                        // the write.
                        runOnDbThread(new RunnableTask(deviceEntity, 14));
                    }
                }
            }catch (Throwable e) {
                Logger2.error("HeyMelodyTableMigrate", "addConnectedDevice", e);
            }
        }

        if (database != null) {
            // Runs independently of the devices block, so a failure there does not stop this table
            // from being read.
            try (Cursor cursor = database.query("enhance_resource_info", null, null, null, null, null, null)) {
                if (cursor == null) {
                    Logger2.info("HeyMelodyTableMigrate", "do not need to migrate migrateHearingEnhancementTable");
                    // Returning here gives the same true result as reaching the end of the method.
                    return true;
                }

                while (cursor.moveToNext()) {
                    HearingEnhancementEntity hearingEnhancementEntity = new HearingEnhancementEntity();
                    hearingEnhancementEntity.setUid(cursor.getString(cursor.getColumnIndex("u_id")));
                    hearingEnhancementEntity.setName(cursor.getString(cursor.getColumnIndex("name")));
                    hearingEnhancementEntity.setAddress(cursor.getString(cursor.getColumnIndex("address")));
                    hearingEnhancementEntity.setCreateTime(cursor.getLong(cursor.getColumnIndex("create_time")));
                    hearingEnhancementEntity.setLocalIndex(cursor.getString(cursor.getColumnIndex("local_index")));

                    // Rows with empty or null data are queued without parsed data. Non-empty data
                    // must parse and include the enhancement list and both curves, otherwise the
                    // row is skipped with a warning.
                    String data = cursor.getString(cursor.getColumnIndex("data"));
                    if (!TextUtils.isEmpty(data)) {
                        hearingEnhancementEntity.setData(JsonUtils.fromJson(data, HearingEnhanceDataDTO.class));

                        if (hearingEnhancementEntity.getData() == null
                                || hearingEnhancementEntity.getData().getHearingEnhancementList() == null
                                || hearingEnhancementEntity.getData().getFrequencyLeftCurveData() == null
                                || hearingEnhancementEntity.getData().getFrequencyRightCurveData() == null) {
                            Logger2.warn("HeyMelodyTableMigrate", "run: restore hearing enhancement data error, entity: " + hearingEnhancementEntity + ", data: " + data);
                            continue;
                        }
                    }
                    // Queued through runOnDbThread, like the device tasks.
                    runOnDbThread(new androidx.appcompat.widget.DeferredAction(hearingEnhancementEntity, 16));
                }

            }catch (Exception e) {
                Logger2.error("HeyMelodyTableMigrate", "migrateHearingEnhancementTable error:", e);
            }
        }

        return true;
    }

    @Override
    public void close() {
        // dbHelper is set whenever database is non-null, because database only comes from
        // openDatabase. Closing the helper also closes the database.
        if (database != null && database.isOpen()) {
            dbHelper.close();
        }
    }
}
