/*
 * Copies earphone equipment rows and hearing-detection rows from an older local database into the
 * encrypted stores. attach picks the file name from the package name and opens the file, migrate
 * reads both tables and queues one insert task per accepted row through runOnDbThread, and close
 * releases the helper. For each equipment row, the product id comes from a whitelist lookup on the
 * name, and the auto-OTA choice comes from preferences keyed by MAC address. migrate returns true
 * on every path.
 */
package app.migrate;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.oplus.melody.model.db.HearingEnhancementEntity;
import com.oplus.melody.model.repository.hearingenhance.HearingEnhanceDataDTO;

import java.io.File;
import java.util.List;

import app.utils.AppConfig2;
import app.utils.JsonUtils;
import app.utils.Logger2;
import app.utils.PreferencesUtils;
import app.config2.ProductInfo;
import melody.whitelist.WhiteListRepository;

public class TableMigratePolicy extends AbsDataMigratePolicy {
    public SQLiteDatabase database;

    @Override
    public void attach(Context context) {
        super.attach(context);

        List<String> packageNames = AppConfig2.PACKAGE_NAMES;
        String dbName;
        // Only the com.coloros.oppopods package reads oppopods.db; every other package reads
        // ops_melody.db.
        if ("com.coloros.oppopods".equals(context.getPackageName())) {
            dbName = "oppopods.db";
        } else {
            dbName = "ops_melody.db";
        }

        File file = context.getDatabasePath(dbName);
        // A missing file leaves database null, which migrate treats as nothing to copy.
        if (!file.exists()) {
            Logger2.info("TableMigrate", dbName + " not exists");
            return;
        }

        // try schema version 13 first, then fall back to 12
        for (int version = 13; version > 11; version--) {
            // openDatabase returns null on failure, so a null result moves on to the next version.
            // If both versions fail, database stays null. Each attempt replaces dbHelper.
            database = openDatabase(dbName, version);
            if (database != null) {
                break;
            }
        }
    }

    @Override
    public boolean migrate() {
        Logger2.info("TableMigrate", "migrate db");

        if (database == null) {
            Logger2.info("TableMigrate", "do not need to migrate");
        } else {
            // Errors while reading end only the equipment loop; the hearing table is still read,
            // and tasks already queued still run.
            try (Cursor cursor = database.query("find_earphone_info", null, null, null, null, null, null)) {
                if (cursor == null) {
                    Logger2.info("TableMigrate", "do not need to migrate EquipmentTable");
                } else {
                    while (cursor.moveToNext()) {
                        String macAddress = cursor.getString(cursor.getColumnIndex("mac_address"));
                        String name = cursor.getString(cursor.getColumnIndex("name"));
                        String colorId = cursor.getString(cursor.getColumnIndex("color_id"));
                        // Empty or null color ids become "-1" so that EquipmentInsertTask can
                        // parse them as an integer.
                        if (TextUtils.isEmpty(colorId)) {
                            colorId = "-1";
                        }

                        ProductInfo byName = WhiteListRepository.getInstance().getByName(name);
                        // An unknown name skips just this row; later rows are still copied.
                        if (byName == null) {
                            Logger2.error("TableMigrate", "pro name is null, do not need to migrate");
                            continue;
                        }
                        // The product id comes from the whitelist entry, not from the old row.
                        String productId = byName.getId();
                        // The old preference keyed by MAC address defaults to on: true or missing
                        // gives 1, and false gives 0.
                        int autoOtaSwitch = PreferencesUtils.getPreference(context, macAddress, Boolean.TRUE).booleanValue() ? 1 : 0;
                        // The values are captured now and written later on the db thread.
                        runOnDbThread(new EquipmentInsertTask(this, macAddress, name, productId, colorId, autoOtaSwitch));
                    }
                }

            }catch (Exception e) {
                Logger2.error("TableMigrate", "migrateEquipmentTable error:", e);
            }
        }

        if (database == null) {
            Logger2.info("TableMigrate", "enhancementTable do not need to migrate");
        } else {
            try (Cursor cursor = database.query("hearing_detection_info", null, null, null, null, null, null)) {
                if (cursor == null) {
                    Logger2.info("TableMigrate", "do not need to migrate migrateHearingEnhancementTable");
                    // Returns the same true result as reaching the end of the method.
                    return true;
                }

                while (cursor.moveToNext()) {
                    HearingEnhancementEntity hearingEnhancementEntity = new HearingEnhancementEntity();
                    hearingEnhancementEntity.setUid(cursor.getString(cursor.getColumnIndex("u_id")));
                    hearingEnhancementEntity.setName(cursor.getString(cursor.getColumnIndex("name")));
                    hearingEnhancementEntity.setAddress(cursor.getString(cursor.getColumnIndex("address")));
                    // create_time is stored as text here and parsed. A null or non-numeric value
                    // throws, and the catch below then ends the loop for all remaining rows.
                    hearingEnhancementEntity.setCreateTime(Long.parseLong(cursor.getString(cursor.getColumnIndex("create_time"))));
                    hearingEnhancementEntity.setLocalIndex(cursor.getString(cursor.getColumnIndex("local_index")));
                    String data = cursor.getString(cursor.getColumnIndex("data"));
                    // Rows with empty data are queued without parsed data. Non-empty data must
                    // parse into an object that carries the enhancement list and both curves,
                    // otherwise the row is skipped.
                    if (!TextUtils.isEmpty(data)) {
                        hearingEnhancementEntity.setData(JsonUtils.fromJson(data, HearingEnhanceDataDTO.class));

                        if (hearingEnhancementEntity.getData() == null
                                || hearingEnhancementEntity.getData().getHearingEnhancementList() == null
                                || hearingEnhancementEntity.getData().getFrequencyLeftCurveData() == null
                                || hearingEnhancementEntity.getData().getFrequencyRightCurveData() == null) {
                            Logger2.warn("TableMigrate", "run: restore hearing enhancement data error, entity: " + hearingEnhancementEntity + ", data: " + data);
                            continue;
                        }
                    }
                    // Submitted only after every equipment task from this call has been submitted.
                    runOnDbThread(new HearingEnhancementInsertTask(this, hearingEnhancementEntity));
                }

            }catch (Exception e) {
                Logger2.error("TableMigrate", "migrateHearingEnhancementTable error:", e);
            }
        }

        return true;
    }

    @Override
    public void close() {
        // dbHelper is set whenever database is non-null. Closing the helper also closes the
        // database.
        if (database != null && database.isOpen()) {
            dbHelper.close();
        }
    }
}
