/*
 * Builds the ConfigUpdate behind ConfigDataSource.managerLazy. It takes NetworkClient,
 * HostProvider and RetryPolicy from cloudConfigCtrl's components, falling back to defaults for the
 * client and the retry policy. The same client goes to a new CheckUpdateRequest and to
 * ConfigUpdate.
 */
package app.cloudconfig

import app.host.HostProvider
import app.http.NetworkClient
import retry.DefaultRetryPolicy
import retry.RetryPolicy

/**
 * Manager initializer by lazy mode
 */
class ManagerInitializer(val controller: ConfigDataSource) : () -> ConfigUpdate? {
    // init managerLazy
    override fun invoke(): ConfigUpdate? {
        val networkClient = controller.cloudConfigCtrl.getComponent(NetworkClient::class.java) ?: NetworkClient.defaultClient

        val urlProvider = controller.cloudConfigCtrl.getComponent(HostProvider::class.java)

        val retryPolicy = controller.cloudConfigCtrl.getComponent(RetryPolicy::class.java) ?: DefaultRetryPolicy()

        val checkUpdateRequest = CheckUpdateRequest(
            client = networkClient,
            cloudConfigCtrl = controller.cloudConfigCtrl,
            productId = controller.productId,
            matchConditions = controller.matchConditions
        )

        // With no registered HostProvider this yields null, which the lazy caches, so getManager
        // stays null and clearPending does nothing.
        return urlProvider?.let {
            ConfigUpdate(
                store = controller.store,
                cloudConfigCtrl = controller.cloudConfigCtrl,
                stateListener = controller.stateListener,
                networkClient = networkClient,
                hostProvider = urlProvider,
                retryPolicy = retryPolicy,
                updateRequest = checkUpdateRequest,
                signatureKey = controller.signatureKey(),
                controller = controller
            )
        }
    }
}
