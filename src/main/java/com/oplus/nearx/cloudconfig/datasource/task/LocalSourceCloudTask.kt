/*
 * Parses a packed local config stream that holds a header, the config id, version, type, a
 * signature and a payload. The payload is verified against publicKey and written to a temp file,
 * unless that id and version were already handled or an equal or newer file already exists. call()
 * turns the resulting ConfigTrace into a valid SourceDownRet carrying the temp path and a
 * ConfigData, or into an invalid one with an empty path and null config. execute runs the task on
 * ThreadTaskManager with a 60-second limit, logs the end state and passes the result to the
 * callback.
 */
package com.oplus.nearx.cloudconfig.datasource.task

import com.oplus.nearx.cloudconfig.bean.ConfigData
import com.oplus.nearx.cloudconfig.bean.ConfigTrace
import com.oplus.nearx.cloudconfig.bean.toBuffer
import com.oplus.nearx.cloudconfig.bean.toSink
import com.oplus.nearx.cloudconfig.bean.toSource
import com.oplus.nearx.cloudconfig.datasource.DirConfig
import com.oplus.nearx.cloudconfig.util.LogUtils
import com.oplus.threadtask.ThreadTaskManager
import com.oplus.threadtask.TaskState
import com.oplus.threadtask.TaskListener
import i6.SignatureUtils
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit

class LocalSourceCloudTask(
    private val dirConfig: DirConfig,
    private val inputStream: InputStream,
    private val publicKey: String = "",
    private val newTrace: (configId: String) -> ConfigTrace
) : Callable<SourceDownRet> {

    /**
     * This stays "" until parsing reaches the id, so configId() returns "" before call() runs or
     * if the header read fails.
     */
    private var configId: String = ""

    private val TAG = "LocalSourceCloudTask"


    @Throws(IOException::class)
    private fun checkAndCopyStream(stream: InputStream): ConfigTrace? {
        try {
            val dataBuffer = toBuffer(toSource(stream))

            dataBuffer.readShort() /** head**/
            dataBuffer.readShort() /** code**/
            // The total length counts the id-length field, the id, the version, the type and the
            // signature, but not the payload.
            val totalLen = dataBuffer.readInt()

            val configIdByteLen = dataBuffer.readShort()
            val configIdBytes = dataBuffer.readByteArray(configIdByteLen.toLong())

            val configVersion = dataBuffer.readInt()
            val configType = dataBuffer.readByte()
            // For example, a 10-byte id gives 2+10+4+1 = 17, so a totalLen of 273 leaves a
            // 256-byte signature.
            val readIdTypeVer = 2 + configIdByteLen + 4 + 1

            // the rest of the declared length after id, version and type is the signature
            val signatureBytes = dataBuffer.readByteArray((totalLen - readIdTypeVer).toLong())
            // Everything left after the signature is the payload that is verified and copied.
            val realByteData = dataBuffer.readByteArray()
            dataBuffer.close()

            configId = String(configIdBytes)

            // If this id and version were already handled, the method stops here, so call()
            // reports an invalid result.
            if (dirConfig.isAssetsHandled(configId, configVersion)) return null
            //配置文件已经拷贝
            val oldVersion = dirConfig.configVersion(configId)
            val newFile =
                dirConfig.filePath(configId, oldVersion, configType)
            // The existing file is looked up under the stored old version. If it is at least as
            // new, the trace records that file, but null is still returned, so call() yields an
            // invalid result.
            if (oldVersion >= configVersion && File(newFile).exists()) {
                //使用已有的版本
                newTrace(configId).apply {
                    this.configType = configType
                    this.configVersion = oldVersion
                    this.configPath = newFile
                }
                return null
            }

            //验签失败则直接返回
            if (!SignatureUtils.verify(realByteData, signatureBytes, publicKey)) {
                return null
            }

            // The payload is written to a "temp_config" path keyed by the new version. The caller
            // gets this path as tempConfigPath to unpack later.
            val tempConfigPath = dirConfig.filePath(
                configId,
                configVersion,
                0,
                "temp_config"
            )
            val tempBuffer =
                toBuffer(
                    toSink(
                        File(tempConfigPath)
                    )
                )
            tempBuffer.write(realByteData)
            tempBuffer.flush()
            tempBuffer.close()

            // The id and version are marked handled only after the temp file has been written, so
            // a later stream with the same id and version returns early at the handled check.
            return newTrace(configId).apply {
                this.configType = configType
                this.configVersion = configVersion
                this.configPath = tempConfigPath
            }.also { it.dirConfig.markAssetsHandled(it.configId, configVersion) }
        } catch (e: Exception) {
            // Any read, verify or write error is logged and turns into a null result; the finally
            // block still closes the input stream.
            LogUtils.w(
                "CloudConfig",
                "异常信息:  ${e.message}"
            )
        } finally {
            stream.close()
        }
        return null
    }

    fun execute(callback: ((result: SourceDownRet) -> Unit)) {
        // Log messages are chosen by the state's ordinal in the same way as in the file-handling
        // task.
        ThreadTaskManager.instance.execute(this, object : TaskListener<SourceDownRet> {
            override fun onComplete(
                threadState: TaskState?,
                result: SourceDownRet?,
                thread: Thread?,
                e: Throwable?
            ) {
                var strState = ""
                if (threadState != null) {
                    when (threadState.ordinal) {
                        0 -> {
                            strState =
                                "线程池执行任务成功,线程 : ${thread?.name}"
                        }
                        1 -> {
                            strState =
                                "线程池执行任务失败,线程 : ${thread?.name}"
                        }
                        else -> {
                            strState =
                                "线程池执行任务异常,线程 : ${thread?.name}"
                        }
                    }
                } else {
                    strState = "线程池执行任务异常,线程 : ${thread?.name}"
                }
                dirConfig.logOut(strState, TAG, e)
                callback(result!!)
            }
        }, false, 60L, TimeUnit.SECONDS)
    }

    @Throws(IOException::class)
    override fun call(): SourceDownRet {
        val infoTrace = checkAndCopyStream(inputStream)
        // A null trace, from any early return or an error, becomes SourceDownRet(false, "", null).
        val result = infoTrace?.let {
            SourceDownRet(
                true,
                it.configPath,
                ConfigData(it.configId, it.configType, it.configVersion)
            )
        } ?: SourceDownRet(false, "", null)
        return result
    }


    fun configId() = configId

}
