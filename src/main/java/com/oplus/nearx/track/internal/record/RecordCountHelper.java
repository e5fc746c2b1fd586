/*
 * Keeps a running count of stored track-event records for each pairing of data type (TECH or any
 * other value) and upload type (TIMING or HASH), using four atomic counters that start at the -1
 * sentinel. The first addAndGetRecordCount for a pairing seeds its counter from TrackEventDao by
 * summing the all-network and Wi-Fi tables. Every later call adds the given count to that counter.
 * resetRecordCountWithType zeroes a single counter, and the counts live only in this object.
 */
package com.oplus.nearx.track.internal.record;

import com.oplus.nearx.track.internal.common.DataType;
import com.oplus.nearx.track.internal.common.UploadType;
import com.oplus.nearx.track.internal.storage.db.app.track.dao.TrackEventDao;
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventAllNet;
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventHashAllNet;
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventHashWifi;
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventWifi;

import java.util.concurrent.atomic.AtomicInteger;

public class RecordCountHelper implements IRecordCount {

    // marks a counter that has not yet been loaded from the database
    private static final int COUNT_INIT_VARIABLE = -1;
    /**
     * Each counter covers one data-type and upload-type pairing; the biz counters serve every
     * dataType other than TECH.
     */
    private final AtomicInteger timingBizCount = new AtomicInteger(COUNT_INIT_VARIABLE);
    private final AtomicInteger timingTechCount = new AtomicInteger(COUNT_INIT_VARIABLE);
    private final AtomicInteger hashBizCount = new AtomicInteger(COUNT_INIT_VARIABLE);
    private final AtomicInteger hashTechCount = new AtomicInteger(COUNT_INIT_VARIABLE);
    private final TrackEventDao mTrackEventDao;

    public RecordCountHelper(TrackEventDao trackEventDao) {
        this.mTrackEventDao = trackEventDao;
    }

    /**
     * appKey is not read. Example: the first TECH/TIMING call, with 3 all-network rows and 2 Wi-Fi
     * rows, stores and returns 5 without adding its own count; a later call with count 4 returns
     * 9.
     */
    @Override
    public int addAndGetRecordCount(long appKey, int dataType, int uploadType,
                                    int count) {
        if (dataType == DataType.TECH.value()) {
            if (uploadType == UploadType.TIMING.value()) {
                // The database is queried only while the counter still holds -1; once it has been
                // seeded or reset, it is never reloaded.
                if (timingTechCount.get() == COUNT_INIT_VARIABLE) {
                    int countAll = mTrackEventDao.queryEventCount(DataType.TECH.value(), TrackEventAllNet.class);
                    int countWifi = mTrackEventDao.queryEventCount(DataType.TECH.value(), TrackEventWifi.class);
                    // The counter covers both the all-network and the Wi-Fi tables for this upload
                    // type.
                    int sumCount = countAll + countWifi;
                    timingTechCount.set(sumCount);
                    return sumCount;
                } else {
                    return timingTechCount.addAndGet(count);
                }
            } else if (uploadType == UploadType.HASH.value()) {
                if (hashTechCount.get() == COUNT_INIT_VARIABLE) {
                    int countAll = mTrackEventDao.queryEventCount(DataType.TECH.value(), TrackEventHashAllNet.class);
                    int countWifi = mTrackEventDao.queryEventCount(DataType.TECH.value(), TrackEventHashWifi.class);
                    int sumCount = countAll + countWifi;
                    hashTechCount.set(sumCount);
                    return sumCount;
                } else {
                    return hashTechCount.addAndGet(count);
                }
            }
        } else {
            // Any dataType other than TECH lands here and uses the biz counters.
            if (uploadType == UploadType.TIMING.value()) {
                if (timingBizCount.get() == COUNT_INIT_VARIABLE) {
                    int countAll = mTrackEventDao.queryEventCount(DataType.BIZ.value(), TrackEventAllNet.class);
                    int countWifi = mTrackEventDao.queryEventCount(DataType.BIZ.value(), TrackEventWifi.class);
                    int sumCount = countAll + countWifi;
                    timingBizCount.set(sumCount);
                    return sumCount;
                } else {
                    return timingBizCount.addAndGet(count);
                }
            } else if (uploadType == UploadType.HASH.value()) {
                if (hashBizCount.get() == COUNT_INIT_VARIABLE) {
                    int countAll = mTrackEventDao.queryEventCount(DataType.BIZ.value(), TrackEventHashAllNet.class);
                    int countWifi = mTrackEventDao.queryEventCount(DataType.BIZ.value(), TrackEventHashWifi.class);
                    int sumCount = countAll + countWifi;
                    hashBizCount.set(sumCount);
                    return sumCount;
                } else {
                    return hashBizCount.addAndGet(count);
                }
            }
        }
        // Reached only when uploadType is neither TIMING nor HASH; no counter changes and the
        // caller's count is returned as given.
        return count;
    }

    /**
     * Sets the counter to 0 rather than -1, so the next addAndGetRecordCount adds to zero instead
     * of querying the database again; an unknown uploadType changes nothing, and appKey is unused.
     */
    @Override
    public void resetRecordCountWithType(long appKey, int dataType,
                                         int uploadType) {
        if (dataType == DataType.TECH.value()) {
            if (uploadType == UploadType.TIMING.value()) {
                timingTechCount.set(0);
            } else if (uploadType == UploadType.HASH.value()) {
                hashTechCount.set(0);
            }

        } else {
            if (uploadType == UploadType.TIMING.value()) {
                timingBizCount.set(0);
            } else if (uploadType == UploadType.HASH.value()) {
                hashBizCount.set(0);
            }
        }
    }
}
