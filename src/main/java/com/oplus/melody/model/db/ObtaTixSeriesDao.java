/*
 * Declares the dress series operations: the LiveData list lets observers receive the series again
 * when it changes, and the two update methods return an int count.
 */
package com.oplus.melody.model.db;

import androidx.lifecycle.LiveData;

import java.util.List;

/**
 * The stored dress series: all of them as LiveData, and updates of one or several rows.
 */
public abstract class ObtaTixSeriesDao extends BaseDao<DressSeriesEntity> {
    public abstract LiveData<List<DressSeriesEntity>> getAllSeries();

    public abstract int updateSeries(DressSeriesEntity dressSeriesEntity);

    public abstract int replaceSeries(List<DressSeriesEntity> list);
}
