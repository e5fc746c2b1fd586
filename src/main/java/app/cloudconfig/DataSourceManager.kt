/*
 * Keeps downloaded cloud config data on disk for one product, process and condition set. It
 * derives directory, database and SharedPreferences names from a source id and a condition key. It
 * builds storage paths for each data source type and rebuilds a newest-version-per-config list
 * from local files and databases. It also deletes stale versions and data that belongs to other
 * condition sets. Config versions and marker flags live in a PreferenceStore named after the same
 * ids, and the directory fields create their folders on first access.
 */
package app.cloudconfig

import android.content.Context
import app.cloudapi.FilePathProvider
import app.cloudconfig2.CloudEnv
import app.config.ConfigData
import app.dress.DressFiles
import app.utils.Logger2
import app.toast.toFileKey
import com.oplus.melody.model.db.DeviceDbUtil
import java.io.File
import java.io.FileFilter
import java.io.FilenameFilter
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

internal class DataSourceManager(
    private val context: Context,
    env: CloudEnv,
    productId: String,
    configRootDir: String,
    conditions: String,
    private val logger: Logger2?,
    private val logEnabled: Boolean,
    processName: String,
) : FilePathProvider {
    private val sharedPrefsDir by lazy { File(context.dataDir, "shared_prefs") }

    // 配置文件保存目录
    private val configDir by lazy {
        // An empty root falls back to the app-private directory named by sourceId, which getDir
        // creates if needed.
        if (configRootDir.isNotEmpty()) {
            File("$configRootDir${File.separator}$sourceId").let { fd ->
                if (!(fd.exists() || fd.mkdirs())) {
                    log("create Dir[$fd] failed.., use Default Dir")
                    context.getDir(sourceId, Context.MODE_PRIVATE)
                } else {
                    fd
                }
            }
        } else {
            context.getDir(sourceId, Context.MODE_PRIVATE)
        }
    }

    // 配置文件保存目录（按条件）
    private val conditionDir by lazy {
        // Only one level is created because configDir already exists by the time this is read.
        File(configDir.toString() + File.separator + conditionsKey).also {
            if (!it.exists()) {
                it.mkdir()
            }
        }
    }
    /**
     * Held as a Lazy object rather than a delegate, so getFilesDir reads it through value.
     */
    private val filesDir = lazy {
        File("$conditionDir${File.separator}files").also {
            if (!it.exists()) {
                it.mkdir()
            }
        }
    }
    private val tempDir by lazy {
        File("$conditionDir${File.separator}temp").also {
            if (!it.exists()) {
                it.mkdirs()
            }
        }
    }

    /**
     * The "Nearx" prefix is what deleteOtherConditions uses to recognise sibling condition folders
     * under configDir.
     */
    private val conditionsKey = "Nearx" + conditions.toFileKey()

    private var version = -1

    private val sourceId: String

    init {
        // An empty processName falls back to looking up the current process name.
        val mProcessName = processName.ifEmpty { DeviceDbUtil.getProcessName(context) }
        DressFiles.logger?.debug("DirConfig", "mProcessName :   $mProcessName", null, arrayOf<Any>())
        // For example, product "p1", process "main" in a non-release env gives "p1_main_test",
        // which keeps test data apart from release data.
        sourceId = productId + "_" + mProcessName + if (env.isNonRelease) "_test" else ""
    }

    /**
     * Declared after the init block because initializers run in declaration order and sourceId
     * must already be assigned.
     */
    private val filePrefix = "Nearx_" + sourceId + "_" + conditionsKey + "_"

    // sharedPreferences名称
    private val sharedPrefsName = "CloudConfig@Nearx_" + sourceId.toFileKey() + "_" + conditionsKey

    //负责具体的存储读取自定义
    private val prefs = PreferenceStore(context, sharedPrefsName)

    /**
     * mid is "configId@version". For configId "abc" and version 3, type 2 gives
     * "<filesDir>/Nearx_abc@3" and type 1 gives the database path named filePrefix + "abc@3". Any
     * other type gets a fresh temp name with a random UUID and filePostfix, so repeated calls
     * never return the same path.
     */
    override fun buildFilePath(
        configId: String,
        version: Int,
        dataSource: Int,
        filePostfix: String
    ) = ("$configId@$version").let { mid ->
        // 1: 数据库, 2: 文件, 3: 目录, 其它: 临时文件
        when (dataSource) {
            1 -> {
                context.getDatabasePath(filePrefix + mid).absolutePath
            }
            2 -> {
                getFilesDir().toString() + File.separator + "Nearx_" + mid
            }
            3 -> {
                getFilesDir().toString() + File.separator +
                        File.separator + "Nearx_$mid"
            }
            else -> {
                File("$conditionDir${File.separator}temp").also {
                    if (!it.exists()) {
                        it.mkdirs()
                    }
                }.let {
                    "$it${File.separator}Nearx_${mid}_${UUID.randomUUID()}_$filePostfix"
                }
            }
        }
    }

    //当某个场景下某个配置文件更新到新版本时,删除旧版本地数据文件
    fun deleteOldData(configId: String, configDataSource: Int, newFile: File?) {
        if (configDataSource == 1) {
            // Matches this source and condition's database names for configId at any version
            // number.
            context.databaseList().filter {
                it.matches(Regex("^$filePrefix$configId@\\d+$"))
            }.forEach {
                context.deleteDatabase(it)
                log("delete old data source($configDataSource): $it")
            }
        } else {
            // If newFile or its parent is null, no files are deleted, but the stored version below
            // is still removed.
            newFile?.parentFile?.listFiles(ConfigNameFilter(configId))?.forEach {
                it.delete()
                log("delete old data source($configDataSource): $it")
            }
        }
        // Clears the version stored under configId, the same key that setConfigVersion writes.
        prefs.preferences.value.edit().remove(configId).apply()
    }

    fun deleteOtherConditions() {
        // 删除其它条件的数据文件
        configDir.listFiles().filterTo(arrayListOf()) {
            // Every "Nearx..." entry except the current condition's folder is removed recursively.
            it.name.startsWith("Nearx") && it.name != conditionsKey
        }.forEach {
            log("delete other conditions file source: $it")
            deleteFile(it)
        }
        // 删除其它条件的sqlite数据文件
        context.databaseList().filterTo(arrayListOf()) {
            // Selects databases of this sourceId whose names do not start with the current
            // filePrefix, meaning they belong to another condition.
            it.matches(Regex("Nearx_${sourceId}_\\S+@\\d+$")) && !it.matches(
                Regex("^$filePrefix\\S+@\\d+$")
            )
        }.forEach {
            log("delete other conditions data source: $it")
            context.deleteDatabase(it)
        }

        // 删除其它条件的sharedPreferences
        prefs.sharedPrefsDir.value.listFiles { _: File, s: String ->
            s.startsWith("CloudConfig@Nearx_${sourceId.toFileKey()}_") && s != "$sharedPrefsName.xml"
        }?.forEach {
            log("delete other conditions sharedPreference: $it")
            val name = it.name.substringBefore(".")
            context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().apply {
                clear()
                commit()
            }
            it.delete()
        }
    }

    // 递归删除文件或目录
    fun deleteFile(file: File) {
        // Children are deleted first so that each directory is empty when its own delete runs.
        if (file.isDirectory) {
            file.listFiles()?.forEach {
                deleteFile(it)
            }
        }
        file.delete()
    }

    fun isMarked(configId: String, version: Int): Boolean {
        // Marker flags use the key "configId_version", which is separate from the plain configId
        // key that holds the version.
        return "${configId}_${version}".let {
            prefs.preferences.value.getBoolean(it, false)
        }
    }

    fun setMarked(configId: String, version: Int) {
        prefs.preferences.value.edit().putBoolean("${configId}_$version", true).apply()
    }

    fun getProductVersion(): Int {
        // Returns 0 until setProductVersion has stored a value.
        return prefs.getInt("ProductVersion", 0)
    }

    fun getConfigVersion(configId: String, defValue: Int = 0): Int {
        return prefs.preferences.value.getInt(configId, defValue)
    }

    fun setConfigVersion(configId: String, version: Int) {
        prefs.preferences.value.edit().apply {
            putInt(configId, version).apply()
        }
    }

    fun setProductVersion(version: Int) {
        prefs.preferences.value.edit().apply {
            putInt("ProductVersion", version).apply()
            logger?.debug(
                "DataSource",
                "update product version. {ProductVersion -> $version}",
                null
            )
        }
    }

    /**
     * Parses a scanned name into an id and a version and merges it into localConfigs. For example,
     * "Nearx_abc@5" in the files dir strips to "abc@5", giving configId "abc" and version 5. The
     * older copy's data is deleted, so only the newest version per id stays on disk.
     */
    fun mergeConfig(
        dataSourceType: Int,
        localConfigs: MutableList<ConfigData>,
        file: File
    ) {
        val name = file.name
        // Database names carry the full filePrefix, while files and directories start only with
        // "Nearx_".
        val path = if (dataSourceType != 2 && dataSourceType != 3) {
            name.substring(filePrefix.length)
        } else {
            name.substring("Nearx_".length)
        }
        val part = path.split("@")
        val configId = part.first()
        // A version part that is not a number counts as 0.
        val configVersion = part.last().toIntOrNull() ?: 0
        localConfigs.find {
            it.configId == configId
        }.let {
            when {
                it == null -> {
                    localConfigs.add(ConfigData(configId, dataSourceType, configVersion))
                }
                // The scanned entry is newer, so the older version's data is deleted. The new
                // entry goes to index 0 so that distinctBy in listLocalConfigs keeps it.
                it.configVersion < configVersion -> {
                    // 删除老数据文件
                    val delFile = File(buildFilePath(configId, it.configVersion, dataSourceType))
                    if (dataSourceType == 1) {
                        context.deleteDatabase(delFile.name)
                    } else {
                        deleteFile(delFile)
                    }
                    log("delete old data source($dataSourceType): $delFile")
                    localConfigs.add(0, ConfigData(configId, dataSourceType, configVersion))
                }
                else -> {
                    // 配置文件小于等于本地最新文件则删除
                    log("delete old data source($dataSourceType): $it")
                    // The scanned copy is the same version or older, for example abc@3 when abc@5
                    // is already listed, so the scanned copy itself is deleted.
                    if (dataSourceType == 1) {
                        context.deleteDatabase(file.name)
                    } else {
                        deleteFile(file)
                    }
                }
            }
        }
    }

    /**
     * Files and directories are merged first, then databases, so entries are compared across types
     * when ids repeat. Stale copies are deleted during the scan.
     */
    fun listLocalConfigs(): List<ConfigData> {
        val localConfigs = CopyOnWriteArrayList<ConfigData>()

        // 普通文件
        getFilesDir().listFiles(NearxFileFilter.instance)?.forEach {
            log(">> local cached fileConfig is $it")
            if (it.isFile) {
                mergeConfig(2, localConfigs, it)
            } else {
                // 目录
                mergeConfig(3, localConfigs, it)
            }
        }

        // sqlite
        context.databaseList().filterTo(arrayListOf()) {
            // Only databases of the current source and condition are considered.
            it.matches(Regex("^$filePrefix\\S+@\\d+$"))
        }.forEach {
            log(">> find local config database is [$it]")
            mergeConfig(1, localConfigs, File(it))
        }

        // distinctBy keeps the first entry for each configId, which is the newest because newer
        // entries are inserted at the front.
        return localConfigs.distinctBy {
            it.configId
        }
    }

    fun getFilesDir(): File = filesDir.value

    /**
     * Does nothing when no logger is set.
     */
    fun log(message: String, tag: String = "DirData") = logger?.debug(tag, message, null)

    internal class NearxFileFilter : FileFilter {

        companion object {
            /**
             * Accepts only ids made of letters, digits, '_' and '-', followed by '@' and a numeric
             * version.
             */
            private val nearxNamePattern: Regex = "^Nearx_[A-Za-z0-9_-]+@\\d+$".toRegex()

            val instance: NearxFileFilter by lazy {
                NearxFileFilter()
            }
        }

        override fun accept(pathname: File): Boolean {
            return pathname.name.matches(nearxNamePattern)
        }
    }

    private class ConfigNameFilter(private val configId: String) : FilenameFilter {
        override fun accept(dir: File?, name: String): Boolean {
            // Matches the exact configId at any numeric version.
            return name.matches(Regex("^Nearx_${configId}@\\d+$"))
        }
    }

}
