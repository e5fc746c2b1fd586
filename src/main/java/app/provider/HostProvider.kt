package app.provider

import app.cloudconfig2.CloudConfigInstance

/**
 * Gives a cloud config instance the host name of the config server for its area.
 */
interface HostProvider {

    /** Readies the provider for this instance before the first host lookup. */
    fun prepare(config: CloudConfigInstance)

    fun hostName(): String

    /** The instance hands itself over when it starts: the provider prepares for it. */
    fun attach(config: CloudConfigInstance) = prepare(config)
}
