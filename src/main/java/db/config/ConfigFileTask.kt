/*
 * Installs a downloaded, gzip-compressed config file at its versioned path and reports progress to
 * an optional listener. execute takes the HandlerThreads result held in mInput. On success it
 * inflates the file at mInput.path into the path from buildConfigPath and deletes the download.
 * Then, if the target exists, it reports status 3, and also status 4 with the path when the file
 * is readable. The config ID and version come lazily from mInput.config, and writeGuard is set
 * while a copy is under way.
 */
package db.config

import app.cloudconfig.DataSourceManager
import okio.buffer
import okio.sink
import okio.source
import app.config.ConfigData
import pipeline.PathHelper
import pipeline.Task
import okio.BufferedSink
import okio.GzipSource
import app.track2.ConfigTask
import java.io.File
import java.sql.SQLException
import java.util.concurrent.atomic.AtomicBoolean

class ConfigFileTask(
    dirConfig: DataSourceManager,
    val mInput: HandlerThreads,
    listener: ConfigTask?,
) : Task {
    val mDirConfig: DataSourceManager
    val mListener: ConfigTask?
    var writeGuard = AtomicBoolean(false)
    /**
     * Resolved on first use from mInput.config, so reading it while config is null throws.
     */
    val configLazy: Lazy<ConfigData> = lazy(ConfigPathProvider())
    val pathLazy: Lazy<ConfigPathTask> = lazy(ConfigPathFactory())

    /**
     * Like DatabaseFileTask, but the config file only has to be readable, and it returns the path;
     * an empty string when the download failed and no config is set.
     */
    override fun execute(): String {
        val output = mInput
        // Nothing to install or locate: the download failed and there is no config to build a path
        // from.
        if (!output.success && output.config == null) {
            return ""
        }
        val input = File(buildConfigPath())
        if (output.success) {
            mListener?.reportStatus(2, null)
            // Taking the guard fails only while another call holds it. In that case, if the target
            // already exists, the download is deleted and the existing file is kept.
            if (!writeGuard.compareAndSet(false, true) && input.exists()) {
                val outputFile = File(output.path)
                if (outputFile.exists()) {
                    outputFile.delete()
                }
            } else {
                try {
                    val h0 = input.sink().buffer()
                    // The downloaded file is gzip data, and writeAll inflates it into the target.
                    val p = GzipSource(File(output.path!!).source())
                    val sink = h0 as BufferedSink
                    sink.writeAll(p)
                    sink.flush()
                    sink.close();
                    p.close();
                   (File(output.path)).delete()

                } catch (ex: Exception) {
                    mListener?.reportError(ex)
                    // The partial target is removed, so the existence check below reports nothing
                    // for this call.
                    input.delete()
                }
            }
        }
        if (input.exists()) {
            mListener?.reportStatus(3, null)
            try {
                input.setWritable(true);
                // The guard is cleared whenever the target exists.
                writeGuard.set(false)
                if (input.canRead()) {
                    mListener?.reportStatus(4, buildConfigPath());
                }
            } catch (e: SQLException) {
                mListener?.reportError(e)
            }
        }
        // When success is false but config is set, no copy happens and the existing target's path
        // is still returned.
        return input.absolutePath
    }

    /**
     * Passes 2 as the last argument, whereas DatabaseFileTask passes the config's own type.
     */
    fun buildConfigPath(): String {
        return PathHelper.buildPath(
            mDirConfig, configLazy.value.configId,
            configLazy.value.configVersion, 2
        )
    }

    inner class ConfigPathFactory : Function0<ConfigPathTask> {
        override fun invoke(): ConfigPathTask {
            return ConfigPathTask(this,
                this@ConfigFileTask
            )
        }
    }

    private inner class ConfigPathProvider : Function0<ConfigData> {
        override fun invoke(): ConfigData {
            return mInput.config!!
        }
    }

    init {
        mDirConfig = dirConfig
        mListener = listener
    }
}
