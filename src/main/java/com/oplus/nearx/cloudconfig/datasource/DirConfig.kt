/*
 * Lays out the on-disk and SharedPreferences storage for one product, process and conditions
 * combination, and prunes stale or foreign config versions. Directories nest as configDir, then
 * conditionDir, then files and temp; databases carry databasePrefix instead, and all are created
 * lazily on first access. filePath writes names of the form prefix, configId, '@', version, which
 * configInfo, clearConfig and validateLocalConfigs parse back with matching regexes. spConfig
 * stores the dimen, the product version and per-config values under the configId key, and
 * clearConfig removes that key.
 */
package com.oplus.nearx.cloudconfig.datasource

import android.content.Context
import com.oplus.nearx.cloudconfig.Env
import com.oplus.nearx.cloudconfig.api.IFilePath
import com.oplus.nearx.cloudconfig.bean.ConfigData
import com.oplus.nearx.cloudconfig.bean.UpdateConfigItem
import com.oplus.nearx.cloudconfig.util.ProcessProperties
import com.oplus.nearx.cloudconfig.util.md5
import j6.b_2
import java.io.File
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

class DirConfig(
    private val context: Context,
    env: Env = Env.TEST,
    productId: String,
    configRootDir: String,
    conditions: String,
    private val logger: b_2? = null,
    private val networkChangeUpdateSwitch: Boolean,
    processName: String = ""
) : IFilePath {

    companion object {
        private const val CONFIG_DEFAULT = "CloudConfig@Nearx"
        private const val NEARX = "Nearx"
        private const val DIR_FILE = "files"
        private const val DIR_DATABASE = "database"
        private const val DIR_TEMP = "temp"
        private const val SHARED_PREF = "shared_prefs"
        private const val DIMEN_KEY = "ConditionsDimen"
        private const val PRODUCT_KEY = "ProductVersion"
        /**
         * Matches names such as Nearx_abc-1@3: the prefix, an id of letters, digits, '_' or '-',
         * then '@' and a numeric version.
         */
        internal val REGEX = "^${NEARX}_[A-Za-z0-9_-]+@\\d+\$".toRegex()
    }

    /**
     * Hashing the conditions string means each distinct condition set gets its own directory,
     * database prefix and preference file.
     */
    private val conditionDirName: String = "$NEARX${conditions.md5()}"
    private val configDirName: String
    private val databasePrefix: String
    /**
     * Held only in memory and starts at -2 until setNetWorkChangeState is called.
     */
    private var networkChangeState = -2
    private val sharePreferenceKey: String

    /**
     * Lazy so the file is opened only after init has assigned sharePreferenceKey.
     */
    private val spConfig by lazy {
        context.getSharedPreferences(sharePreferenceKey, Context.MODE_PRIVATE)
    }

    init {
        val processNameValue =
            if (processName.isEmpty()) ProcessProperties.getProcessName(context) ?: "app" else processName
        // For example, productId p1 and process app in a debug env give p1_app_test; the process
        // name falls back to app when it cannot be read.
        configDirName = "${productId}_$processNameValue${if (env.isDebug) "_test" else ""}"
        // For example, Nearx_p1_app_test_Nearx<md5>_; configInfo strips this exact length from
        // database names.
        databasePrefix = "${NEARX}_${configDirName}_${conditionDirName}_"
        this.sharePreferenceKey =
            "$CONFIG_DEFAULT" + "_${configDirName.md5()}_$conditionDirName"
    }

    private val configDir by lazy {
        if (configRootDir.isNotEmpty()) {
            val dir = File("$configRootDir${File.separator}$configDirName")
            // Falls back to the app-private getDir directory when the custom root neither exists
            // nor can be created.
            if (!(dir.exists() || dir.mkdirs())) {
                print("create Dir[$dir] failed.., use Default Dir")
                context.getDir(configDirName, Context.MODE_PRIVATE)
            } else {
                dir
            }
        } else {
            context.getDir(configDirName, Context.MODE_PRIVATE)
        }
    }

    private val conditionDir by lazy {
        // A single mkdir is enough here because configDir has already been created by its own
        // initializer.
        val dir = File("$configDir${File.separator}$conditionDirName")
        if (!dir.exists()) {
            dir.mkdir()
        }
        dir
    }

    private val fileConfigDir by lazy {
        val dir = File("$conditionDir${File.separator}$DIR_FILE")
        if (!dir.exists()) {
            dir.mkdir()
        }
        dir
    }

    private val tempConfigDir by lazy {
        val dir = File("$conditionDir${File.separator}$DIR_TEMP")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        dir
    }

    private val sharedPreferenceDir by lazy {
        File(context.dataDir, SHARED_PREF)
    }

    fun getNetWorkChangeSettingState(): Boolean = networkChangeUpdateSwitch

    fun getNetWorkChangeState(): Int = networkChangeState

    fun setNetWorkChangeState(networkChangeState: Int) {
        this.networkChangeState = networkChangeState
    }

    /**
     * Clears and commits through the editor before the file is deleted, so the cached
     * SharedPreferences instance is emptied as well as the file.
     */
    private fun clearSharePreferenceCache(name: String) {
        val sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.clear()
        editor.commit()
    }

    // splits a name like "<prefix><configId>@<version>" into configId and version
    private fun configInfo(configType: Int, file: File): Pair<String, Int> {
        val configPrefix = if (configType == 2 || configType == 3) {
            "${NEARX}_"
        } else {
            databasePrefix
        }
        // For example, Nearx_abc@3 gives (abc, 3); a name without '@' gives the same text for both
        // parts, and a non-numeric version becomes 0.
        val config = file.name.substring(configPrefix.length).split("@")
        return Pair(
            config.first(),
            config.last().toIntOrNull() ?: 0
        )
    }

    private fun createTempConfigDir(): File {
        val dir = File("$conditionDir${File.separator}$DIR_TEMP")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

    /**
     * A list is applied item by item; anything else must be a single UpdateConfigItem or the cast
     * throws.
     */
    private fun dataTypeDelete(data: Any?, it: Any?) {
        when (data) {
            is List<*> -> {
                deleteConfigFiles(data as List<UpdateConfigItem>, it)
            }
            else -> {
                deleteConfigFile(data as UpdateConfigItem, it)
            }
        }
    }

    // type 1 is a database, everything else lives on the file system
    private fun deleteConfig(configType: Int, file: File) {
        if (configType == 1) {
            context.deleteDatabase(file.name)
        } else {
            deleteFile(file)
        }
    }

    /**
     * it is either a File from fileConfigDir or a database name String; path and info are derived
     * from whichever it is.
     */
    private fun deleteConfigFile(updateConfig: UpdateConfigItem, it: Any?) {
        val path = if (it is File) {
            it.absolutePath
        } else {
            it as String
        }

        val isDb = it is String

        val info =
            if (it is String) configInfo(1, context.getDatabasePath(it)) else configInfo(
                2,
                it as File
            )

        when {
            // Anything outside this condition's directory or prefix is deleted without looking at
            // its id or version.
            !path.contains(conditionDirName) -> {
                print("delete other conditions data source: $it")
                if (isDb) {
                    context.deleteDatabase(it as String?)
                } else {
                    deleteFile(it as File)
                }
            }
            // For example, with config_code abc and version 5, Nearx_abc@4 is deleted, while
            // Nearx_abc@5 and Nearx_xyz@1 are kept.
            updateConfig.config_code == info.first -> {
                if (updateConfig.version != info.second) {
                    print("delete other conditions data source: $it")
                    if (isDb) {
                        context.deleteDatabase(it as String?)
                    } else {
                        deleteFile(it as File)
                    }
                }
            }
        }
    }

    private fun deleteConfigFiles(updateConfigList: List<UpdateConfigItem>, it: Any?) {
        updateConfigList.forEach { configItem ->
            deleteConfigFile(configItem, it)
        }
    }

    /**
     * Depth-first, so children are removed before their directory; a null listing just skips to
     * the delete.
     */
    private fun deleteFile(file: File) {
        if (file.isDirectory) {
            val flag = file.listFiles()
            flag?.forEach {
                deleteFile(it)
            }
        }
        file.delete()
    }

    private fun print(logs: String, tag: String = "DirData") {
        logger?.a(tag, logs, null)
    }

    /**
     * Keeps configList holding the highest version seen per configId and deletes the on-disk copy
     * it replaces.
     */
    private fun validateConfig(configType: Int, configList: MutableList<ConfigData>, it: File) {
        val info = configInfo(configType, it)
        val configId = info.first
        val configVersion = info.second
        var configVersionModel: ConfigData? = null
        for (configData in configList) {
            if (configData.configId == configId) {
                configVersionModel = configData
                break
            }
        }
        if (configVersionModel == null) {
            configList.add(ConfigData(configId, configType, configVersion))
        } else if (configVersionModel.configVersion < configVersion) {
            val oldFile = File(filePath(configId, configVersionModel.configVersion, configType))
            deleteConfig(configType, oldFile)
            print("delete old data source($configType): $oldFile")
            configList.add(0, ConfigData(configId, configType, configVersion))
        } else {
            print("delete old data source($configType): $configVersionModel")
            deleteConfig(configType, it)
        }
    }

    /**
     * clear old config
     */
    internal fun clearConfig(configId: String, configType: Int, configFile: File) {
        // Databases are matched by name against this instance's prefix; files are matched among
        // the siblings of configFile.
        if (configType == 1) {
            val files = context.databaseList().filter {
                "^$databasePrefix${configId}@\\d+\$".toRegex().matches(it)
            }

            // clear all version databases
            files.forEach {
                context.deleteDatabase(it)
                print("delete old data source($configType): $it")
            }
        } else {
            val files = configFile.parentFile?.listFiles { _, name ->
                "^${NEARX}_${configId}@\\d+\$".toRegex().matches(name)
            }
            files?.forEach {
                it.delete()
                print("delete old data source($configType): $it")
            }
        }

        // clear share preference
        spConfig.edit().remove(configId).apply()
    }

    /**
     * First removes condition directories other than the current one, then filters files and
     * databases against configData, then drops other conditions' preference files for this product
     * and process.
     */
    fun clearOtherConditionsConfig(configData: Any) {
        configDir.listFiles().filter {
            it.name.startsWith(NEARX) && it.name != conditionDirName
        }.run {
            forEach {
                print("delete other conditions file source: $it")
                deleteFile(it)
            }
        }

        fileConfigDir.listFiles()?.forEach {
            dataTypeDelete(configData, it)
        }

        context.databaseList().filter {
            // one package all databases
            "${NEARX}_${configDirName}_\\S+@\\d+\$".toRegex().matches(it)
                    && ("^$databasePrefix\\S+@\\d+\$".toRegex().matches(it)
                    || !"^$databasePrefix\\S+@\\d+\$".toRegex().matches(it))
        }.forEach {
            dataTypeDelete(configData, it)
        }

        // Keeps the current sharePreferenceKey file and deletes every other one that shares the
        // md5 prefix of configDirName.
        sharedPreferenceDir.listFiles { _, name ->
            name.startsWith("$CONFIG_DEFAULT" + "_${configDirName.md5()}_") && name != "$sharePreferenceKey.xml"
        }?.forEach {
            print("delete other conditions sharedPreference: $it")
            clearSharePreferenceCache(it.nameWithoutExtension)
            it.delete()
        }
    }

    internal fun dimen(): Int {
        return spConfig.getInt(DIMEN_KEY, 0)
    }

    internal fun productVersion(): Int {
        return spConfig.getInt(PRODUCT_KEY, 0)
    }

    // type 1: database, 2: file, 3: file addressed by absolute path, other: temp file
    override fun filePath(configId: String, version: Int, configType: Int, endfix: String): String {
        val configVersion = "$configId@$version"
        return when (configType) {
            2 -> "$fileConfigDir${File.separator}$NEARX" + "_$configVersion"
            // Differs from type 2 only by the doubled separator; validateLocalConfigs uses type 3
            // for entries that are not plain files.
            3 -> "$fileConfigDir${File.separator}${File.separator}$NEARX" + "_$configVersion"
            1 -> context.getDatabasePath("$databasePrefix$configVersion").absolutePath
            else -> {
                // The random UUID makes every call return a new temp path, even for the same id
                // and version.
                val uuid = UUID.randomUUID()
                "${createTempConfigDir()}${File.separator}${NEARX}_${configVersion}_${uuid}_$endfix"
            }
        }
    }

    internal fun updateDimen(dimen: Int) {
        spConfig.edit().putInt(DIMEN_KEY, dimen).apply()
    }

    /**
     * Reads a Long stored under the bare configId, returning offset when nothing is stored.
     */
    internal fun getDownloadProgress(configId: String, offset: Long = 0L): Long {
        return spConfig.getLong(configId, offset)
    }

    internal fun updateDownloadProgress(configId: String, offset: Long) {
        spConfig.edit().putLong(configId, offset).apply()
    }

    internal fun updateDownloadFilePath(configId: String, filePath: String) {
        spConfig.edit().putString(configId, filePath).apply()

    }

    internal fun getDownloadFilePath(configId: String, defaultVersion: String = "") =
        spConfig.getString(configId, defaultVersion)

    internal fun updateProductVersion(version: Int) {
        spConfig.edit().putInt(PRODUCT_KEY, version).apply()
        print("update product version. {$PRODUCT_KEY -> $version}", "DataSource")
    }

    internal fun updateConfigVersion(configId: String, version: Int) {
        spConfig.edit().putInt(configId, version).apply()
    }

    internal fun configVersion(configId: String, default: Int = 0): Int {
        return spConfig.getInt(configId, default)
    }

    /**
     * Uses the key configId_version, so each version keeps its own handled flag.
     */
    internal fun isAssetsHandled(configId: String, version: Int) =
        spConfig.getBoolean("${configId}_$version", false)

    internal fun markAssetsHandled(configId: String, version: Int) {
        spConfig.edit().putBoolean("${configId}_$version", true).apply()
    }

    internal fun logOut(message: String, tag: String, e: Throwable? = null) {
        logger?.k(tag, message, e)
    }

    /**
     * Scans files and then databases, lets validateConfig delete superseded versions, and returns
     * one entry per configId.
     */
    fun validateLocalConfigs(): List<ConfigData> {
        val validConfigList = CopyOnWriteArrayList<ConfigData>()
        fileConfigDir.listFiles { dir ->
            REGEX.matches(dir.name)
        }?.forEach {
            print(">> local cached fileConfig is $it")
            if (it.isFile) {
                validateConfig(2, validConfigList, it)
            } else {
                validateConfig(3, validConfigList, it)
            }
        }

        // Only databases carrying this instance's full prefix are considered, so other conditions'
        // databases are left alone.
        context.databaseList().filter {
            "^$databasePrefix\\S+@\\d+\$".toRegex().matches(it)
        }.forEach {
            print(">> find local config database is [${it}]")
            validateConfig(1, validConfigList, File(it))
        }

        // First occurrence wins, and validateConfig puts newer versions in front.
        val hashSet = HashSet<String>()
        val resultConfigList = ArrayList<ConfigData>()
        validConfigList.forEach {
            // distinct by configId
            if (hashSet.add(it.configId))
                resultConfigList.add(it)
        }
        return resultConfigList
    }
}
