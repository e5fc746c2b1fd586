/*
 * Wraps a set of strings in ValueWrapper by passing it to the super constructor.
 */
package multiselect;

import app.config2.ValueWrapper;

import java.util.Set;

public final class SetSavedState extends ValueWrapper<Set<String>> {
    public SetSavedState(Set<String> set) {
        super(set);
    }
}
