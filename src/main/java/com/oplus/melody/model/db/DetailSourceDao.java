/*
 * Resource-info DAO whose insertOrUpdate inserts a single record and switches to update when the
 * insert reports no new row.
 */
package com.oplus.melody.model.db;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.common2.StringUtils;

import app.utils.Logger2;

public abstract class DetailSourceDao extends BaseDao<DeviceResourceInfo> {
    /**
     * Returns nothing, so callers cannot tell whether the insert or the update ran; the id array
     * is logged in both cases.
     */
    public void insertOrUpdate(DeviceResourceInfo deviceResourceInfo) {
        long[] insert = insert(Collections.singletonList(deviceResourceInfo));
        Logger2.debug("DetailSourceDao", StringUtils.newBuilder("insertSource, ids: ").append(Arrays.toString(insert)).toString());
        // The insert is ignored for an existing row, so fall back to an update.
        if (insert == null || insert.length <= 0 || insert[0] < 0) {
            update(deviceResourceInfo);
        }
    }

    public abstract List<DeviceResourceInfo> getSources(String productId, int color);

    public abstract void update(DeviceResourceInfo deviceResourceInfo);
}
