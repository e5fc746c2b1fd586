/*
 * Moves device records and hearing-enhancement rows from an older store into MelodyDBHelper.
 * attach must run first: it sets context and, when onepluspods.db exists, opens that database.
 * migrate then matches addresses to product ids and color ids from the "onepluspods" preferences
 * and queues one equipment insert per address. If the database opened, it also copies the
 * hearing_detection_info rows. It returns true on every path and logs failures instead of
 * reporting them.
 */
package app.migrate

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils
import app.utils.JsonUtils
import app.utils.Logger2
import com.oplus.melody.model.db.HearingEnhancementEntity
import com.oplus.melody.model.repository.hearingenhance.HearingEnhanceDataDTO
import melody.whitelist.WhiteListRepository

class TableMigration : AbsDataMigratePolicy() {

    companion object {
        const val TAG = "TableMigrate"
    }

    /**
     * Stays null when the file is missing or no version opened; migrate then skips the hearing
     * table.
     */
    var database: SQLiteDatabase? = null

    override fun attach(context: Context) {
        this.context = context
        if (!context.getDatabasePath("onepluspods.db").exists()) {
            Logger2.debug(TAG, "onepluspods.db not exists")
            return
        }
        // try the database versions from 13 down to 2 until one opens
        var version = 13
        while (true) {
            // Decrements after each attempt, so once the try at 2 fails, version is 1 and the
            // check ends the loop.
            database = openDatabase("onepluspods.db", version--)
            if (database != null || version < 2) {
                return
            }
        }
    }

    override fun close() {
        Logger2.debug(TAG, "cleanUp ")
    }

    override fun migrate(): Boolean {
        Logger2.debug(TAG, "migrate start")
        val context = context
        val sharedPreferences = context.getSharedPreferences("onepluspods", Context.MODE_PRIVATE)
        val productIdPairs = sharedPreferences.getString("onepluspods_address_productids", "")
        val colorIdPairs = sharedPreferences.getString("address_colorids", "")
        // Only logs; with empty strings, parsePairs returns empty maps and no devices are
        // inserted.
        if (productIdPairs.isNullOrEmpty() || colorIdPairs.isNullOrEmpty()) {
            Logger2.debug(TAG, "no device, no need migrate")
        }
        val otaStatusMap = context.getSharedPreferences("com.ixlalor.twspods_preferences", Context.MODE_PRIVATE)
            .getBoolean("ota_device_support_enable_preference", false)
        val equipmentItems = LinkedHashMap<String, EquipmentItem>()
        val productIdMap = parsePairs(productIdPairs!!)
        val colorIdMap = parsePairs(colorIdPairs!!)

        // The one preference flag becomes the otaStatus of every migrated device.
        val otaEnable = if (otaStatusMap) 1 else 0

        // Keeps only addresses that have both ids; for example, products "A#5&B#7" with colors
        // "A#1" leave only A.
        val ids = productIdMap.filter {
            colorIdMap.keys.contains(it.key)
        }

        for (id in ids) {
            val db = WhiteListRepository.getInstance().getByProductId(id.value.toInt())
            val name = if (db != null) db.name else ""
            val colorId = colorIdMap[id.key]!!
            val productIdValue = id.value.toInt()
            // hex string with an even number of digits; negative ids keep only the last byte
            val productId = if (productIdValue < 0) {
                // For example, -1 gives ffffffff, of which ff is kept.
                val hex = Integer.toHexString(productIdValue)
                hex.substring(hex.length - 2, hex.length)
            } else if (16 > productIdValue) {
                "0" + Integer.toHexString(productIdValue)
            } else {
                // For example, 300 gives 12c, padded to 012c, while 255 stays ff.
                var hex = Integer.toHexString(productIdValue)
                if (hex.length % 2 != 0) {
                    hex = "0" + hex
                }
                hex
            }
            val item = EquipmentItem(id.key, name, productId,
                colorId, otaEnable)
            equipmentItems.putIfAbsent(id.key, item)
        }

        for (item in equipmentItems.values) {
            val task = Runnable {
                MelodyDBHelper.getInstance().equipmentInsertSync(MelodyEquipmentInfo().also {
                    it.address = item.mac
                    it.name = item.name
                    it.productId = item.productId
                    it.colorId = item.colorId
                    it.otaStatus = item.otaStatus
                })
            }
            runOnDbThread(task)
        }
        if (database == null) {
            Logger2.debug(TAG, "enhancementTable do not need to migrate")
            return true
        }

        val result = kotlin.runCatching {
            // Reads every row; use closes the cursor even if a row throws, and runCatching turns
            // that throw into a logged failure.
            database?.query("hearing_detection_info", null, null, null,
                null, null, null).use {
                if (it == null) {
                    Logger2.debug(TAG,"do not need to migrate migrateHearingEnhancementTable")
                    // This returns from migrate itself, still reporting success.
                    return true
                }
                while (it.moveToNext()) {
                    val entity = HearingEnhancementEntity()
                    entity.setUid(it.getString(it.getColumnIndex("u_id")))
                    entity.setName(it.getString(it.getColumnIndex("name")))
                    entity.setAddress(it.getString(it.getColumnIndex("address")))
                    // create_time is text parsed to Long; a non-numeric value throws and stops the
                    // remaining rows.
                    entity.setCreateTime(it.getString(it.getColumnIndex("create_time")).toLong())
                    entity.setLocalIndex(it.getString(it.getColumnIndex("local_index")))
                    val dataJson = it.getString(it.getColumnIndex("data"))

                    // A row with empty data is inserted without it; non-empty data must parse with
                    // the list and both curves present, or the row is skipped.
                    if (!TextUtils.isEmpty(dataJson)) {
                        entity.setData(JsonUtils.fromJson(dataJson, HearingEnhanceDataDTO::class.java))
                        if (entity.getData() == null || entity.getData().getHearingEnhancementList() == null
                            || entity.getData().getFrequencyLeftCurveData() == null || entity.getData().getFrequencyRightCurveData() == null) {
                            Logger2.warn(TAG, "run: restore hearing enhancement data error, entity: $entity, data: $dataJson")
                            continue
                        }
                    }

                    // entity is new for each row, so each queued task inserts its own row.
                    val task = Runnable {
                        MelodyDBHelper.getInstance().hearingEnhancementInsertSync(entity)
                    }
                    runOnDbThread(task)
                }
            }
        }
        result.onFailure {
           Logger2.error(TAG, "migrate error " + it.message)
        }
        result.onSuccess {
            Logger2.error(TAG, "migrate success")
        }
        return true
    }

    /**
     * Parses "key#value" entries joined by "&" into an insertion-ordered map. Empty entries and
     * entries without "#" are dropped, text after a second "#" is ignored, and a repeated key
     * keeps its last value. For example, "A#1&&B&C#2#3&A#4" gives A=4 and C=2.
     */
    fun parsePairs(pairs: String?): Map<String, String> {
        val map = LinkedHashMap<String, String>()
        if (pairs.isNullOrEmpty()) return map
        val split = pairs.split("&")
        if (split.isNotEmpty()) {
            for (aSplit in split) {
                if (!TextUtils.isEmpty(aSplit)) {
                    val split1 =
                        aSplit.split("#")
                    if (split1.size > 1) {
                        map.put(split1[0], split1[1])
                    }
                }
            }
        }
        return map
    }

    /**
     * One device to insert: its address as mac, white-list name, hex product id, color id and OTA
     * flag.
     */
    data class EquipmentItem(
        val mac: String,
        val name: String,
        val productId: String,
        val colorId: String,
        val otaStatus: Int
    )
}
