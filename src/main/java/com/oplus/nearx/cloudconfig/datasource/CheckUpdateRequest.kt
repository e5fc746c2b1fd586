/*
 * Asks the server which configs need updating. requestUpdateConfig builds a request body from the
 * product id, the given items and the device conditions for the config type.
 * sendCheckUpdateRequest then packs that body into the URL query, sends it through the HTTP client
 * and decodes the reply. Failed replies, IOException and TimeoutException do not propagate; each
 * becomes a CheckUpdateConfigResponse that carries only an error code. Any other exception is not
 * caught here.
 */
package com.oplus.nearx.cloudconfig.datasource

import com.oplus.nearx.cloudconfig.bean.CheckUpdateConfigItem
import com.oplus.nearx.cloudconfig.bean.CheckUpdateConfigRequest
import com.oplus.nearx.cloudconfig.bean.CheckUpdateConfigResponse
import com.oplus.nearx.cloudconfig.bean.SystemCondition
import com.oplus.nearx.cloudconfig.bean.gzip
import com.oplus.nearx.cloudconfig.bean.unGzip
import com.oplus.nearx.cloudconfig.device.MatchConditions
import com.oplus.nearx.cloudconfig.util.Base64
import com.oplus.nearx.net.ICloudHttpClient
import com.oplus.nearx.net.IRequest
import com.oplus.nearx.net.IResponse
import j6.b_2
import java.io.IOException
import java.util.concurrent.TimeoutException

class CheckUpdateRequest internal constructor(
    private val client: ICloudHttpClient,
    private val logger: b_2,
    private val productId: String,
    private val matchConditions: MatchConditions
) {
    companion object {
        /**
         * header中存放key值
         */
        private const val HEADER_KEY = "cloud_conf_product_id"
    }

    private fun error(msg: Any?, tag: String = "Request") {
        logger.d(tag, msg.toString())
    }

    private fun print(msg: Any?, tag: String = "Request") {
        logger.b(tag, msg.toString())
    }

    /**
     * The body travels inside the URL. It is encoded by the request ADAPTER, gzipped, then
     * Base64-encoded with the URL encoder so it fits in the query string.
     */
    private fun sendCheckUpdateRequest(
        checkUpdateUrl: String,
        bodyObj: CheckUpdateConfigRequest
    ): CheckUpdateConfigResponse {
        //请求体
        val content = Base64.getUrlEncoder()
            .encodeToString(CheckUpdateConfigRequest.ADAPTER.encode(bodyObj).gzip())

        val postUrl = checkUpdateUrl.toUrl(content)

        //请求
        val request = IRequest.Builder()
            .url(postUrl)
            .addHeader(HEADER_KEY, bodyObj.product_id ?: "")
            .setTimeOut(10000, 10000, -1)
            .build()

        // Declared outside the try so the catch blocks can read its code. It stays null when
        // sendRequest itself throws, and those blocks then use -1.
        var response: IResponse? = null
        var ret: CheckUpdateConfigResponse
        try {
            response = client.sendRequest(request)
            // Only a successful reply with a body is decoded. The body is gunzipped first,
            // mirroring how the request was packed.
            if (response.isSuccess && response.body() != null) {
                ret = (CheckUpdateConfigResponse.ADAPTER
                    .decode(response.body()?.unGzip())).also {
                    print("url: ${request.url} \n request: $bodyObj \n response: $it")
                }
            } else {
                // Any other reply is logged with its code, message, header and UTF-8 body text.
                // The HTTP code is then returned in a response built from that code alone.
                val responseMessage =
                    "url: ${request.url} , request: $bodyObj \n error response: code[${response.code}], reason: ${response.message}, \n header[${response.header}],\n body:[${response.body()?.let {
                        String(
                            it,
                            Charsets.UTF_8
                        )
                    }}] "

                error(responseMessage)

                //error ret
                ret = CheckUpdateConfigResponse(code = response.code)
            }
        } catch (e: IOException) {
            error("url: ${request.url} , request: $bodyObj \n error :$e ")
            //error ret
            ret = CheckUpdateConfigResponse(code = response?.code ?: -1)
        } catch (e: TimeoutException) {
            error("url: ${request.url} , request: $bodyObj \n error :$e  ")
            ret = CheckUpdateConfigResponse(code = response?.code ?: -1)
        }
        return ret
    }

    /**
     * Appends the body and a fixed cloudConfigVersion parameter, using '&' when the URL already
     * has a query. For example, a URL ending in "?a=1" becomes "...?a=1&body=...", while a URL
     * with no '?' gets "?body=...".
     */
    private fun String.toUrl(body: String): String {
        var url = this
        url += if (this.contains("?")) "&" else "?"
        url += StringBuilder()
            .append("body=")
            .append(body)
            .append("&cloudConfigVersion=")
            .append("3.4.2")
            .toString()
        return url
    }


    /***
     * 请求服务器更新配置文件
     *
     * @return CheckUpdateConfigResponse
     */
    fun requestUpdateConfig(
        checkUpdateUrl: String,
        items: List<CheckUpdateConfigItem>,
        configType: Int,
    ): CheckUpdateConfigResponse {
        // Conditions are requested for the given config type. Their eleven fields are copied by
        // position into SystemCondition, so this order must match its constructor. The extra map
        // is passed alongside them.
        val mutableMatchConditions = matchConditions.requestConditions(configType)
        val body = CheckUpdateConfigRequest(
            items,
            productId,
            SystemCondition(
                mutableMatchConditions.package_name,
                mutableMatchConditions.version_code,
                mutableMatchConditions.build_number,
                mutableMatchConditions.channel_id,
                mutableMatchConditions.platform_brand,
                mutableMatchConditions.platform_os_version,
                mutableMatchConditions.platform_android_version,
                mutableMatchConditions.model,
                mutableMatchConditions.regionAuto,
                mutableMatchConditions.adg,
                mutableMatchConditions.preview
            ),
            mutableMatchConditions.map
        )

        return sendCheckUpdateRequest(checkUpdateUrl, body)
    }
}
