/*
 * Writes tagged, prioritized messages; the companion FACTORY builds a writer chosen by
 * ConfigTrace.mode.
 */
package app.logging2

import android.content.Context
import app.config.ConfigTrace
import app.config.file.ConfigFileWriter
import app.config.file.ConfigLogWriter
import app.config.file.ContextFileWriter

interface LogWriter<T> {

    fun write(tag: String, priority: Int, message: String)

    interface Factory<T> {
        fun create(context: Context, config: ConfigTrace): LogWriter<T>
    }

    companion object {
        val FACTORY: Factory<Any> = object : Factory<Any> {
            override fun create(context: Context, config: ConfigTrace): LogWriter<Any> {
                // Modes 1, 2 and 3 select ContextFileWriter, ConfigFileWriter and ConfigLogWriter;
                // any other mode falls back to ContextFileWriter, the same as mode 1.
                return when (config.mode) {
                    1    -> ContextFileWriter(context, config)
                    2    -> ConfigFileWriter(config)
                    3    -> ConfigLogWriter(config)
                    else -> ContextFileWriter(context, config)
                }
            }
        }
    }
}
