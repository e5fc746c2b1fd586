/*
 * Exposes one static query on a context; its only constructor is private, so it cannot be created
 * from outside.
 */
package guide;

import android.content.Context;

/**
 * What ShowIntroTask's cancel case asks before it prompts to turn auto-switch on. Only that case
 * calls it, and no caller in the tree creates that case, so its check is not written.
 */
public final class DressSeriesEntity {

    private DressSeriesEntity() {
    }

    /** True when the cancelled guide should prompt to turn auto-switch on. */
    public static boolean shouldTurnAutoSwitchOn(Context context) {
        throw new IllegalStateException("DressSeriesEntity.shouldTurnAutoSwitchOn is not written");
    }
}
