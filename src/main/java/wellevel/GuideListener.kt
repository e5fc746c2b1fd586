/*
 * Two callbacks, for moving to the next and to the previous guide step.
 */
package wellevel

interface GuideListener {
    fun onGuideNext()

    fun onGuidePrevious()
}
