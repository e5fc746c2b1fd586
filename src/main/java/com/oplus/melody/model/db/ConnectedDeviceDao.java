/*
 * Abstract data access for connected-device rows, where insertOrUpdate builds an upsert out of the
 * abstract single-row insert and update.
 */
package com.oplus.melody.model.db;

import androidx.lifecycle.LiveData;

import app.common2.StringUtils;

import app.utils.Logger2;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class ConnectedDeviceDao extends BaseDao<ConnectedDeviceEntity> {
    public abstract int count();

    public abstract int delete(ConnectedDeviceEntity connectedDeviceEntity);

    public abstract LiveData<List<ConnectedDeviceEntity>> getAll();

    /**
     * Inserts one entity. A null or empty id array, or a negative first id, means no row was
     * written, so the update count is returned instead. On success it returns insert.length, which
     * is 1 for this single-element list, not the new row id.
     */
    public int insertOrUpdate(ConnectedDeviceEntity connectedDeviceEntity) {
        long[] insert = insert(Collections.singletonList(connectedDeviceEntity));
        Logger2.debug("ConnectedDeviceDao", StringUtils.newBuilder("insertSource, ids: ").append(Arrays.toString(insert)).toString());
        // The insert is ignored for an existing row, so fall back to an update.
        if (insert == null || insert.length <= 0 || insert[0] < 0) {
            return update(connectedDeviceEntity);
        }
        return insert.length;
    }

    public abstract int update(ConnectedDeviceEntity connectedDeviceEntity);

    public abstract void updateTime(String macAddress, long time);
}
