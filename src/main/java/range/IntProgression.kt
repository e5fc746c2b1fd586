/*
 * An Int progression whose last element is snapped at construction to the final value the step
 * reaches, so iteration and isEmpty use an exact bound.
 */
package range

/**
 * A progression of values of type `Int`: the twin of [LongProgression], base of [IntRange].
 */
open class IntProgression(start: Int, endInclusive: Int, val step: Int) : Iterable<Int> {
    val first: Int
    val last: Int

    init {
        if (step == 0) throw IllegalArgumentException("Step must be non-zero.")
        // Negating Int.MIN_VALUE overflows back to itself, which would break the negative-step
        // adjustment.
        if (step == Int.MIN_VALUE) throw IllegalArgumentException("Step must be greater than Int.MIN_VALUE to avoid overflow on negation.")
        first = start
        var end = endInclusive
        // Move the end onto the last value that the step actually reaches.
        if (step > 0) {
            if (start < end) {
                // Working on remainders keeps the arithmetic from overflowing. E.g. start 1, step
                // 3, end 9: floorMod(9,3)=0 minus floorMod(1,3)=1 is -1, floorMod(-1,3)=2, so last
                // is 7.
                end -= Math.floorMod(Math.floorMod(end, step) - Math.floorMod(start, step), step)
            }
        } else {
            if (step >= 0) throw IllegalArgumentException("Step is zero.")
            if (start > end) {
                val negatedStep = -step
                // The mirror image for negative steps: start 10, end 0, step -3 gives
                // floorMod(10,3)=1 minus 0, so the end rises by 1 to last 1.
                end += Math.floorMod(Math.floorMod(start, negatedStep) - Math.floorMod(end, negatedStep), negatedStep)
            }
        }
        last = end
    }

    /** Empty when the step cannot reach last from first; [IntRange] overrides this. */
    open fun isEmpty(): Boolean = if (step > 0) first > last else first < last

    override fun iterator(): IntIterator = IntProgressionIterator(first, last, step)
}
