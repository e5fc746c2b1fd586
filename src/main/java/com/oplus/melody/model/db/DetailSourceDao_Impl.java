package com.oplus.melody.model.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.task.a0_2;
import app.task.y;

/**
 * Room data access for the `detail_source` table. A row is identified by the pair (`product_id`,
 * `color_id`): that pair is the WHERE clause of the update and of the lookup query.
 */
public final class DetailSourceDao_Impl extends DetailSourceDao {

    public final y database;

    public final v0.l_2 insertAdapter;

    public final v0.l_2 updateAdapter;

    /**
     * Binds one entity to a 15-column INSERT OR IGNORE. SQLite skips a row that clashes with an
     * existing key instead of failing, so a plain insert never overwrites a stored source.
     */
    public class InsertAdapter extends v0.l_2 {
        public InsertAdapter(y roomDatabase) {
            super(roomDatabase);
        }

        @Override
        public final String c() {
            // The column order here must match the bind indexes 1..15 in e(). Adding or reordering
            // a column means renumbering every bind after it.
            return "INSERT OR IGNORE INTO `detail_source` (`product_id`,`color_id`,`host_auto`,`host_manual`,`model_url`,`model_md5`,`model_size`,`model_file_path`,`pic_url`,`pic_md5`,`pic_size`,`pic_file_path`,`version_code`,`biz_version`,`request_time`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        }

        @Override
        public final void e(z0.g_2 statement, Object obj) {
            DetailSourceEntity source = (DetailSourceEntity) obj;
            // String columns are bound as SQL NULL when the getter returns null. Binding the null
            // directly is not an option, so each nullable field needs this branch.
            if (source.getProductId() == null) {
                statement.A(1);
            } else {
                statement.t(1, source.getProductId());
            }
            // `color_id` and the size, version and time fields are primitives, so they are always
            // bound and never NULL.
            statement.Y(2, source.getColorId());
            if (source.getAutoUrl() == null) {
                statement.A(3);
            } else {
                statement.t(3, source.getAutoUrl());
            }
            if (source.getManualUrl() == null) {
                statement.A(4);
            } else {
                statement.t(4, source.getManualUrl());
            }
            if (source.getModelUrl() == null) {
                statement.A(5);
            } else {
                statement.t(5, source.getModelUrl());
            }
            if (source.getModelMd5() == null) {
                statement.A(6);
            } else {
                statement.t(6, source.getModelMd5());
            }
            statement.Y(7, source.getModelSize());
            if (source.getModelFilePath() == null) {
                statement.A(8);
            } else {
                statement.t(8, source.getModelFilePath());
            }
            if (source.getPicUrl() == null) {
                statement.A(9);
            } else {
                statement.t(9, source.getPicUrl());
            }
            if (source.getPicMd5() == null) {
                statement.A(10);
            } else {
                statement.t(10, source.getPicMd5());
            }
            statement.Y(11, source.getPicSize());
            if (source.getPicFilePath() == null) {
                statement.A(12);
            } else {
                statement.t(12, source.getPicFilePath());
            }
            statement.Y(13, source.getVersionCode());
            statement.Y(14, source.getBizVersion());
            statement.Y(15, source.getRequestTime());
        }
    }

    /**
     * Binds the same 15 values as the insert, followed by the key pair for the WHERE clause. With
     * OR ABORT, a conflicting update fails the statement instead of replacing another row.
     */
    public class UpdateAdapter extends v0.l_2 {
        public UpdateAdapter(y roomDatabase) {
            super(roomDatabase);
        }

        @Override
        public final String c() {
            // Placeholders 1..15 are the SET list and 16..17 are the WHERE key. Changing the SET
            // list shifts the key placeholders too.
            return "UPDATE OR ABORT `detail_source` SET `product_id` = ?,`color_id` = ?,`host_auto` = ?,`host_manual` = ?,`model_url` = ?,`model_md5` = ?,`model_size` = ?,`model_file_path` = ?,`pic_url` = ?,`pic_md5` = ?,`pic_size` = ?,`pic_file_path` = ?,`version_code` = ?,`biz_version` = ?,`request_time` = ? WHERE `product_id` = ? AND `color_id` = ?";
        }

        @Override
        public final void e(z0.g_2 statement, Object obj) {
            DetailSourceEntity source = (DetailSourceEntity) obj;
            if (source.getProductId() == null) {
                statement.A(1);
            } else {
                statement.t(1, source.getProductId());
            }
            statement.Y(2, source.getColorId());
            if (source.getAutoUrl() == null) {
                statement.A(3);
            } else {
                statement.t(3, source.getAutoUrl());
            }
            if (source.getManualUrl() == null) {
                statement.A(4);
            } else {
                statement.t(4, source.getManualUrl());
            }
            if (source.getModelUrl() == null) {
                statement.A(5);
            } else {
                statement.t(5, source.getModelUrl());
            }
            if (source.getModelMd5() == null) {
                statement.A(6);
            } else {
                statement.t(6, source.getModelMd5());
            }
            statement.Y(7, source.getModelSize());
            if (source.getModelFilePath() == null) {
                statement.A(8);
            } else {
                statement.t(8, source.getModelFilePath());
            }
            if (source.getPicUrl() == null) {
                statement.A(9);
            } else {
                statement.t(9, source.getPicUrl());
            }
            if (source.getPicMd5() == null) {
                statement.A(10);
            } else {
                statement.t(10, source.getPicMd5());
            }
            statement.Y(11, source.getPicSize());
            if (source.getPicFilePath() == null) {
                statement.A(12);
            } else {
                statement.t(12, source.getPicFilePath());
            }
            statement.Y(13, source.getVersionCode());
            statement.Y(14, source.getBizVersion());
            statement.Y(15, source.getRequestTime());
            // The WHERE key is taken from the same entity, so this statement only rewrites the row
            // whose key the entity already has. When the key is unchanged, setting
            // `product_id`/`color_id` in SET leaves it as it was.
            if (source.getProductId() == null) {
                statement.A(16);
            } else {
                statement.t(16, source.getProductId());
            }
            statement.Y(17, source.getColorId());
        }
    }

