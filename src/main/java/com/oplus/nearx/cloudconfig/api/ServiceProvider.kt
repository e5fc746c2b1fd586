package com.oplus.nearx.cloudconfig.api

/**
 * the provider of service
 */
interface ServiceProvider {

    /**
     * registers the service of id and service to provider
     *
     */
    fun <T> registerService(id: Class<T>, service: T)

    fun <T> containService(id: Class<T>): Boolean

    /**
     * Returns null when no service is registered under the given class.
     */
    fun <T> getService(id: Class<T>): T?
}
