/*
 * Implements the log uploader's HTTP hooks with plain HttpURLConnection. checkUpload sends a GET
 * and turns the JSON body into a UserTraceConfigDto. uploadCode sends a POST with no body and
 * reports only the status code. uploadFile streams a file as a raw POST body and returns the
 * status together with the response text. Each call opens its own connection, so no state is
 * shared between calls, and network exceptions are printed and swallowed rather than thrown.
 */
package com.oplus.nearx.track.internal.log

import android.util.Log

import com.oplus.log.uploader.IHttpDelegate
import com.oplus.log.uploader.ResponseWrapper
import com.oplus.nearx.track.internal.common.JsonContainer
import com.oplus.nearx.track.internal.utils.logger
import com.usertrace.cdo.usertrace.domain.dto.UserTraceConfigDto

import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

class DefaultHttpDelegate : IHttpDelegate {

    /**
     * Reads eight keys by name through JsonContainer into a new DTO, so absent keys yield whatever
     * the container's getters return for them.
     */
    private fun parseUserTraceConfigDto(json: String): UserTraceConfigDto {
        logger.d("HLog", "parseUserTraceConfigDto:$json")
        val traceConfigDto = UserTraceConfigDto()

        val container = JsonContainer.create(json)

        traceConfigDto.traceId = container.getLong("traceId")
        traceConfigDto.imei = container.getString("imei")
        traceConfigDto.beginTime = container.getLong("beginTime")
        traceConfigDto.endTime = container.getLong("endTime")
        traceConfigDto.force = container.getInt("force")
        traceConfigDto.tracePkg = container.getString("tracePkg")
        traceConfigDto.openId = container.getString("openId")
        traceConfigDto.registrationId = container.getString("registrationId")

        return traceConfigDto
    }

    override fun checkUpload(url: String): UserTraceConfigDto {
        logger.d("HLog", "checkUpload url:$url")
        var inputStream: InputStream? = null
        // Stays empty if any step of the request throws, so parseUserTraceConfigDto still runs on
        // an empty string and the method never returns null.
        var result = ""
        try {
            val requestUrl = URL(url)
            val urlConnection = requestUrl.openConnection() as HttpURLConnection
            //设置为GET模式
            urlConnection.requestMethod = "GET"
            //设置链接等待时间
            urlConnection.connectTimeout = 5 * 1000
            //设置以JSON格式传输
            urlConnection.setRequestProperty("Accept", "application/json")
            urlConnection.connect()
            // Reading responseCode sends the request if it has not gone yet. On an HTTP error
            // status the inputStream read below throws, so the body is lost and result stays
            // empty.
            Log.d(
                    "ysd",
                    "executeByGET_code:" + urlConnection.responseCode + ",message:" + urlConnection
                            .getResponseMessage())
            inputStream = urlConnection.inputStream
            val stringBuilder = StringBuilder()
            val reader = BufferedReader(InputStreamReader(inputStream))
            var line: String? = ""
            line = reader.readLine()
            // Lines are joined without separators, so line breaks in the body are dropped, which
            // leaves JSON content intact.
            while (line != null) {
                stringBuilder.append(line)
                line = reader.readLine()
            }
            result = stringBuilder.toString()
            try {
                urlConnection.disconnect()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } catch (e: Exception) {
            e.printStackTrace()

        } finally {
            // This close sits outside the try, so an IOException raised while closing reaches the
            // caller.
            inputStream?.close()
        }
        return parseUserTraceConfigDto(result)
    }

    override fun uploadCode(url: String): ResponseWrapper? {
        try {
            val requestUrl = URL(url)
            val conn = requestUrl.openConnection() as HttpURLConnection

            //设置允许输入输出
            conn.doInput = true
            conn.doOutput = true
            conn.useCaches = false
            //设置为POST模式
            conn.requestMethod = "POST"
            //设置各种Header
            conn.setRequestProperty("Connection", "Keep-Alive")
            conn.setRequestProperty("Charset", "UTF-8")
            //设置以JSON格式传输
            conn.setRequestProperty("Accept", "application/json")
            //链接
            conn.connect()
            // No request body is written and the response body is never read, so the caller gets
            // only the status code.
            return ResponseWrapper(conn.responseCode)

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    override fun uploadFile(url: String, file: File): ResponseWrapper? {
        var dos: DataOutputStream? = null
        var fis: FileInputStream? = null
        var inStream: InputStream? = null

        try {
            val requestUrl = URL(url)
            val conn = requestUrl.openConnection() as HttpURLConnection

            //设置允许输入输出
            conn.doInput = true
            conn.doOutput = true
            conn.useCaches = false
            //设置为POST模式
            conn.requestMethod = "POST"
            //设置各种Header
            conn.setRequestProperty("Connection", "Keep-Alive")
            conn.setRequestProperty("Charset", "UTF-8")
            // The file bytes make up the entire body as a single raw stream, with no multipart
            // framing.
            conn.setRequestProperty("Content-Type", "application/octet-stream")
            //设置以JSON格式传输
            conn.setRequestProperty("Accept", "application/json")

            //获取输出流
            dos = DataOutputStream(conn.outputStream)
            fis = FileInputStream(file)
            var count = 0
            // Copies the file in 1024-byte chunks. For example, a 2500-byte file is sent as writes
            // of 1024, 1024 and 452 bytes, then read returns -1.
            val buffer = ByteArray(1024)
            count = fis.read(buffer)
            while (count != -1) {
                dos.write(buffer, 0, count)
                count = fis.read(buffer)
            }
            dos.flush()

            //读取返回数据
            inStream = conn.inputStream
            val stringBuilder = StringBuilder()
            val reader = BufferedReader(InputStreamReader(inStream))
            var line: String? = ""
            line = reader.readLine()
            while (line != null) {
                stringBuilder.append(line)
                line = reader.readLine()
            }
            return ResponseWrapper(conn.responseCode, stringBuilder.toString())

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // The streams close in this order, and if one close throws, the later closes are
            // skipped.
            fis?.close()
            dos?.close()
            inStream?.close()
        }
        // Reached only after an exception was caught and printed.
        return null
    }
}
