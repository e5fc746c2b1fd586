package app.host

import app.cloudconfig2.CloudConfigInstance

/**
 * Gives the config updater the URL that it checks for updates.
 */
interface HostProvider {

    fun init(cloudConfig: CloudConfigInstance)

    fun url(): String
}
