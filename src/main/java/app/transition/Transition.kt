package app.transition

import coil.request.ImageResult

/**
 * Transition an image request's result onto the target.
 */
interface Transition {
    /**
     * This suspends, so an implementation may animate for some time before it returns.
     */
    suspend fun transition(target: TransitionTarget, result: ImageResult)
}
