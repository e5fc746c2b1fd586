/*
 * Abstract base for DAOs that insert or delete lists of ObjectCopier entities.
 */
package com.oplus.melody.model.db;

import app.config2.ObjectCopier;

import java.util.List;

public abstract class BaseDao<T extends ObjectCopier> {

    public abstract long[] insert(List<T> dto);

    public abstract int delete(List<T> dto);
}
