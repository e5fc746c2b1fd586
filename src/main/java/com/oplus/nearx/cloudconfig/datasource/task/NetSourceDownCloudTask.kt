/*
 * Downloads one config file from the item's URL, checks the signature in its header, and writes
 * the payload out as a config file. call() runs downloadFile and then checkAndCopyFile, and wraps
 * the outcome in a SourceDownRet. With a DefaultHttpClient, large or partly finished downloads
 * resume from a byte offset. That offset and the temp file path are kept in dirConfig under a key
 * built from the config code and version. execute() runs the task on ThreadTaskManager and hands
 * the result to a callback.
 */
package com.oplus.nearx.cloudconfig.datasource.task

import com.oplus.nearx.cloudconfig.bean.ConfigData
import com.oplus.nearx.cloudconfig.bean.UpdateConfigItem
import com.oplus.nearx.cloudconfig.bean.toBuffer
import com.oplus.nearx.cloudconfig.bean.toSink
import com.oplus.nearx.cloudconfig.bean.toSource
import com.oplus.nearx.cloudconfig.datasource.DirConfig
import com.oplus.nearx.cloudconfig.stat.TaskStat
import com.oplus.nearx.cloudconfig.util.LogUtils
import com.oplus.nearx.net.DefaultHttpClient
import com.oplus.nearx.net.ICloudHttpClient
import com.oplus.nearx.net.IRequest
import com.oplus.threadtask.TaskListener
import com.oplus.threadtask.ThreadTaskManager
import com.oplus.threadtask.TaskState
import i6.SignatureUtils
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.RandomAccessFile
import java.net.HttpURLConnection
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit

/**
 * retryTimeOut is the read timeout in milliseconds and is capped at 30000 when the request is
 * built. When stat is present, it receives step numbers and exceptions.
 */
