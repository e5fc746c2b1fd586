/*
 * When invoked, passes configs to the controller's StateListener.onConfigsFetched.
 */
package app.cloudconfig

import app.config.ConfigItem

class ConfigFetchAction(
    val configs: List<ConfigItem>,
    val controller: ConfigDataSource,
    val callback: Function2<*, *, *>
) : () -> Unit {
    override fun invoke() {
        controller.stateListener.onConfigsFetched(configs)
    }
}
