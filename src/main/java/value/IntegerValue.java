/*
 * Wraps an int, boxed as Integer, in the ValueWrapper base class.
 */
package value;

import app.config2.ValueWrapper;

public final class IntegerValue extends ValueWrapper<Integer> {
    public IntegerValue(int i) {
        super(i);
    }
}
