/*
 * Pairs a value with its declared type, which is kept apart because neither a null value nor a
 * boxed primitive yields it.
 */
package app.task;

/**
 * An argument of a reflective call with its declared parameter type (int.class, String.class ...),
 * so that the method is looked up by signature.
 */
public final class TypedArg {
    public final Class<?> type;
    public final Object value;

    public TypedArg(Class<?> type, Object value) {
        this.type = type;
        this.value = value;
    }
}
