/*
 * Unpacks the gzip temp file named by the download result into a config file whose path comes from
 * the update's id and version, and reports progress steps to the optional stat. call() runs
 * decompress and then onConfigure, and returns the config file's absolute path whether or not
 * unpacking worked. execute hands the task to ThreadTaskManager with a 30-second limit, logs the
 * end state and then runs the callback. The isInitializing flag links the two steps: decompress
 * can claim it, and onConfigure clears it only when the output file exists.
 */
package com.oplus.nearx.cloudconfig.datasource.task

import com.oplus.nearx.cloudconfig.bean.ConfigData
import com.oplus.nearx.cloudconfig.bean.toBuffer
import com.oplus.nearx.cloudconfig.bean.toGzip
import com.oplus.nearx.cloudconfig.bean.toSink
import com.oplus.nearx.cloudconfig.bean.toSource
import com.oplus.nearx.cloudconfig.datasource.DirConfig
import com.oplus.nearx.cloudconfig.stat.TaskStat
import com.oplus.threadtask.ThreadTaskManager
import com.oplus.threadtask.TaskState
import com.oplus.threadtask.TaskListener
import java.io.File
import java.sql.SQLException
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

class FileHandleCloudTask(
    private val dirConfig: DirConfig,
    private val data: SourceDownRet,
    private val stat: TaskStat? = null
) : Callable<String> {


    private val TAG = "FileHandleCloudTask"

    /**
     * While this flag stays true, a later decompress that finds the output file already present
     * skips unpacking and reuses that file.
     */
    private var isInitializing = AtomicBoolean(false)

    /**
     * This may be null, and then configName falls back to id "" and version -1.
     */
    private val configItem: ConfigData? by lazy {
        data.updateConfig
    }

    private fun configName(): String =
        dirConfig.filePath(
            configItem?.configId ?: "",
            configItem?.configVersion ?: -1,
            2
        )


    private fun decompress(ret: SourceDownRet): File {
        val configFile = File(configName())
        // If the data isn't valid, nothing is unpacked and the path is returned as is, so
        // onConfigure acts only when a file is already there.
        if (ret.isDataValid()) {
            stat?.setStep(2)
            // compareAndSet runs first, so a free flag is claimed and unpacking goes ahead.
            // Unpacking is skipped only when the flag was already held and the output file exists;
            // then the temp file is dropped and the existing file is reused.
            if (!isInitializing.compareAndSet(
                    false,
                    true
                ) && configFile.exists()
            ) {
                File(ret.tempConfigFile ?: "").also { tempConfigFile ->
                    if (tempConfigFile.exists()) {
                        tempConfigFile.delete()
                    }
                }
                return configFile
            }
            try {
                // Streams the gzip-decoded temp file into configFile through a buffered sink,
                // flushing it before it is closed.
                val tempConfigBuffer = toBuffer(toSink(configFile))
                val gzipSource = toGzip(toSource(File(ret.tempConfigFile ?: "")))
                tempConfigBuffer.writeAll(gzipSource)
                tempConfigBuffer.flush()
                tempConfigBuffer.close()
                gzipSource.close()
                //把临时文件删掉
                File(ret.tempConfigFile).delete()
            } catch (e: Exception) {
                // A failed unpack is reported to stat and the partial configFile is removed;
                // configFile is still returned and onConfigure checks whether it exists.
                stat?.onException(e)
                configFile.delete()
            }
        }
        return configFile
    }

    private fun onConfigure(file: File) {
        //配置文件可读
        if (file.exists()) {
            stat?.setStep(3)
            try {
                file.also { f -> f.setWritable(true) }
                // Clearing the flag here lets the next decompress unpack again instead of reusing
                // the file.
                isInitializing.set(false)
                if (file.canRead()) {
                    stat?.setStep(4, configName())
                }
            } catch (e: SQLException) {
                stat?.onException(e)
            }

        }
    }

    fun configId() = configItem?.configId ?: ""

    /**
     * The callback runs after every completion, whatever the state, once the outcome has been
     * logged.
     */
    fun execute(callback: (() -> Unit)) {
        ThreadTaskManager.instance.execute(this, object : TaskListener<String> {
            override fun onComplete(
                threadState: TaskState?,
                result: String?,
                thread: Thread?,
                e: Throwable?
            ) {
                var stateStr = ""
                if (threadState != null) {
                    // The log message is chosen by the state's ordinal: 0, 1 or any other value,
                    // and a null state gets the same message as the last case.
                    stateStr = when (threadState.ordinal) {

                        0 -> {
                            "线程池执行任务成功,线程 : ${thread?.name}"
                        }
                        1 -> {
                            "线程池执行任务失败,线程 : ${thread?.name}"
                        }
                        else -> {
                            "线程池执行任务异常,线程 : ${thread?.name}"
                        }
                    }
                } else {
                    stateStr = "线程池执行任务异常,线程 : ${thread?.name}"
                }
                dirConfig.logOut(stateStr, TAG, e)
                callback.invoke()
            }
        }, false, 30L, TimeUnit.SECONDS)
    }

    override fun call(): String {
        //做解压处理
        val configFile = decompress(data)
        onConfigure(configFile)
        return configFile.absolutePath
    }
}
