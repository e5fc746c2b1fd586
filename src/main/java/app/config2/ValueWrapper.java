/*
 * Base class that carries one final value and prints it as the runtime class's full name followed
 * by the value in braces; a null value prints as null.
 */
package app.config2;

public abstract class ValueWrapper<T> {
    public final T value;

    public ValueWrapper() {
        this(null);
    }

    @Override
    public String toString() {
        return getClass().getName() + '{' + this.value + '}';
    }

    public ValueWrapper(T value) {
        this.value = value;
        System.nanoTime();
    }
}
