package app.task;

import java.util.Collection;
import java.util.Iterator;

public abstract class EntityStatementAdapter extends d0_2 {
    /**
     * One statement is reused for every entity, so bind must set every parameter each time.
     */
    public abstract void bind(z0.g_2 statement, Object entity);

    public EntityStatementAdapter(y database) {
        super(database);
    }

    /**
     * d is called only on failure. On success, the flag a is cleared only when the statement is c.
     */
    public int updateSingle(Object entity) {
        z0.g_2 statement = acquire();
        int count;
        try {
            bind(statement, entity);
            count = statement.x();
        } catch (Throwable e) {
            d(statement);
            throw e;
        }
        if (statement == c) {
            a.set(false);
        }
        return count;
    }

    public int updateAll(Iterable iterable) {
        z0.g_2 statement = acquire();
        int count = 0;
        try {
            Iterator it = iterable.iterator();
            while (it.hasNext()) {
                bind(statement, it.next());
                // Counts from x() are summed across entities; an empty iterable returns 0.
                count += statement.x();
            }
            return count;
        } finally {
            d(statement);
        }
    }

    public long[] insertAndReturnIds(Collection collection) {
        z0.g_2 statement = acquire();
        try {
            // There is one id per entity, in iteration order; an empty collection gives an empty
            // array.
            long[] ids = new long[collection.size()];
            int index = 0;
            for (Object entity : collection) {
                bind(statement, entity);
                ids[index] = statement.q0();
                index++;
            }
            return ids;
        } finally {
            d(statement);
        }
    }
}
