/*
 * Provides a shared comparator that puts hearing-enhancement entries in descending create time;
 * for example, times 300, 100 and 200 sort to 300, 200, 100.
 */
package androidx.core.provider;

import java.util.Comparator;

import com.oplus.melody.model.db.HearingEnhancementEntity;

/**
 * App code under a library package name: the order of the hearing-enhancement list, newest profile
 * first, as the hearing_enhancement queries order create_time.
 */
public final class HearingEnhancementOrder {
    /**
     * Long.compare avoids the overflow that subtracting two long times could cause.
     */
    public static final Comparator<HearingEnhancementEntity> d =
            (a, b) -> Long.compare(b.getCreateTime(), a.getCreateTime());

    private HearingEnhancementOrder() {
    }
}
