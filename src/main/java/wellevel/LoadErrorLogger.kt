/*
 * Completion handler that logs the throwable under the view model's tag, even when it is null.
 */
package wellevel

import app.utils.Logger2

class LoadErrorLogger(private val viewModel: WelleVelViewModel) : Function2<Void?, Throwable?, Unit> {
    override operator fun invoke(r: Void?, th: Throwable?) {
        Logger2.e(viewModel.tag, "loadWelleVelResource: ${th}")
    }
}
