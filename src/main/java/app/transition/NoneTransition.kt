package app.transition

import coil.request.ErrorResult
import coil.request.ImageResult
import coil.request.SuccessResult

/**
 * A [Transition] implementation which instantly displays the resulting drawable.
 */
object NoneTransition : Transition {

    /**
     * Success results are shown through onDrawableUpdated and error results through
     * onDrawableHidden. Other ImageResult subtypes fall through and leave the target unchanged.
     */
    override suspend fun transition(target: TransitionTarget, result: ImageResult) {
        // Set the result on the target.
        when (result) {
            is SuccessResult -> target.onDrawableUpdated(result.drawable)
            is ErrorResult -> target.onDrawableHidden(result.drawable)
        }
    }

    /**
     * The returned name is fixed, so it stays the same under any renaming of this class.
     */
    override fun toString() = "coil.transition.NoneTransition"
}
