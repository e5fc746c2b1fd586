/*
 * Turns a downloaded plugin package into a validated TapManifest. call() runs decompress, which
 * gunzips the temp download into an archive and unzips it into a plugin directory. It then runs
 * convertTapManifest, which decodes the TapManifest entry and checks every other file's MD5
 * against it, and finally onConfigure if plugins were found. Any failure yields an empty
 * TapManifest. execute runs the task on ThreadTaskManager, and progress and errors go to the
 * optional TaskStat.
 */
package com.oplus.nearx.cloudconfig.datasource.task

import com.oplus.nearx.cloudconfig.bean.ConfigData
import com.oplus.nearx.cloudconfig.bean.PluginInfo
import com.oplus.nearx.cloudconfig.bean.TapManifest
import com.oplus.nearx.cloudconfig.bean.toBuffer
import com.oplus.nearx.cloudconfig.bean.toGzip
import com.oplus.nearx.cloudconfig.bean.toSink
import com.oplus.nearx.cloudconfig.bean.toSource
import com.oplus.nearx.cloudconfig.datasource.DirConfig
import com.oplus.nearx.cloudconfig.stat.TaskStat
import com.oplus.nearx.cloudconfig.util.md5
import com.oplus.nearx.cloudconfig.util.unzip
import com.oplus.threadtask.ThreadTaskManager
import com.oplus.threadtask.TaskState
import com.oplus.threadtask.TaskListener
import java.io.File
import java.sql.SQLException
import java.util.concurrent.Callable
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

