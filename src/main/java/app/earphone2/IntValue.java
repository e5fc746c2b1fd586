/*
 * Wraps an int in ValueWrapper, autoboxing it to Integer.
 */
package app.earphone2;

import app.config2.ValueWrapper;

public final class IntValue extends ValueWrapper<Integer> {
    public IntValue(int value) {
        super(value);
    }
}
