package com.oplus.nearx.cloudconfig.api

import com.oplus.nearx.cloudconfig.CloudConfigCtrl
import com.oplus.nearx.cloudconfig.bean.MethodParams
import java.lang.annotation.Annotation
import java.lang.reflect.Type

/**
 * the adapter of entity
 */
interface EntityAdapter<ResultT, ReturnT> {

    /**
     * adapter proxy entity
     *
     * @return the instance of returnT
     */
    fun adapt(proxy: String, methodParams: MethodParams, args: Array<Any?>): ReturnT

    /**
     * gets the type of entity
     *
     * @return a [Type] of entity
     */
    fun entityType(): Type

    /**
     * get returns null when this factory cannot adapt the given return type.
     */
    abstract class Factory {

        /**
         * The returned adapter's type arguments are unchecked, so callers must cast it to the
         * types they expect.
         */
        abstract fun get(
            returnType: Type,
            annotations: Array<Annotation>,
            configCtrl: CloudConfigCtrl
        ): EntityAdapter<*, *>?
    }
}
