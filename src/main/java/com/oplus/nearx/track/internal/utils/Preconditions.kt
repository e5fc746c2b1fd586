/*
 * Holds argument checks that report problems through the shared logger. One logs an
 * IllegalArgumentException when a condition fails, and the other clamps a Long into a range.
 */
package com.oplus.nearx.track.internal.utils

object Preconditions {

    private const val TAG = "Preconditions"

    fun checkArgument(expression: Boolean, errorMessage: Any) {
        if (!expression) {
            IllegalArgumentException(errorMessage.toString()).apply {
                logger.e(TAG, localizedMessage, this)
            }
        }
    }


    /**
     * Clamps value into [min, max] and logs at debug level which bound was hit; for example, value
     * 15 with range [0, 10] returns 10.
     */
    fun checkArgumentInRange(value: Long, min: Long, max: Long, valueName: String): Long {
        return when {
            value < min -> {
                logger.d(
                    TAG,
                    "$valueName is out of range of [$min, $max](too low), return $min"
                )
                min
            }
            value > max -> {
                logger.d(
                    TAG,
                    "$valueName is out of range of [$min, $max](too high), return $max"
                )
                max
            }
            else -> value
        }
    }

}