class NetSourceDownCloudTask(
        private val dirConfig: DirConfig,
        private val client: ICloudHttpClient,
        private val stat: TaskStat? = null,
        private val configItem: UpdateConfigItem,
        private val publicKey: String = "",
        private val retryTimeOut: Int = NORMAL_READ_OUT_TIM
) : Callable<SourceDownRet> {

    private val TAG = "NetSourceDownCloudTask"

    @Throws(IOException::class)
    private fun breakPointDownload(progressKey: String, progress: Long, conn: HttpURLConnection): String? {
        // The temp path is saved under this key, so a later run for the same code and version
        // reopens the same partly written file.
        val tempFileKey = "${progressKey}_temp_file"
        LogUtils.d(TAG, "tempFileKey  :  $tempFileKey")
        var filePath = dirConfig.getDownloadFilePath(tempFileKey)
        LogUtils.d(TAG, "临时文件sp存储路径  :  $filePath")
        if (filePath == null || filePath.isEmpty()) {
            filePath = dirConfig.filePath(
                    configItem.config_code ?: "",
                    configItem.version ?: -1, 0, "temp_file"
            )

            dirConfig.updateDownloadFilePath(tempFileKey, filePath)
        }

        LogUtils.d(TAG, "临时存储文件路径  :  $filePath")

        val randomAccessFile = RandomAccessFile(filePath, "rw")
        //从下载进度处开始写文件
        randomAccessFile.seek(progress)

        // Only downloadFile's DefaultHttpClient branch calls this method, so the cast holds.
        val iResponse = (client as DefaultHttpClient).sendRequest(conn, dirConfig, randomAccessFile, progressKey)
        LogUtils.d(TAG, "请求完成，返回值 : 请求状态码 : ${iResponse.code} 错误信息 : ${iResponse.message} 下载数据: ${iResponse.body()?.size ?: 0}")
        // 206 Partial Content is the normal reply to a ranged request, so it counts as success.
        return if (iResponse.isSuccess || iResponse.code == 206) {
            LogUtils.w(TAG, "下载成功！！")
            filePath
        } else {
            LogUtils.w(TAG, "下载失败！！")
            null
        }

    }

    /**
     * 检查签名是否正确，通过后将数据写入配置文件
     */
    private fun checkAndCopyFile(sourceFilePath: String?): Pair<Boolean, String?> {
        try {
            if (sourceFilePath != null) {
                stat?.setStep(1)

                // The header is read in order: two shorts, the int headLen, a short code length
                // with that many code bytes, an int version, a type byte, and then the signature.
                // Everything after the signature is the payload.
                val src = toBuffer(toSource(File(sourceFilePath)))
                val maj = src.readShort()
                val min = src.readShort()
                val headLen = src.readInt()
                val codeLen = src.readShort()
                src.readByteArray(codeLen.toLong())
                val version = src.readInt()
                val ctype = src.readByte()
                /**
                 *  headLen = 2 + codeLen + 4 + 1 + signSize
                 *  signSize =    headLen - 2 - codeLen - 4 - 1
                 */
                val signSize = headLen - CONFIG_CODE_LEN_BYTES - codeLen - CONFIG_CODE_VERSION_BYTES - CONFIG_TYPE_BYTES
                // headLen covers the fields from the code length onward, so the signature takes
                // what remains. For headLen 300 and codeLen 9, that is 300 - 2 - 9 - 4 - 1 = 284
                // bytes.
                val sign = src.readByteArray(signSize.toLong())
                val data = src.readByteArray()
                src.close()
                // Only the payload is verified. On failure, step -101 is recorded and no output is
                // written.
                if (!SignatureUtils.verify(data, sign, publicKey)) {

                    stat?.setStep(-101)

                    stat?.onException(IllegalArgumentException("配置项文件头部签名校验失败....请检查下载配置项文件是否正常"))

                    return Pair(false, null)
                }
                // The output name uses the version read from the header, not configItem.version.
                // The downloaded file is deleted only after the payload is written.
                val outFile = dirConfig.filePath(this.configId(), version, 0, "temp_config")
                val dest = toBuffer(toSink(File(outFile)))
                dest.write(data)
                dest.flush()
                dest.close()

                File(sourceFilePath).delete()

                return Pair(true, outFile)
            }
        } catch (e: Exception) {
            stat?.onException(e)
        }
        // This is reached when the path is null or any step threw.
        return Pair(false, null)
    }

    @Throws(FileNotFoundException::class)
    private fun defaultDownload(request: IRequest): String? {
        // Sends the request without a Range header and writes the whole body to a temp file named
        // the same way as the one in breakPointDownload.
        val iResponse = client.sendRequest(request)
        LogUtils.w(TAG, "请求完成，返回值 : 请求状态码 : ${iResponse.code} 错误信息 : ${iResponse.message} 下载数据: ${iResponse.body()?.size
                ?: 0}")
        return if (iResponse.isSuccess) {
            val filePath =
                    dirConfig.filePath(configItem.config_code ?: "", configItem.version
                            ?: -1, 0, "temp_file")

            val sink = toBuffer(toSink(File(filePath)))
            iResponse.body()?.let { sink.write(it) }
            sink.flush()
            sink.close()
            LogUtils.w(TAG, "下载成功！！")
            filePath
        } else {
            LogUtils.w(TAG, "下载失败！！")
            null
        }
    }

    private fun downloadFile(): String? {
        try {
            configItem.url?.let { url ->
                LogUtils.d(TAG, "开始下载 : ${configItem.url}")

                stat?.setStep(0)

                // For example, code abc with version 3 gives abc3. This key finds both the saved
                // offset and the temp file path.
                val progressKey = "${configItem.config_code}${configItem.version}"
                LogUtils.d(TAG, "progressKey :  $progressKey")
                val breakPointProgress = dirConfig.getDownloadProgress(progressKey)
                LogUtils.d(TAG, "download_progress :  $breakPointProgress")


                val reqBuilder = IRequest.Builder()
                        .url(url)
                        .setTimeOut(10000, if (retryTimeOut > 30000) 30000 else retryTimeOut, -1)

                val request = reqBuilder.build()
                LogUtils.d(TAG, "构建Requset 请求体: url: ${request.url} header:${request.header} " +
                        "configs:${request.configs}，准备发送请求 ")
                return when (client) {
                    is DefaultHttpClient -> {
                        // bytes=N- asks for everything from offset N to the end.
                        request.header["Range"] = "bytes=$breakPointProgress-"

                        val conn = client.setRequestClient(request)
                        val requestSize = conn.contentLength
                        LogUtils.d(TAG, "请求数据size :  $requestSize")

                        // The resumable path is taken when the reported length is over 26214400
                        // bytes or earlier progress exists. contentLength is -1 when the length is
                        // unknown.
                        if (requestSize > FILE_SIZE || breakPointProgress > 0) {
                            breakPointDownload(progressKey, breakPointProgress, conn)
                        } else {
                            // defaultDownload sends the request again, so removing Range makes it
                            // fetch the full body.
                            request.header.remove("Range")
                            defaultDownload(request)
                        }
                    }
                    else -> defaultDownload(request)
                }
            }
        } catch (e: Exception) {
            stat?.onException(e)
        }
        return null
    }

    fun configId(): String {
        return "${configItem.config_code}"
    }

    fun execute(callback: (SourceDownRet) -> Unit) {
        // The task runs with a 30 second limit. Every state, including null, is logged, and the
        // callback always receives ret.
        ThreadTaskManager.instance.execute(this, object : TaskListener<SourceDownRet> {
            override fun onComplete(state: TaskState?, ret: SourceDownRet, thread: Thread?, throwable: Throwable?) {
                state?.let {
                    when (it) {
                        TaskState.SUCCESS -> {
                            dirConfig.logOut("线程池执行任务成功,线程 : ${thread?.name}", TAG, throwable)
                        }
                        TaskState.FAIL -> {
                            dirConfig.logOut("线程池执行任务失败,线程 : ${thread?.name}", TAG, throwable)
                        }
                        else -> {
                            dirConfig.logOut("线程池执行任务异常,线程 : ${thread?.name}", TAG, throwable)
                        }
                    }
                } ?: dirConfig.logOut("线程池执行任务异常,线程 : ${thread?.name}", TAG, throwable)

                callback(ret)
            }

        }, false, 30, TimeUnit.SECONDS)
    }

    override fun call(): SourceDownRet {
        // Download and verification run in sequence on the calling thread.
        val (updateResult, path) = checkAndCopyFile(downloadFile())
        // Missing fields fall back to an empty code, type 0 and version -1.
        return SourceDownRet(
                updateResult,
                path,
                ConfigData(
                        configItem.config_code ?: "",
                        configItem.type ?: 0,
                        configItem.version ?: -1))
    }

    companion object {
        /**
         * These are the byte widths of header fields, used to derive the signature length.
         */
        const val CONFIG_CODE_LEN_BYTES = 2
        const val CONFIG_CODE_VERSION_BYTES = 4
        const val CONFIG_TYPE_BYTES = 1

        private const val NORMAL_READ_OUT_TIM = 30 * 1000

        //文件大小： 25 M
        private const val FILE_SIZE = 25 * 1024 * 1024

    }


}
