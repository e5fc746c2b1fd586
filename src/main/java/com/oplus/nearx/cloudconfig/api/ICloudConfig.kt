package com.oplus.nearx.cloudconfig.api

/**
 * ICloudConfig
 * <p>
 * The core interface for the client to interact with the NearX backend SDK.
 */
interface ICloudConfig {

    /**
     * Create an implementation of the API endpoints.
     *
     * @return the instance of serviceClass
     */
    fun <T> create(serviceClass: Class<T>): T

    /**
     * Checks for updates immediately , base on the current conditions
     *
     */
    fun checkUpdate(): Boolean

    /**
     * Destroy the configuration.
     *
     */
    fun destroy()

    /**
     * notified that the product has been updated.
     *
     * @param productId the id of product,same as the productId of config
     */
    fun notifyProductUpdated(productId: Int)

    /**
     * notified that the condition has been updated.
     *
     * @param dimenId the id of dimen condition,same as the conditionId of condition.
     */
    fun notifyConditionDimenChanged(dimenId: Int)

    /**
     * get the service of file.
     *
     * @return the file service
     */
    fun fileService(): FileService

    /**
     * get the conditions.
     *
     * @return the map of conditions.
     */
    fun conditions(): Map<String, String>

    /**
     * get the product version.
     *
     * @return the version of product.
     */
    fun productVersion(): Pair<String, Int>
}