    /**
     * Both adapters share the one database handle this DAO runs against.
     */
    public DetailSourceDao_Impl(y roomDatabase) {
        this.database = roomDatabase;
        this.insertAdapter = new InsertAdapter(roomDatabase);
        new AtomicBoolean(false);
        this.updateAdapter = new UpdateAdapter(roomDatabase);
        new AtomicBoolean(false);
    }

    @Override
    public final long[] insert(List<DetailSourceEntity> list) {
        this.database.b();
        y roomDatabase = this.database;
        roomDatabase.a();
        roomDatabase.g();
        try {
            long[] ids = this.insertAdapter.h(list);
            this.database.k();
            return ids;
        } finally {
            this.database.h();
        }
    }

    @Override
    public final void insertOrUpdate(DetailSourceEntity source) {
        y roomDatabase = this.database;
        roomDatabase.a();
        roomDatabase.g();
        try {
            super.insertOrUpdate(source);
            this.database.k();
        } finally {
            this.database.h();
        }
    }

    @Override
    public final List<DetailSourceEntity> queryDetailSourcesByDeviceIdAndColorId(String productId, int colorId) {
        a0_2 query = a0_2.k("SELECT * FROM detail_source WHERE product_id = ? AND color_id = ? ORDER BY request_time DESC", 2);
        // A null productId is bound as NULL, and `product_id = NULL` matches no row in SQL. A null
        // id therefore always yields an empty list.
        if (productId == null) {
            query.A(1);
        } else {
            query.t(1, productId);
        }
        query.Y(2, colorId);
        this.database.b();
        Cursor cursor = x0.c_2.a(this.database, query, false, null);
        try {
            // Column positions are looked up once by name, so the mapping survives `SELECT *`
            // returning columns in a different order.
            int productIdIndex = x0.b.a(cursor, "product_id");
            int colorIdIndex = x0.b.a(cursor, "color_id");
            int autoUrlIndex = x0.b.a(cursor, "host_auto");
            int manualUrlIndex = x0.b.a(cursor, "host_manual");
            int modelUrlIndex = x0.b.a(cursor, "model_url");
            int modelMd5Index = x0.b.a(cursor, "model_md5");
            int modelSizeIndex = x0.b.a(cursor, "model_size");
            int modelFilePathIndex = x0.b.a(cursor, "model_file_path");
            int picUrlIndex = x0.b.a(cursor, "pic_url");
            int picMd5Index = x0.b.a(cursor, "pic_md5");
            int picSizeIndex = x0.b.a(cursor, "pic_size");
            int picFilePathIndex = x0.b.a(cursor, "pic_file_path");
            int versionCodeIndex = x0.b.a(cursor, "version_code");
            int bizVersionIndex = x0.b.a(cursor, "biz_version");
            int requestTimeIndex = x0.b.a(cursor, "request_time");
            // Presizing to the cursor count avoids regrowing the list while rows are copied.
            ArrayList<DetailSourceEntity> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                DetailSourceEntity source = new DetailSourceEntity();
                // Nullable text columns are read as null rather than as an empty string. Integer
                // columns use getInt, which gives 0 for a NULL value.
                source.setProductId(cursor.isNull(productIdIndex) ? null : cursor.getString(productIdIndex));
                source.setColorId(cursor.getInt(colorIdIndex));
                source.setAutoUrl(cursor.isNull(autoUrlIndex) ? null : cursor.getString(autoUrlIndex));
                source.setManualUrl(cursor.isNull(manualUrlIndex) ? null : cursor.getString(manualUrlIndex));
                source.setModelUrl(cursor.isNull(modelUrlIndex) ? null : cursor.getString(modelUrlIndex));
                source.setModelMd5(cursor.isNull(modelMd5Index) ? null : cursor.getString(modelMd5Index));
                source.setModelSize(cursor.getInt(modelSizeIndex));
                source.setModelFilePath(cursor.isNull(modelFilePathIndex) ? null : cursor.getString(modelFilePathIndex));
                source.setPicUrl(cursor.isNull(picUrlIndex) ? null : cursor.getString(picUrlIndex));
                source.setPicMd5(cursor.isNull(picMd5Index) ? null : cursor.getString(picMd5Index));
                source.setPicSize(cursor.getInt(picSizeIndex));
                source.setPicFilePath(cursor.isNull(picFilePathIndex) ? null : cursor.getString(picFilePathIndex));
                source.setVersionCode(cursor.getInt(versionCodeIndex));
                source.setBizVersion(cursor.getInt(bizVersionIndex));
                source.setRequestTime(cursor.getLong(requestTimeIndex));
                arrayList.add(source);
            }
            return arrayList;
        } finally {
            cursor.close();
            query.E();
        }
    }

    @Override
    public final void updateDetailSource(DetailSourceEntity source) {
        this.database.b();
        y roomDatabase = this.database;
        roomDatabase.a();
        roomDatabase.g();
        try {
            this.updateAdapter.f(source);
            this.database.k();
        } finally {
            this.database.h();
        }
    }
}
