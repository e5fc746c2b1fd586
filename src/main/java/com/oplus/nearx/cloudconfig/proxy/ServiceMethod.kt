/*
 * Turns a reflected service method into a callable ServiceMethod. It first rejects return types
 * that contain a type variable or wildcard, and it rejects void. The parameters are then parsed
 * into MethodParams, and ServiceMethodInvoker picks the adapter.
 */
package com.oplus.nearx.cloudconfig.proxy

import com.oplus.nearx.cloudconfig.CloudConfigCtrl
import com.oplus.nearx.cloudconfig.bean.MethodParams
import com.oplus.nearx.cloudconfig.util.hasUnresolvableType

import java.lang.reflect.Method
import java.lang.reflect.Type

/**
 * @Description 服务方法抽象类
 */
internal abstract class ServiceMethod<out T> {
    internal abstract fun invoke(configId: String?, args: Array<out Any>): T

    companion object {

        fun <T> parseAnnotations(cloudConfigCtrl: CloudConfigCtrl, method: Method): ServiceMethod<T> {
            val returnType: Type = method.genericReturnType
            if (returnType.hasUnresolvableType()) {
                throw IllegalArgumentException(
                    ("Method " + method
                            + " return type must not include a type variable or wildcard: " + returnType)
                )
            }
            // Void.TYPE is the primitive void, which leaves an adapter nothing to produce.
            if (returnType === Void.TYPE) {
                throw IllegalArgumentException(method.toString() + " : Service methods cannot return void.")
            }
            // Parameters are parsed only after both return-type checks pass, so an invalid method
            // fails before any parameter annotation is read.
            val methodParams = MethodParams.parseAnnotations<T>(cloudConfigCtrl, method)
            return ServiceMethodInvoker.parseAnnotations<Any?, T>(cloudConfigCtrl, method, methodParams)
        }


    }
}
