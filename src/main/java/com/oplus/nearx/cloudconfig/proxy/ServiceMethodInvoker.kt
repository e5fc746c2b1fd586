/*
 * Pairs a method's parsed MethodParams with an EntityAdapter that CloudConfigCtrl picks from the
 * method's generic return type and annotations. invoke hands configId, the params and the call
 * arguments to that adapter and returns its result as is.
 */
package com.oplus.nearx.cloudconfig.proxy

import com.oplus.nearx.cloudconfig.CloudConfigCtrl
import com.oplus.nearx.cloudconfig.api.EntityAdapter
import com.oplus.nearx.cloudconfig.bean.MethodParams

import java.lang.reflect.Method
import java.lang.reflect.Type

/**
 * 拼装 ServiceMethod
 */
internal class ServiceMethodInvoker<ResultT, ReturnT> private constructor(
    private val adapter: EntityAdapter<ResultT, ReturnT>,
    private val methodParams: MethodParams
) : ServiceMethod<ReturnT>() {

    override fun invoke(configId: String?, args: Array<out Any>): ReturnT {
        return adapter.adapt(configId, methodParams, args)
    }

    companion object {

        private fun <ResultT, ReturnT> createCallAdapter(
            ctrl: CloudConfigCtrl, method: Method
        ): EntityAdapter<ResultT, ReturnT> {
            try {
                val returnType: Type = method.genericReturnType
                val annotations: Array<Annotation> = method.annotations

                // The cast is unchecked, so a mismatch between the adapter's types and the
                // method's types shows only where the result is used.
                @Suppress("UNCHECKED_CAST")
                return ctrl.entityAdapter(returnType, annotations) as EntityAdapter<ResultT, ReturnT>
            } catch (e: RuntimeException) {
                throw e
            }
        }

        fun <ResultT, ReturnT> parseAnnotations(
            ccfit: CloudConfigCtrl, method: Method, params: MethodParams
        ): ServiceMethodInvoker<ResultT, ReturnT> {
            // The adapter is resolved once, when the method is parsed, and is then reused on every
            // invoke, because ProxyManager caches the returned instance per method.
            val callAdapter: EntityAdapter<ResultT, ReturnT> = createCallAdapter(ccfit, method)
            return ServiceMethodInvoker(callAdapter, params)
        }
    }

}
