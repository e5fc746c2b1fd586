/*
 * Adds two abstract SpineHistoryData queries to EntityDao: a ranged list and a single latest
 * record.
 */
package com.oplus.melody.model.db;

import java.util.List;

public abstract class SpineHistoryDataDao extends EntityDao<SpineHistoryData> {
    public abstract List<SpineHistoryData> getHistoryData(int start, int count);

    public abstract SpineHistoryData getLatestHistory();
}