class PluginFileHandlerCloudTask(
    private val dirConfig: DirConfig,
    private val data: SourceDownRet,
    private val stat: TaskStat? = null
) : Callable<TapManifest> {
    private val TAG = "PluginFileHandlerCloudTask"

    /**
     * Starts false, so the first decompress on this instance always rebuilds the archive;
     * onConfigure clears it, and only after a manifest with plugins is accepted.
     */
    private val isInitializing = AtomicBoolean(false)

    private val configItem: ConfigData? by lazy {
        data.updateConfig
    }

    /**
     * Archive path built from "<configId>_plugin_temp", e.g. "abc_plugin_temp" for id abc; a null
     * configItem gives "null_plugin_temp" with version -1.
     */
    private fun configName(): String {
        return "${configItem?.configId}_plugin_temp".run {
            dirConfig.filePath(this, configItem?.configVersion ?: -1, 2)
        }
    }

    /**
     * Directory the archive is unzipped into, keyed by the bare configId, or by an empty name when
     * there is none.
     */
    private fun zipFileName(): String {
        return (configItem?.configId ?: "").run {
            dirConfig.filePath(this, configItem?.configVersion ?: -1, 3)
        }
    }

    /**
     * Returns the plugin directory except in one case: the flag was already set and the archive
     * still exists. Then it deletes the new temp file and returns the archive file, which
     * convertTapManifest rejects because it is not a directory.
     */
    private fun decompress(ret: SourceDownRet): File {
        val decompressFile = File(configName())
        val unzipFile = File(zipFileName())
        // Created up front so unzip has a target and the directory can be listed even when nothing
        // new arrived.
        if (!unzipFile.exists()) {
            unzipFile.mkdirs()
        }
        // Invalid download data skips all writing, and the directory's existing contents are still
        // validated.
        if (ret.isDataValid) {
            this.stat?.setStep(2)
            if (isInitializing.compareAndSet(false, true) || !decompressFile.exists()) {
                try {
                    decompressFile.toSink().toBuffer()
                        .apply {
                            File(ret.tempConfigFile ?: "").toSource().toGzip()
                                .also {
                                    // The whole gzip stream is written and both ends are closed
                                    // before the temp download is deleted.
                                    writeAll(it)
                                    flush()
                                    close()
                                    it.close()
                                    File(ret.tempConfigFile ?: "").delete()
                                }
                        }
                    //解压文件到plugin目录
                    if (decompressFile.unzip(unzipFile, stat)) {
                        decompressFile.delete()
                    }
                } catch (e: Exception) {
                    // Errors are only reported; the directory is still returned and validated as
                    // it stands.
                    this@PluginFileHandlerCloudTask.stat?.onException(e)
                }
            } else {
                val tempFile = File(ret.tempConfigFile ?: "")
                if (tempFile.exists()) {
                    tempFile.delete()
                }
                return decompressFile
            }
        }
        return unzipFile
    }

    private fun onConfigure(decompressFile: File) {
        decompressFile.also {
            if (it.exists()) {
                this@PluginFileHandlerCloudTask.stat?.setStep(3)
                try {
                    it.setWritable(true)
                    isInitializing.set(false)
                    if (it.canRead()) {
                        this@PluginFileHandlerCloudTask.stat?.setStep(4, it.absolutePath)
                    }
                } catch (e: SQLException) {
                    this@PluginFileHandlerCloudTask.stat?.onException(e)
                }
            }
        }
    }

    fun configId(): String = configItem?.configId ?: ""

    /**
     * The directory must be filled before validation, and onConfigure runs only for a non-empty
     * manifest, so a failed check leaves the flag set.
     */
    override fun call(): TapManifest {
        val decompressFile = decompress(data)
        val convertTapManifest = convertTapManifest(decompressFile)
        if (convertTapManifest.pluginList.isNotEmpty()) {
            onConfigure(decompressFile)
        }
        return convertTapManifest
    }

    /**
     * 加载压缩文件中的TapManifest,并将TapManifest文件转成Bean
     */
    private fun convertTapManifest(decompressFile: File): TapManifest {
        val md5 = CopyOnWriteArrayList<String>()
        // The double negation reduces to exists && isDirectory; a plain file or a missing path
        // yields an empty manifest.
        if ((!decompressFile.exists() || !decompressFile.isDirectory).not()) {
            //1\检索TapManifest
            val manifest = decompressFile.listFiles { file -> file.name == "TapManifest" }
                ?.firstOrNull()
                ?.run {
                    if (canRead()) {
                        readBytes()
                    } else null
                }
                ?.run {
                    // A missing, unreadable or zero-length TapManifest falls back to an empty
                    // manifest, and its empty plugin list then returns an empty result.
                    if (isNotEmpty()) {
                        return@run TapManifest.ADAPTER.decode(this)
                    }
                    null
                }
                ?: TapManifest()
            //2/校验插件压缩包内的文件的Md5是否存在于TapManifest内
            manifest.pluginList.run {
                if (isNullOrEmpty().not()) {
                    // Every plugin must carry an MD5; a single blank value rejects the whole
                    // package.
                    forEach { info: PluginInfo ->
                        if (info.md5.isNullOrEmpty().not()) {
                            md5.add(info.md5 ?: "")
                        } else {
                            stat?.onException(
                                RuntimeException(
                                    "${
                                        StringBuilder().apply {
                                            append("TapManifest中")
                                            append(info.pluginName)
                                            append("插件文件MD5值为空...请检查TapManifest文件!")
                                        }
                                    }"
                                )
                            )
                            return TapManifest()
                        }
                    }
                } else return TapManifest()
            }
            // Each remaining file must hash to some listed MD5; the check runs from the files to
            // the list.
            decompressFile.listFiles()?.filter { file ->
                file.name != "TapManifest"
            }?.forEachIndexed { index, file ->
                val fileMd5 = md5(file)
                if (md5.contains(fileMd5)) {
                    return@forEachIndexed
                }
                // The first mismatching file records step -6 and ends validation with an empty
                // manifest.
                stat?.setStep(-6)
                stat?.onException(
                    RuntimeException(
                        "${
                            StringBuilder().apply {
                                append(file.name)
                                append("文件MD5值校验失败，")
                                append("${file.name} MD5：$fileMd5 ")
                                append("PluginInfo MD5：$md5 ")
                                append("...请检查插件文件！")
                            }
                        }"
                    )
                )
                return TapManifest()
            }

            return manifest
        }
        return TapManifest()
    }

    /**
     * Runs this task with a 30-second limit; the callback fires after logging, whatever the
     * outcome, and receives no result.
     */
    fun execute(callback: () -> Unit) {
        ThreadTaskManager.instance.execute(this, object : TaskListener<TapManifest> {
            override fun onComplete(
                type: TaskState?,
                bean: TapManifest?,
                t: Thread?,
                throwable: Throwable?
            ) {
                when (type) {

                    TaskState.SUCCESS -> {
                        dirConfig.logOut("线程池执行任务成功,线程 : ${t?.name}", TAG, throwable)
                    }
                    TaskState.FAIL -> {
                        dirConfig.logOut("线程池执行任务失败,线程 : ${t?.name}", TAG, throwable)
                    }

                    else -> {
                        dirConfig.logOut("线程池执行任务异常,线程 : ${t?.name}", TAG, throwable)
                    }
                }
                callback()
            }
        }, false, 30L, TimeUnit.SECONDS)
    }
}
