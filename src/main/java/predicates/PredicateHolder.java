/*
 * Holds stateless predicates for screen lists. Both reject null, and deviceFilter also rejects an
 * address that TextUtils.isEmpty treats as empty, null included.
 */
package predicates;

import android.text.TextUtils;

import java.util.function.Predicate;

import app.gamesound.DeviceConnectionInfo;

/** Filters of the multi-device connection screen. */
public final class PredicateHolder {
    /** Keeps the listed devices that have an address; empty entries are not shown. */
    public static final Predicate<DeviceConnectionInfo.DeviceElement> deviceFilter =
            element -> element != null && !TextUtils.isEmpty(element.getAddress());

    /** Keeps the fit detection results that were made (EarphoneStateConsumer). */
    public static final Predicate<Object> FILTER = java.util.Objects::nonNull;

    private PredicateHolder() {
    }
}
