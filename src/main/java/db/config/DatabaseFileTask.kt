/*
 * Installs a downloaded, gzip-compressed SQLite file at its config path and checks that it opens.
 * execute reads the HandlerThreads result in mInput. On success it creates the parent directory,
 * inflates the download into the target and deletes the download. It then opens the target
 * read-only, and if that works it reports status 4 with the path and returns true. The listener
 * gets statuses 2, 3 and 4 as those steps are reached. writeGuard is held from the copy until the
 * open attempt.
 */
package db.config

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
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
import java.util.concurrent.atomic.AtomicBoolean

class DatabaseFileTask(
    dirConfig: DataSourceManager,
    val mInput: HandlerThreads,
    val mListener: ConfigTask?
) : Task {
    val mDirConfig: DataSourceManager = dirConfig
    /**
     * Held from the start of a copy until the open check, and released at once when the copy
     * fails.
     */
    var writeGuard = AtomicBoolean(false)
    val configLazy: Lazy<ConfigData> = lazy(ConfigProvider())
    val pathLazy: Lazy<DatabaseFileCheckTask> = lazy(DatabaseFactory())

    /**
     * Copies the downloaded temp file into the config path, then checks that SQLite opens it; it
     * returns the result and the path, which is empty when no config is set.
     */
    override fun execute(): Pair<Boolean, String> {
        var database: File? = null
        val input = mInput
        // When success is false, no file is checked and the result stays false.
        if (input.success) {
            mListener?.reportStatus(2, null)
            val compareAndSet = writeGuard.compareAndSet(false, true)
            val path = buildConfigPath()
            database = File(path)
            // If another call holds the guard and the target exists, the existing file is kept and
            // this download deleted. The open check below still runs on that file.
            if (!compareAndSet && database.exists()) {
                val inputFile = File(input.path)
                if (inputFile.exists()) {
                    inputFile.delete()
                }
            }
            else {
                val parentFile = database.parentFile
                // The directory is created on demand because opening a file sink fails when its
                // parent is missing.
                if (parentFile != null && !parentFile.exists()) {
                    parentFile.mkdirs()
                }
                try {
                    val h0 = database.sink().buffer()
                    val p = GzipSource(File(input.path!!).source())
                    val sink = h0 as BufferedSink
                    sink.writeAll(p)
                    sink.flush()
                    sink.close()
                    p.close()
                    (File(input.path)).delete()
                } catch (e: Exception) {
                    mListener?.reportError(e);
                    writeGuard.set(false)
                    // Clearing database skips the open check, so a failed copy returns false.
                    database = null
                }
            }
        }
        var result = false
        if (database != null) {
            if (database.exists()) {
                mListener?.reportStatus(3, null)
                try {
                    database.setWritable(true)
                    // Opened read-only, so the file is only checked here, not changed.
                    val openDatabase = SQLiteDatabase.openDatabase(database.absolutePath, null, SQLiteDatabase.OPEN_READONLY)
                    // The guard is cleared after the open attempt, so a failed open does not keep
                    // later writes blocked.
                    writeGuard.set(false)
                    // Status 4 and a true result come only from a database that opened, and it is
                    // closed before reporting.
                    if (openDatabase.isOpen) {
                        openDatabase.close()
                        mListener?.reportStatus(4, buildConfigPath())
                        result = true
                    }
                } catch (e: SQLiteException) {
                    writeGuard.set(false)
                    mListener?.reportError(e)
                }
            }
        }
        // The path is returned even when the check fails, so callers must read the Boolean. For
        // example, a failed download with a config set gives (false, path); only a missing config
        // gives an empty path.
        return Pair(result, if (input.config != null) buildConfigPath() else "")
    }

    /**
     * Unlike ConfigFileTask, the last argument is the config's own type.
     */
    fun buildConfigPath(): String = PathHelper.buildPath(
        mDirConfig, getConfig().configId, getConfig().configVersion,
        getConfig().configType
    )

    /**
     * Reading it throws while mInput.config is null, because ConfigProvider uses !!.
     */
    fun getConfig(): ConfigData {
        return configLazy.value
    }

    inner class DatabaseFactory : Function0<DatabaseFileCheckTask> {
        override fun invoke(): DatabaseFileCheckTask {
            return DatabaseFileCheckTask(this,
                this@DatabaseFileTask
            )
        }
    }

    private inner class ConfigProvider : Function0<ConfigData> {
        override fun invoke(): ConfigData {
            return mInput.config!!
        }
    }
}
