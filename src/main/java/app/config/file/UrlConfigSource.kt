/*
 * Supplies the configuration URL given at construction as the host address; init leaves the
 * instance untouched.
 */
package app.config.file

import app.cloudconfig2.CloudConfigInstance
import app.host.HostProvider

class UrlConfigSource(val configUrl: String) : HostProvider {

    override fun init(cloudConfig: CloudConfigInstance) {
    }

    override fun url(): String {
        return configUrl
    }
}
