/*
 * Keys each counter by app key, data type and upload type.
 */
package com.oplus.nearx.track.internal.record;

/**
 * Running count of recorded events per data type and upload type, used to decide when a batch is
 * due for upload.
 */
public interface IRecordCount {

    /**
     * Adds count to that counter and returns the new total.
     */
    int addAndGetRecordCount(long appKey, int dataType, int uploadType, int count);

    void resetRecordCountWithType(long appKey, int dataType, int uploadType);
}
