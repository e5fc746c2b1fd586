/*
 * A progression of Long values whose last is moved onto the final value the step actually reaches
 * from first. Iteration is done by LongProgressionIterator.
 */
package range

open class LongProgression(start: Long, endInclusive: Long, val step: Long) : Iterable<Long> {
    val first: Long
    val last: Long

    init {
        if (step == 0L) throw IllegalArgumentException("Step must be non-zero.")
        if (step == Long.MIN_VALUE) throw IllegalArgumentException("Step must be greater than Long.MIN_VALUE to avoid overflow on negation.")
        first = start
        var end = endInclusive
        // Move the end onto the last value that the step actually reaches.
        if (step > 0L) {
            if (start < end) {
                // Example with start 1 and step 3: for end 10 the residues are both 1, so end
                // stays 10. For end 9, floorMod(0 - 1, 3) is 2, so end becomes 7.
                end -= Math.floorMod(Math.floorMod(end, step) - Math.floorMod(start, step), step)
            }
        } else {
            if (step >= 0L) throw IllegalArgumentException("Step is zero.")
            if (start > end) {
                val negatedStep = -step
                // The mirror case for negative steps: end is raised until it lies a whole number
                // of steps below start.
                end += Math.floorMod(Math.floorMod(start, negatedStep) - Math.floorMod(end, negatedStep), negatedStep)
            }
        }
        last = end
    }

    override fun iterator(): LongIterator = LongProgressionIterator(first, last, step)
}
