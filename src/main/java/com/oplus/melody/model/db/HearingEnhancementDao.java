/*
 * Adds insert-or-update behaviour for hearing enhancement records on top of EntityDao and declares
 * the address and u_id lookups a subclass must provide. insertSource tries an ignoring insert
 * first and falls back to updateSource when nothing was inserted.
 */
package com.oplus.melody.model.db;

import androidx.lifecycle.LiveData;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.utils.Logger2;
import app.common2.StringUtils;

public abstract class HearingEnhancementDao extends EntityDao<HearingEnhancementEntity> {
    public abstract int delete(HearingEnhancementEntity hearingEnhancementEntity);

    public int insertSource(HearingEnhancementEntity hearingEnhancementEntity) {
        long[] insert = insert(Collections.singletonList(hearingEnhancementEntity));
        StringBuilder builder = StringUtils.newBuilder("insertSource, ids: ");
        builder.append(Arrays.toString(insert));
        Logger2.log("HearingEnhancementDao", builder.toString());
        // The insert ignores existing rows, so fall back to an update
        if (insert == null || insert.length <= 0 || insert[0] < 0) {
            return updateSource(hearingEnhancementEntity);
        }
        // Success returns the id array's length, which is 1 for this single-item list; the
        // fallback returns the updated row count instead.
        return insert.length;
    }

    public abstract LiveData<List<HearingEnhancementEntity>> queryAllLiveData();

    public abstract LiveData<List<HearingEnhancementEntity>> queryLiveDataByAddress(String str);

    public abstract List<HearingEnhancementEntity> queryByAddress(String str);

    public abstract List<HearingEnhancementEntity> queryByAddressAndUid(String str, String str2);

    public abstract int updateSource(HearingEnhancementEntity hearingEnhancementEntity);
}
