/*
 * Implements MelodyDatabase for Room. SchemaDelegate creates and drops the tables,
 * createOpenHelper wires that delegate into a RoomOpenHelper checked against the identity hashes,
 * and the invalidation tracker watches the same TABLES list. Each DAO accessor builds its
 * implementation on first call, guarded by double-checked locking on this instance and a volatile
 * field, so all callers share one DAO per database. clearAllTables empties every table in one
 * transaction and then compacts the file.
 */
package com.oplus.melody.model.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * The generated part of MelodyDatabase, written out as Room's annotation processor would: the
 * schema of the tables that the DAOs use, the open helper and one lazily made instance of each DAO.
 */
public final class MelodyDatabase_Impl extends MelodyDatabase {
    /**
     * Schema version given to SchemaDelegate; RoomOpenHelper compares it with the version stored
     * in the file when deciding whether to create, open or migrate.
     */
    public static final int VERSION = 1;
    /**
     * Written into room_master_table when the tables are created; RoomOpenHelper compares it with
     * the stored value when the file is opened, so it has to change whenever the schema below
     * changes.
     */
    public static final String IDENTITY_HASH = "51f5653e99e8540537fc0ebdc970e25c";
    public static final String LEGACY_HASH = "82a59ac9883a2dfdbc94a714ec9850fa";
    /**
     * One list serves drop, clear and invalidation tracking. A table added to createAllTables but
     * not here would survive dropAllTables and clearAllTables, and changes to it would not reach
     * observers.
     */
    static final String[] TABLES = {"melody_equipment", "detail_source", "hearing_enhancement",
            "connected_device", "data_collect", "zenmode_resource_info", "spine_history_data"};

    private volatile MelodyEquipmentDao _melodyEquipmentDao;
    private volatile ConnectedDeviceDao _connectedDeviceDao;
    private volatile HearingEnhancementDao _hearingEnhancementDao;
    private volatile DetailSourceDao _detailSourceDao;
    private volatile DataCollectDao _dataCollectDao;
    private volatile ZenModeResourceDao _zenModeResourceDao;
    private volatile SpineHistoryDataDao _spineHistoryDataDao;

    /**
     * Creates, drops and opens the schema for RoomOpenHelper.
     */
    public static final class SchemaDelegate extends RoomOpenHelper.Delegate {
        public final MelodyDatabase_Impl database;

        public SchemaDelegate(MelodyDatabase_Impl database, int version) {
            super(version);
            this.database = database;
        }

        @Override
        public void createAllTables(SupportSQLiteDatabase db) {
            // Column names and NOT NULL flags must match what each DAO binds and reads: primitive
            // entity fields map to NOT NULL columns, and nullable strings map to plain TEXT.
            db.execSQL("CREATE TABLE IF NOT EXISTS `melody_equipment` (`macAddress` TEXT NOT NULL, `macLeft` TEXT, `macRight` TEXT, `productId` TEXT, `colorId` INTEGER NOT NULL, `name` TEXT, `autoOTASwitch` INTEGER NOT NULL, `locationLongitude` REAL NOT NULL, `locationLatitude` REAL NOT NULL, `locationAddress` TEXT, `countryName` TEXT, `timestamp` INTEGER NOT NULL, `firmwareVersionIgnored` TEXT, PRIMARY KEY(`macAddress`))");
            db.execSQL("CREATE TABLE IF NOT EXISTS `detail_source` (`product_id` TEXT NOT NULL, `color_id` INTEGER NOT NULL, `host_auto` TEXT, `host_manual` TEXT, `model_url` TEXT, `model_md5` TEXT, `model_size` INTEGER NOT NULL, `model_file_path` TEXT, `pic_url` TEXT, `pic_md5` TEXT, `pic_size` INTEGER NOT NULL, `pic_file_path` TEXT, `version_code` INTEGER NOT NULL, `biz_version` INTEGER NOT NULL, `request_time` INTEGER NOT NULL, PRIMARY KEY(`product_id`, `color_id`))");
            db.execSQL("CREATE TABLE IF NOT EXISTS `hearing_enhancement` (`u_id` TEXT NOT NULL, `name` TEXT, `address` TEXT, `data` TEXT, `create_time` INTEGER NOT NULL, `local_index` TEXT, PRIMARY KEY(`u_id`))");
            db.execSQL("CREATE TABLE IF NOT EXISTS `connected_device` (`product_id` TEXT, `product_name` TEXT, `product_brand` TEXT, `product_type` TEXT, `cover_image` TEXT, `mac_address` TEXT NOT NULL, `time` INTEGER NOT NULL, PRIMARY KEY(`mac_address`))");
            // The only table with an autoincrement key; the others use natural keys such as MAC
            // address, uid, resource id, or product plus colour.
            db.execSQL("CREATE TABLE IF NOT EXISTS `data_collect` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `dataType` INTEGER NOT NULL, `time` INTEGER NOT NULL, `dataContentType` INTEGER NOT NULL, `dataContent` TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS `zenmode_resource_info` (`resid` TEXT NOT NULL, `randomid` TEXT, `name_cn` TEXT, `name_en` TEXT, `imgurl` TEXT, `audiourl` TEXT, `audiobinurl` TEXT, `audiobinmd5` TEXT, `createtime` TEXT, `updatetime` TEXT, `audioexist` INTEGER NOT NULL, `productId` TEXT, `color` TEXT, PRIMARY KEY(`resid`))");
            // The spine table's SQL is taken from its DAO, so its schema and its binding code live
            // in one file.
            db.execSQL(SpineHistoryDataDao_Impl.CREATE_TABLE);
            db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            // INSERT OR REPLACE keeps a single master row, so creating the tables again overwrites
            // the stored hash instead of adding a second row.
            db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
        }

