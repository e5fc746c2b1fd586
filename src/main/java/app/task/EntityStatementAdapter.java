/*
 * Reuses one shared compiled statement to update or insert entities. Each method acquires it, lets
 * the subclass bind an entity's values, executes it once per entity, then releases it.
 */
package app.task;

import java.util.Collection;
import java.util.Iterator;

public abstract class EntityStatementAdapter extends androidx.room.SharedSQLiteStatement {
    /**
     * Must bind every placeholder for the given entity, because the same statement is rebound and
     * run for each entity in turn.
     */
    public abstract void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Object entity);

    public EntityStatementAdapter(androidx.room.RoomDatabase database) {
        super(database);
    }

    /**
     * The statement is released on failure and on success alike.
     */
    public int updateSingle(Object entity) {
        androidx.sqlite.db.SupportSQLiteStatement statement = acquire();
        int count;
        try {
            bind(statement, entity);
            count = statement.executeUpdateDelete();
        } catch (Throwable e) {
            release(statement);
            throw e;
        }
        release(statement);
        return count;
    }

    /**
     * Returns the sum of rows changed across all entities; an empty iterable runs nothing and
     * returns 0.
     */
    public int updateAll(Iterable iterable) {
        androidx.sqlite.db.SupportSQLiteStatement statement = acquire();
        int count = 0;
        try {
            Iterator it = iterable.iterator();
            while (it.hasNext()) {
                bind(statement, it.next());
                count += statement.executeUpdateDelete();
            }
            return count;
        } finally {
            release(statement);
        }
    }

    /**
     * Row ids come back in the collection's iteration order. If any insert throws, the statement
     * is still released and no ids are returned.
     */
    public long[] insertAndReturnIds(Collection collection) {
        androidx.sqlite.db.SupportSQLiteStatement statement = acquire();
        try {
            long[] ids = new long[collection.size()];
            int index = 0;
            for (Object entity : collection) {
                bind(statement, entity);
                ids[index] = statement.executeInsert();
                index++;
            }
            return ids;
        } finally {
            release(statement);
        }
    }
}
