/*
 * Reads a config package header from an input stream and turns it into a HandlerThreads result.
 * execute always closes the stream. It maps a null entry, or any exception while reading, to an
 * unsuccessful result with an empty path. readEntry parses the header and rejects unsafe names or
 * ones mDirConfig marks for the new version. It then compares versions: a newer one, or a missing
 * old file, is verified, written to a temp path and returned. Otherwise the loader's entry is
 * pointed at the old file and null is returned.
 */
package db.config

import app.cloudconfig.DataSourceManager
import okio.buffer
import okio.sink
import okio.source
import app.config.ConfigData
import model.ConfigEntry
import pipeline.PathHelper
import pipeline.Task
import security.DataVerifier
import okio.BufferedSink
import okio.BufferedSource
import java.io.File
import java.io.InputStream

class ConfigLoader(dirConfig: DataSourceManager, stream: InputStream?, expectedChecksum: String?, configBlock: Function1<String, ConfigEntry>) :
    Task {
    val mDirConfig: DataSourceManager
    val mInputStream: InputStream?
    val mChecksum: String?
    val mLoader: Function1<String, ConfigEntry>
    /**
     * Set by readEntry before the name checks, so it holds the last name read even when that entry
     * is rejected.
     */
    var mConfigName = ""
    val mStreamLazy: Lazy<ConfigStreamTask>

    override fun execute(): HandlerThreads {
        var inputEntry: ConfigEntry? = null
        val input = mInputStream
        if (input != null) {
            try {
                inputEntry = readEntry(input)
            } catch (e: Exception) {
                // 解析失败时按无配置处理
                inputEntry = null
            } finally {
                input.close()
            }
        }

        // A successful result carries the entry's temp path plus its id, type and version as
        // ConfigData.
        return if (inputEntry == null) {
            HandlerThreads(false, "", null)
        } else HandlerThreads(
            true,
            inputEntry.path,
            ConfigData(
                inputEntry.id,
                inputEntry.type,
                inputEntry.version
            )
        )
    }

    /**
     * Fields are read in order: two skipped shorts, an int i, a short name length, the name bytes,
     * an int version, one byte, then i - 2 - nameLength - 4 - 1 bytes for verification, and the
     * remaining bytes. For example, i = 30 with a 5-byte name leaves 30 - 2 - 5 - 4 - 1 = 18 bytes
     * for countryCodeBuffer.
     */
    private fun readEntry(inputStream: InputStream): ConfigEntry? {
        val byteArray = (inputStream.source().buffer() as BufferedSource)
        byteArray.readShort()
        byteArray.readShort()
        val i = byteArray.readInt()
        val readShort = byteArray.readShort()
        val pluginIdBuffer = byteArray.readByteArray(readShort.toLong())

        val newVersion = byteArray.readInt()
        val countryCode = byteArray.readByte().toInt()
        val countryCodeBuffer = byteArray.readByteArray((i - 2 - readShort - 4 - 1).toLong())
        // readByteArray with no count reads to the end of the stream, so everything after the
        // header becomes specId.
        val specId = byteArray.readByteArray()
        byteArray.close()
        mConfigName = String(pluginIdBuffer, Charsets.UTF_8)
        // The name goes into file paths below, so empty names, '.', '..', and names with
        // separators or NUL are refused.
        if (!isPlainFileName(mConfigName)) {
            return null
        }
        if (mDirConfig.isMarked(mConfigName, newVersion)) {
            return null
        }
        // Stored version for this name, defaulting to 0, so a first-seen name is older than any
        // positive new version.
        val oldVersion =
            DataSourceManager.getPreferenceInt(mDirConfig, mConfigName, 0, 2)
        val oldPath = PathHelper.buildPath(mDirConfig, mConfigName, oldVersion, countryCode)
        return if (oldVersion < newVersion || !File(oldPath).exists()) {
            // The bytes are written only after DataVerifier accepts them together with
            // countryCodeBuffer and the expected checksum.
            if (!DataVerifier.verify(specId, countryCodeBuffer, mChecksum)) {
                return null
            }
            val path =
                PathHelper.buildPath(mDirConfig, mConfigName, newVersion, fileName = "temp_config")
            val entry = File(path).sink().buffer() as BufferedSink
            entry.write(specId)
            entry.flush()
            entry.close()
            val targetEntry = mLoader(mConfigName)
            targetEntry.type = countryCode
            targetEntry.version = newVersion
            targetEntry.setPath(path)
            val cache = targetEntry.cache
            // Records the new version in the entry's cache right after the file is written.
            cache.update(targetEntry.id, newVersion)
            targetEntry
        } else {
            val entry = mLoader(mConfigName)
            entry.type = countryCode
            entry.version = oldVersion
            entry.setPath(oldPath)
            // The entry is still updated to the old version and path, but null makes execute
            // report no new config.
            null
        }
    }

    private fun isPlainFileName(name: String): Boolean {
        return name.isNotEmpty() && name != "." && name != ".." &&
            name.indexOf('/') < 0 && name.indexOf('\\') < 0 &&
            name.indexOf(File.separatorChar) < 0 && name.indexOf('\u0000') < 0
    }

    inner class ConfigStreamFactory : Function0<ConfigStreamTask> {
        override fun invoke(): ConfigStreamTask {
            return ConfigStreamTask(this,
                this@ConfigLoader
            )
        }
    }

    init {
        mDirConfig = dirConfig
        mInputStream = stream
        mChecksum = expectedChecksum
        mLoader = configBlock
        mStreamLazy = lazy(ConfigStreamFactory())
    }
}