        @Override
        public void dropAllTables(SupportSQLiteDatabase db) {
            for (String table : TABLES) {
                // IF EXISTS lets a partly created schema be dropped without an error.
                db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
            }
        }

        @Override
        public void onCreate(SupportSQLiteDatabase db) {
        }

        @Override
        public void onOpen(SupportSQLiteDatabase db) {
            // The database handle is assigned before the invalidation tracker is started on it.
            database.mDatabase = db;
            database.internalInitInvalidationTracker(db);
        }

        @Override
        public void onPreMigrate(SupportSQLiteDatabase db) {
        }

        @Override
        public void onPostMigrate(SupportSQLiteDatabase db) {
        }
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        RoomOpenHelper callback = new RoomOpenHelper(configuration, new SchemaDelegate(this, VERSION),
                IDENTITY_HASH, LEGACY_HASH);
        SupportSQLiteOpenHelper.Configuration helperConfig = SupportSQLiteOpenHelper.Configuration
                .builder(configuration.context).name(configuration.name).callback(callback).build();
        // The factory from the configuration builds the actual SQLite helper, so the file named in
        // the configuration is opened through the RoomOpenHelper callback above.
        return configuration.sqliteOpenHelperFactory.create(helperConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, TABLES);
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread before any work starts.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            for (String table : TABLES) {
                db.execSQL("DELETE FROM `" + table + "`");
            }
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs after endTransaction whether or not the deletes succeeded. The checkpoint moves
            // WAL content into the main file, and VACUUM, which SQLite cannot run inside a
            // transaction, runs only when no outer transaction is still open.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public MelodyEquipmentDao getEquipmentDao() {
        // The same double-checked pattern serves every accessor below: after the first call the
        // unsynchronised read is enough, and the second check inside the lock stops two threads
        // from each building a DAO.
        if (_melodyEquipmentDao == null) {
            synchronized (this) {
                if (_melodyEquipmentDao == null) {
                    // The DAO is handed this database, so its statements and transactions run
                    // through it.
                    _melodyEquipmentDao = new MelodyEquipmentDao_Impl(this);
                }
            }
        }
        return _melodyEquipmentDao;
    }

    @Override
    public ConnectedDeviceDao connectedDeviceDao() {
        if (_connectedDeviceDao == null) {
            synchronized (this) {
                if (_connectedDeviceDao == null) {
                    _connectedDeviceDao = new ConnectedDeviceDao_Impl(this);
                }
            }
        }
        return _connectedDeviceDao;
    }

    @Override
    public HearingEnhancementDao hearingEnhancementDao() {
        if (_hearingEnhancementDao == null) {
            synchronized (this) {
                if (_hearingEnhancementDao == null) {
                    _hearingEnhancementDao = new HearingEnhancementDao_Impl(this);
                }
            }
        }
        return _hearingEnhancementDao;
    }

    @Override
    public DetailSourceDao getDetailSourceDao() {
        if (_detailSourceDao == null) {
            synchronized (this) {
                if (_detailSourceDao == null) {
                    _detailSourceDao = new DetailSourceDao_Impl(this);
                }
            }
        }
        return _detailSourceDao;
    }

    @Override
    public DataCollectDao dataCollectDao() {
        if (_dataCollectDao == null) {
            synchronized (this) {
                if (_dataCollectDao == null) {
                    _dataCollectDao = new DataCollectDao_Impl(this);
                }
            }
        }
        return _dataCollectDao;
    }

    @Override
    public ZenModeResourceDao zenModeResourceDao() {
        if (_zenModeResourceDao == null) {
            synchronized (this) {
                if (_zenModeResourceDao == null) {
                    _zenModeResourceDao = new ZenModeResourceDao_Impl(this);
                }
            }
        }
        return _zenModeResourceDao;
    }

    @Override
    public SpineHistoryDataDao getSpineHistoryDataDao() {
        if (_spineHistoryDataDao == null) {
            synchronized (this) {
                if (_spineHistoryDataDao == null) {
                    _spineHistoryDataDao = new SpineHistoryDataDao_Impl(this);
                }
            }
        }
        return _spineHistoryDataDao;
    }
}
