/*
 * Adds one abstract query returning ZenModeResourceInfo entries filtered by product id and type.
 */
package com.oplus.melody.model.db;

import java.util.List;

public abstract class ZenModeResourceDao extends EntityDao<ZenModeResourceInfo> {
    public abstract List<ZenModeResourceInfo> queryResources(String productId, String type);
}
