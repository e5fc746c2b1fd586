/*
 * Adds single-row wrappers and an insert-or-update save on top of BaseDao's list operations; each
 * single-row method wraps its argument in a one-element list and delegates.
 */
package com.oplus.melody.model.db;

import app.config2.ObjectCopier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A BaseDao whose rows can also be updated in batches, and stored one by one.
 */
public abstract class EntityDao<T extends ObjectCopier> extends BaseDao<T> {

    public abstract int update(List<T> dto);

    /** Stores one row; its id, or -1 when the row is already there. */
    public long insert(T dto) {
        // Reads index 0 because a one-element list yields exactly one id.
        return insert(Collections.singletonList(dto))[0];
    }

    public int update(T dto) {
        return update(Collections.singletonList(dto));
    }

    public int delete(T dto) {
        return delete(Collections.singletonList(dto));
    }

    /**
     * Stores the rows: each is inserted, and a row whose insert was ignored (id -1, the row is
     * already there) is updated instead.
     */
    public void save(List<T> dto) {
        long[] ids = insert(dto);
        List<T> existing = new ArrayList<>();
        // The null and bounds checks stop the loop at the shorter of ids and rows, so a short or
        // null id array leaves the remaining rows out of the update step.
        for (int i = 0; ids != null && i < ids.length && i < dto.size(); i++) {
            if (ids[i] < 0) {
                existing.add(dto.get(i));
            }
        }
        if (!existing.isEmpty()) {
            // Only rows whose insert was ignored are updated, and the update call is skipped when
            // every row was new.
            update(existing);
        }
    }
}
