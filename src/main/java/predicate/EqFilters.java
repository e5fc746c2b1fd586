/*
 * Holds a shared predicate for picking the selected entry out of equalizer settings; a null entry
 * never matches.
 */
package predicate;

import java.util.function.Predicate;

import app.equalizer.EqSettings;

/** Filters of equalizer lists. */
public final class EqFilters {
    /** The equalizer that the earphones use (its selected flag is 1). */
    public static final Predicate<EqSettings> SELECTED = eq -> eq != null && eq.getIsSelected() == 1;

    private EqFilters() {
    }
}
