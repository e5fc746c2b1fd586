/*
 * Exposes a name and an action that runs against a CloudConfigInstance.
 */
package app.logging2

import app.cloudconfig2.CloudConfigInstance

internal interface HostProvider {


    fun getName(): String


    fun execute(cloudConfig: CloudConfigInstance)
}
