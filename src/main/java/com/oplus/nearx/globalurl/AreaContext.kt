/*
 * Wraps one cloud config controller to deliver area host entries to a CallBack. The constructor
 * ties the controller's network check to AreaManager's switch. hostObservable subscribes to
 * AreaHostService results filtered by country code, either for every update or just once.
 */
package com.oplus.nearx.globalurl

import com.oplus.nearx.cloudconfig.CloudConfigCtrl
import com.oplus.nearx.cloudconfig.observable.Scheduler
import com.oplus.nearx.globalurl.entity.Response
import com.oplus.nearx.net.INetworkCallback

class AreaContext internal constructor(cloudConfig: CloudConfigCtrl) {

    @Volatile
    private var cloudConfigCtrl: CloudConfigCtrl = cloudConfig

    init {
        cloudConfigCtrl.regComponent(INetworkCallback::class.java, object : INetworkCallback {

            // The flag is read on each call, so AreaManager.setNetRequestEnable also affects
            // contexts that were created earlier.
            override fun isNetworkAvailable(): Boolean = AreaManager.isNetRequestEnable

        })
    }

    fun checkUpdate() {
        cloudConfigCtrl.checkUpdate()
    }

    fun hostObservable(
        configCode: String,
        countryCode: String? = "",
        isLongLink: Boolean,
        callBack: CallBack
    ) {
        synchronized(AreaContext::class.java) {
            // One Response serves every emission of this call, so in long-link mode a later error
            // still carries the last entity that was set.
            val response = Response()
            var code: String = countryCode ?: ""
            // A null or empty country code falls back to the controller's region code.
            if (countryCode.isNullOrEmpty()) {
                code = cloudConfigCtrl.regionCode()
            }
            val observable =
                cloudConfigCtrl.create(AreaHostService::class.java, configCode, 1).observeHost(
                    mapOf("countryCode" to code)
                ).subscribeOn(Scheduler.io())
            if (isLongLink) {
                observable.subscribe({
                    response.setAreaEntity(it)
                    response.setErrorMessage("配置项数据读取成功")
                    callBack.invoke(response)
                }, {
                    response.setErrorMessage(it.message.toString())
                    callBack.invoke(response)
                })
            } else {
                //单次连接
                observable.subscribeOnce({
                    response.setAreaEntity(it)
                    response.setErrorMessage("配置项数据读取成功")
                    callBack.invoke(response)
                }, {
                    response.setErrorMessage(it.message.toString())
                    callBack.invoke(response)
                })
            }
        }
    }


}
