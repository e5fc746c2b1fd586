/*
 * Combines the config source and error reporting contracts with building a ConfigTask for one
 * ConfigItem.
 */
package app.cloudconfig

import app.cloudapi.ConfigSource
import app.cloudapi.ErrorReporter
import app.config.ConfigItem
import app.track2.ConfigTask

internal interface DataSourceProvider : ConfigSource, ErrorReporter {
    fun buildDataSource(configItem: ConfigItem): ConfigTask
}
