/*
 * A generic mutable box; value starts null and is a plain field with no synchronization.
 */
package refs;

/**
 * A mutable slot that a listener or task shares with the code that made it, so either side sees
 * the value the other last stored (the filter popup's selected entry, a recycled view holder).
 */
public final class ViewHolderRef<T> {
    public T value;
}
