/*
 * Holds the SQL and bound arguments for one Room query and pools these objects for reuse. acquire
 * takes the smallest pooled query whose capacity covers the requested argument count, or builds a
 * new one, and sets its SQL and count. Callers then bind values, pass the object on as a
 * SupportSQLiteQuery, and call release to return it to the pool. All pool access synchronizes on
 * QUERY_POOL.
 */
package app.task;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteQuery;

/**
 * Both ends of argument binding: the SupportSQLiteProgram methods record values by 1-based index, and
 * bindTo replays them. Slot 0 is never read.
 */
public class RoomSqlQuery implements SupportSQLiteQuery, SupportSQLiteProgram {
    // Released queries, keyed by capacity, kept for reuse.
    public static final TreeMap<Integer, RoomSqlQuery> QUERY_POOL = new TreeMap<>();
    /**
     * Highest argument index this query can hold; it is fixed and serves as its pool key.
     */
    public final int capacity;
    public final long[] longArgs;
    public final String[] stringArgs;
    public final byte[][] blobArgs;
    public final int[] bindTypes;
    public final double[] doubleArgs;
    public volatile String sql;
    /**
     * Number of slots bindTo replays; acquire sets it, and it never exceeds capacity.
     */
    public int argCount;

    public RoomSqlQuery(int i) {
        this.capacity = i;
        // One extra slot lets 1-based indexes up to capacity fit; capacity 3 gives arrays of
        // length 4.
        int i2 = i + 1;
        this.bindTypes = new int[i2];
        this.longArgs = new long[i2];
        this.doubleArgs = new double[i2];
        this.stringArgs = new String[i2];
        this.blobArgs = new byte[i2][];
    }

    public static RoomSqlQuery acquire(String str, int i) {
        synchronized (QUERY_POOL) {
            // ceilingEntry picks the smallest capacity at or above i. With pooled capacities 2, 5
            // and 8, a request for 3 takes the 5.
            Map.Entry<Integer, RoomSqlQuery> ceilingEntry = QUERY_POOL.ceilingEntry(i);
            if (ceilingEntry != null) {
                QUERY_POOL.remove(ceilingEntry.getKey());
                RoomSqlQuery value = ceilingEntry.getValue();
                value.sql = str;
                value.argCount = i;
                return value;
            }
        }
        RoomSqlQuery query = new RoomSqlQuery(i);
        query.sql = str;
        query.argCount = i;
        return query;
    }

    @Override // db.QueryResult
    public String getSql() {
        return this.sql;
    }

    @Override // db.QueryResult
    public void bindTo(SupportSQLiteProgram callback) {
        for (int i = 1; i <= this.argCount; i++) {
            // A type of 0 means the slot was never bound or was cleared, and such slots are
            // skipped.
            int i2 = this.bindTypes[i];
            if (i2 == 1) {
                callback.bindNull(i);
            } else if (i2 == 2) {
                callback.bindLong(i, this.longArgs[i]);
            } else if (i2 == 3) {
                callback.bindDouble(i, this.doubleArgs[i]);
            } else if (i2 == 4) {
                callback.bindString(i, this.stringArgs[i]);
            } else if (i2 == 5) {
                callback.bindBlob(i, this.blobArgs[i]);
            }
        }
    }

    @Override
    public int getArgCount() {
        return this.argCount;
    }

    @Override
    public void close() {
    }

    // Forgets every bound value, so slots read as never bound until they are bound again.
    @Override
    public void clearBindings() {
        java.util.Arrays.fill(this.bindTypes, 0);
        java.util.Arrays.fill(this.stringArgs, null);
        java.util.Arrays.fill(this.blobArgs, null);
    }

    @Override // db.ItemCallback
    public void bindNull(int i) {
        this.bindTypes[i] = 1;
    }

    @Override // db.ItemCallback
    public void bindLong(int i, long j) {
        this.bindTypes[i] = 2;
        this.longArgs[i] = j;
    }

    @Override // db.ItemCallback
    public void bindDouble(int i, double d) {
        this.bindTypes[i] = 3;
        this.doubleArgs[i] = d;
    }

    @Override // db.ItemCallback
    public void bindString(int i, String str) {
        this.bindTypes[i] = 4;
        this.stringArgs[i] = str;
    }

    @Override // db.ItemCallback
    public void bindBlob(int i, byte[] bArr) {
        this.bindTypes[i] = 5;
        this.blobArgs[i] = bArr;
    }

    // Returns this query to the pool and trims the pool when it grows too large.
    public void release() {
        synchronized (QUERY_POOL) {
            // put replaces any pooled query of the same capacity, so the pool holds at most one
            // per capacity.
            QUERY_POOL.put(this.capacity, this);
            if (QUERY_POOL.size() > 15) {
                // Above 15 entries, the largest capacities are dropped until 10 remain; 16 entries
                // lose their 6 largest.
                int size = QUERY_POOL.size() - 10;
                Iterator<Integer> it = QUERY_POOL.descendingKeySet().iterator();
                while (size > 0) {
                    it.next();
                    it.remove();
                    size--;
                }
            }
        }
    }
}
