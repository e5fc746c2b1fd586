/*
 * Declares a suspending call that turns a provider's ImageRequest into a Coil ImageResult.
 */
package app.common

import coil.request.ImageRequest
import coil.request.ImageResult

interface DiscoveryStateCallback {

    suspend fun execute(provider: Provider): ImageResult

    interface Provider {
        fun getRequest(): ImageRequest
    }
}
