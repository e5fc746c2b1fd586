/*
 * insertIfAbsent wraps one record in a singleton list for the abstract batch insert and turns the
 * returned row ids into a count.
 */
package com.oplus.melody.model.db;

import java.util.Collections;
import java.util.List;

/**
 * DAO of data_collect. insertIfAbsent stores one record; a row that is already there is kept.
 */
public abstract class DataCollectDao {

    public abstract long[] insert(List<DataCollect> list);

    /**
     * Returns the number of rows written: 1, or 0 when the insert was ignored.
     */
    public int insertIfAbsent(DataCollect dataCollect) {
        long[] ids = insert(Collections.singletonList(dataCollect));
        // Example: ids [7] gives 1, while [-1], an empty array or null gives 0. A negative first
        // id is read as an ignored insert.
        return (ids == null || ids.length <= 0 || ids[0] < 0) ? 0 : ids.length;
    }
}
