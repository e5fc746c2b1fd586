package com.oplus.melody.model.db;

import app.config2.ObjectCopier;

import java.util.List;

/**
 * A BaseDao whose rows can also be updated in batches.
 */
public abstract class EntityDao<T extends ObjectCopier> extends BaseDao<T> {

    public abstract int update(List<T> dto);
}
