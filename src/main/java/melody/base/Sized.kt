/*
 * Declares a read-only element count as a Kotlin property.
 */
package melody.base

/**
 * Something that tells how many elements it holds (AbstractSizedSet).
 */
interface Sized {
    val size: Int
}
