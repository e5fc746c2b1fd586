/*
 * Turns a downloaded, gzipped database config into a usable database file on a worker thread. call
 * runs decompress, which unzips the temp file to the path given by dirConfig, and then
 * onConfigure, which opens that file read-only to check it. The result pairs that check with the
 * database path. isInitializing marks an unpacking in progress: decompress sets it, and it is
 * cleared after the open attempt or on a caught failure. Progress steps 2 to 4 and any exceptions
 * are reported to the optional TaskStat.
 */
package com.oplus.nearx.cloudconfig.datasource.task

import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import com.oplus.nearx.cloudconfig.bean.ConfigData
import com.oplus.nearx.cloudconfig.bean.toBuffer
import com.oplus.nearx.cloudconfig.bean.toGzip
import com.oplus.nearx.cloudconfig.bean.toSink
import com.oplus.nearx.cloudconfig.bean.toSource
import com.oplus.nearx.cloudconfig.datasource.DirConfig
import com.oplus.nearx.cloudconfig.stat.TaskStat
import com.oplus.threadtask.TaskListener
import com.oplus.threadtask.TaskState
import com.oplus.threadtask.ThreadTaskManager
import java.io.File
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

internal class DatabaseHandleCloudTask(
    private val dirConfig: DirConfig,
    private val data: SourceDownRet,
    private val stat: TaskStat? = null
) : Callable<Pair<Boolean, String>> {
    private val TAG = "DatabaseHandleCloudTask"
    private var isInitializing: AtomicBoolean = AtomicBoolean(false)
    /**
     * Read from data once, on first use.
     */
    private val configItem: ConfigData? by lazy {
        data.updateConfig
    }

    /**
     * When data carries no update config, the path is built with version -1 and type 0.
     */
    private fun databasePath(): String = dirConfig.filePath(
        configId = configItem?.configId ?: "", configVersion = configItem?.configVersion
            ?: -1, configType = configItem?.configType ?: 0
    )

    private fun decompress(ret: SourceDownRet): File? {
        if (ret.isDataValid()) {
            stat?.setStep(2)
            // Only the caller that flips the flag from false to true unpacks the file. A caller
            // that finds the flag already set reuses an existing database file and just deletes
            // its own temp file.
            val firstInit = isInitializing.compareAndSet(false, true) // 是否第一次初始化数据库
            val databaseFile = File(databasePath())
            if (!firstInit && databaseFile.exists()) {
                val tempFile = File(ret.tempConfigFile ?: "")
                if (tempFile.exists()) {
                    tempFile.delete() // 删除临时文件
                }
                return databaseFile
            }
            // Parent directories are created before the sink is opened on the database path.
            if (databaseFile.parentFile?.exists() != true) {
                //如果文件夹不存在则创建
                databaseFile.parentFile?.mkdirs()
            }
            try {
                val out = databaseFile.toSink().toBuffer()
                val source = File(ret.tempConfigFile ?: "").toSource().toGzip()
                out.writeAll(source)
                out.flush()
                out.close()
                source.close()
                // The temp file is deleted only after the copy succeeds. On a caught failure it is
                // left in place and the flag is reset, so a later run can unpack again.
                File(ret.tempConfigFile).delete() // 删除临时文件
                return databaseFile
            } catch (e: Exception) {
                stat?.onException(e)
                isInitializing.set(false)
                return null
            }
        }
        return null
    }

    private fun onConfigure(file: File): Boolean {
        if (file.exists()) {
            stat?.setStep(3)
            try {
                file.run { setWritable(true) }
                // Opening the file read-only serves as the validity check, and the handle is
                // closed right away.
                val db = SQLiteDatabase.openDatabase(file.absolutePath, null, SQLiteDatabase.OPEN_READONLY)
                //第一次初始化 结束标志
                this.isInitializing.set(false)
                if (db.isOpen) {
                    db.close()
                    // Step 4 records the path of a database that opened.
                    stat?.setStep(4, databasePath())
                    return true
                }
            } catch (e: SQLException) {
                stat?.onException(e)
                isInitializing.set(false)
                return false
            }
        }
        return false
    }

    fun configId(): String = configItem?.configId ?: ""

    fun execute(callback: () -> Unit) {
        ThreadTaskManager.instance.execute(this, object : TaskListener<Pair<Boolean, String>> {
            override fun onComplete(
                status: TaskState?,
                callbackParams: Pair<Boolean, String>?,
                tr: Thread?,
                excep: Throwable?
            ) {
                when (status) {
                    TaskState.SUCCESS -> dirConfig.logOut(
                        "线程池执行任务成功,线程 : ${tr?.name}",
                        TAG,
                        excep
                    )
                    TaskState.FAIL -> dirConfig.logOut(
                        "线程池执行任务失败,线程 : ${tr?.name}",
                        TAG,
                        excep
                    )
                    else -> dirConfig.logOut(
                        "线程池执行任务异常,线程 : ${tr?.name}",
                        TAG,
                        excep
                    )
                }
                // The callback runs whatever the task status, after the outcome is logged.
                callback.invoke()
            }
        }, false, 30L, TimeUnit.SECONDS)
    }

    override fun call(): Pair<Boolean, String> {
        // A null from decompress returns early with false. Otherwise the first value tells whether
        // the database opened.
        return Pair(onConfigure(decompress(data) ?: return Pair(false, databasePath())),
            databasePath())
    }
}
