/*
 * Sends one check-update request for a set of config items and turns the reply into a
 * CheckUpdateConfigResponse. requestCheckUpdate picks the match conditions and encodes them with
 * the items through the request ADAPTER. It then compresses and encodes the bytes into the body
 * query parameter and sends the call through NetworkClient. On a 200 reply with a body,
 * savePartingMinutes stores the parting-product-minutes header before the body is decoded. Every
 * other outcome is logged through logDebug and ends in a response that carries only the HTTP code,
 * or -1 when no response arrived.
 */
package app.cloudconfig

import app.config.CheckUpdateConfigItem
import app.config.CheckUpdateConfigRequest
import app.config.CheckUpdateConfigResponse
import app.config.SystemCondition
import app.core.CloudConfigCtrl
import app.http.HttpRequest
import app.http.HttpResponse
import app.http.NetworkClient
import j6.Logger
import app.match.MatchConditions
import app.storage.SharedPreferencesHolder
import app.common2.LogHelper
import okio.ByteString
import okio.GzipSink
import okio.buffer
import okio.sink
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeoutException
import kotlin.io.encoding.Base64
import kotlin.io.encoding.ExperimentalEncodingApi

/**
 * The request ctrl which call check update request.
 *
 */
class CheckUpdateRequest(
    val client: NetworkClient,
    val cloudConfigCtrl: CloudConfigCtrl,
    val productId: String,
    val matchConditions: MatchConditions
) {
    val logger: Logger = cloudConfigCtrl.logger
    /**
     * Preference key for the interval value. For example, productId "p1" gives
     * "p1-intervalParameter", and savePartingMinutes writes under it.
     */
    val intervalParamsKey: String = "$productId${KEY_INTERVAL_PARAMS_SUFFIX}"

    /**
     * Request check update.
     * @param url the request link ..
     * @param configList list them would be updated ...
     */
    @OptIn(ExperimentalEncodingApi::class)
    fun requestCheckUpdate(url: String, configList: List<CheckUpdateConfigItem>, minorVersion: Int): CheckUpdateConfigResponse {

        // A positive minorVersion runs each condition through getGrayValue with a fixed index:
        // packageName 0, networkType 1, brand 2, device 3, region 4, OS version name 5, Android
        // version 6, language 7, networkBrand 9, appVersionCode 10. romVersion and customParams
        // keep their values. A zero or negative minorVersion sends the conditions unchanged.
        val conditions: MatchConditions = if (minorVersion > 0) {
            matchConditions.copy(
                    networkBrand = matchConditions.getGrayValue(minorVersion, 9, matchConditions.networkBrand, ""),
                    packageName = matchConditions.getGrayValue(minorVersion, 0, matchConditions.packageName, ""),
                    networkType = matchConditions.getGrayValue(minorVersion, 1, matchConditions.networkType, 0),
                    brand = matchConditions.getGrayValue(minorVersion, 2, matchConditions.brand, ""),
                    device = matchConditions.getGrayValue(minorVersion, 3, matchConditions.device, ""),
                    region = matchConditions.getGrayValue(minorVersion, 4, matchConditions.region, ""),
                    androidVersionCode = matchConditions.getGrayValue(minorVersion, 6, matchConditions.androidVersionCode, 0),
                    colorOSVersionName = matchConditions.getGrayValue(minorVersion, 5, matchConditions.colorOSVersionName, ""),
                    language = matchConditions.getGrayValue(minorVersion, 7, matchConditions.language, ""),
                    appVersionCode = matchConditions.getGrayValue(minorVersion, 10, matchConditions.appVersionCode, 0)
            )
        } else {
            matchConditions
        }

        //请求对象
        val requestBody = CheckUpdateConfigRequest(
            configList,
            productId,
            SystemCondition(
                conditions.packageName,
                conditions.networkType,
                conditions.brand,
                conditions.device,
                conditions.region,
                conditions.colorOSVersionName,
                conditions.androidVersionCode,
                conditions.language,
                conditions.networkBrand,
                conditions.appVersionCode,
                conditions.romVersion
            ),
            conditions.customParams,
            ByteString.EMPTY)
        // 请求体先 gzip 压缩, 再做 Base64 编码
        val requestBytes = CheckUpdateConfigRequest.ADAPTER.encode(requestBody)
        val byteOutputStream = ByteArrayOutputStream(requestBytes.size)
        val gzipBytes = try {
            // On the failure path the sink is closed before the rethrow. On success it must be
            // closed before toByteArray, because closing flushes the buffer and writes the gzip
            // trailer; reading earlier would give truncated data.
            val sink = GzipSink(byteOutputStream.sink()).buffer()
            try {
                sink.write(requestBytes)
            } catch (e: Throwable) {
                sink.close()
                throw e
            }
            sink.close()
            byteOutputStream.toByteArray()
        } finally {
            // Runs on both paths, so the byte stream is closed even when compression throws.
            byteOutputStream.close()
        }
        val body = Base64.encode(gzipBytes)
        // All request data travels in the query string. It is joined with '&' when url already
        // holds '?', else with '?': url "a?x=1" becomes "a?x=1&body=…", and url "a" becomes
        // "a?body=…".
        val urlParams = "body=${body}&cloudConfigVersion=2.4.2.7"
        //构造最终请求地址
        val link = "${url}${if (url.contains("?")) "&" else "?"}$urlParams"
        //构造请求体
        val httpHeaders = ConcurrentHashMap<String, String>()
        // Stays empty, because the payload is already in link.
        val bodyParams = ConcurrentHashMap<String, String>()
        val extParams = ConcurrentHashMap<String, Any>()
        // Carries the product id, or an empty string when it is null.
        httpHeaders["cloud_conf_product_id"] = requestBody.productId ?: ""
        // Connect and read timeouts are 10000 ms (10 s) each, passed to the client by name in
        // extParams.
        extParams["OKHTTP_CONNECT_TIME_OUT"] = 10000
        extParams["OKHTTP_READ_TIME_OUT"] = 10000
        if (link.isEmpty()) {
            throw IllegalArgumentException("make sure you have correct url ..., current is null")
        }
        val httpRequest = HttpRequest(
          link = link,
          httpHeaders = httpHeaders,
            bodyParams = bodyParams,
            extParams = extParams)

        // 添加结果的默认值
        var httpResponse: HttpResponse? = null

        //发起请求
        try {
            // Only IOException and TimeoutException are caught here. Any other exception thrown in
            // this block reaches the caller; CheckUpdateTask catches it and reports it.
            httpResponse = client.sendRequest(httpRequest)
            val code = httpResponse.code
            val responseObject = httpResponse

            // Success needs code 200 and a non-null body. The interval header is saved first, so
            // it is stored even if decoding then fails.
            if (code == 200 && responseObject.body() != null) {
                //服务器返回分钟数
                savePartingMinutes(responseObject)

                val checkUpdateConfigResponse = CheckUpdateConfigResponse.ADAPTER.decode(v.f_2.O(responseObject.body()!!))

                val logStr = "url: $link \n request: $requestBody \n response: $checkUpdateConfigResponse"
                logger.i(msg = logStr, tag = "Request")
                // 成功返回
                return checkUpdateConfigResponse
            } else {
                // For a non-200 or empty reply, the code, message, headers and UTF-8 body are
                // logged. Control then falls through to the failure return with the HTTP code.
                httpResponse.also {
                               val errorContent = "url: $link , request: $requestBody \n error response: code[${it.code}], reason: ${it.message}, \n " +
                                   "header[${it.headers}],\n body:[${it.body()?.toString(Charsets.UTF_8)}] "
                               logDebug(errorContent)
                         }
             }
        } catch (e: IOException) {
            // When sendRequest itself threw, httpResponse is still null, so the returned response
            // gets code -1.
            logDebug("url: $link , request: $requestBody \n error :$e ")
        } catch (e2: TimeoutException) {
            logDebug("url: $link , request: $requestBody \n error :$e2  " )
        }

        //失败
        return CheckUpdateConfigResponse(code = httpResponse?.code ?: -1)
    }

    /**
     * Reads the parting-product-minutes header and hands the text to
     * cloudConfigCtrl.intervalParams.update. It then persists the text under intervalParamsKey
     * with apply(), which updates the in-memory preferences at once and writes to disk
     * asynchronously.
     */
    fun savePartingMinutes(response: HttpResponse) {
        val partingProductMinutes = response.headers["parting-product-minutes"].toString()
        logger.i(msg = "partingProductMinutes is $partingProductMinutes", tag = "partingProductMinutes")
        cloudConfigCtrl.intervalParams.update(partingProductMinutes)
        val key = intervalParamsKey
        SharedPreferencesHolder.spConfig.edit().putString(key, partingProductMinutes).apply()
        val updateStr = "{$key -> $partingProductMinutes} "
        LogHelper.logger?.v("updateSpStr", "update sp data. $updateStr", null, arrayOf<Any>())
    }

    private fun logDebug(m: Any?, tag: String = "Request") {
        logger.d(msg = "$m", tag = tag)
    }

    companion object {
        private const val KEY_INTERVAL_PARAMS_SUFFIX = "-intervalParameter"
    }
}
