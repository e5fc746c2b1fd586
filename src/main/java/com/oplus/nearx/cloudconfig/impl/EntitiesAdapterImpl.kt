/*
 * Turns a query method call into an entity query whose result is either a plain value or an
 * Observable. FACTORY reads the method's return type to choose sync or async and to set the entity
 * type. adapt then fills an EntityQueryParams through the method's parameter handlers and runs it
 * through QueryExecutor. It passes itself as the IDataWrapper, whose wrap shapes the result list
 * into the return type.
 */
package com.oplus.nearx.cloudconfig.impl

import com.oplus.nearx.cloudconfig.CloudConfigCtrl
import com.oplus.nearx.cloudconfig.api.EntityAdapter
import com.oplus.nearx.cloudconfig.bean.EntityQueryParams
import com.oplus.nearx.cloudconfig.bean.MethodParams
import com.oplus.nearx.cloudconfig.observable.Observable
import com.oplus.nearx.cloudconfig.util.getParameterUpperBound
import com.oplus.nearx.cloudconfig.util.getRawType

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * 多个实例Entities类型的查询
 *
 */
internal open class EntitiesAdapterImpl<T : Any, R : Any>(
    private val ccfit: CloudConfigCtrl,
    private val returnType: Type,
    private val entityType: Type,
    private val isAsync: Boolean
) : EntityAdapter<T, R>, IDataWrapper {

    override fun adapt(queryAlias: String?, methodParams: MethodParams, args: Array<Any?>): R {
        // The alias falls back to the module id; entityClasses carries the declared return type,
        // the stored entity type and the element type unwrapped by entityType().
        val entityQueryParams = EntityQueryParams(queryAlias ?: methodParams.moduleId, entityClasses = listOf(returnType, entityType, entityType()))
        // handlers are indexed by parameter, so each one reads its own parameter's argument
        var argIndex = 0
        // A null handler still owns its parameter's slot: its argument is skipped, not handed to
        // the next handler.
        methodParams.parameterHandlers?.forEach { handler ->
            if (handler != null) {
                handler.apply(entityQueryParams, args[argIndex])
            }
            argIndex++
        }
        // This runs after the handlers, so a config code set by any of them is copied into the
        // extra parameters.
        entityQueryParams.extParam("config_code", entityQueryParams.configCode)

        return QueryExecutor
            .newQuery(ccfit, queryAlias ?: methodParams.moduleId, isAsync)
            .queryEntities(entityQueryParams, this)
    }

    /**
     * Unwraps a List entity type to its element class: a sync List<Foo> gives Foo, and an async
     * Observable<List<Foo>> first takes List<Foo> from returnType, then Foo. Any other type is
     * returned unchanged.
     */
    override fun entityType(): Type = if (entityType == List::class.java) {
        val listType = getParameterUpperBound(0, returnType as ParameterizedType)
        val actualType = if (isAsync) getParameterUpperBound(0, listType as ParameterizedType) else listType
        getRawType(actualType)
    } else entityType

    /**
     * Delegates to the default wrapper; this adapter adds no result shaping of its own.
     */
    override fun <ResultT, ReturnT> wrap(queryParams: EntityQueryParams, queryResult: List<ResultT>?): ReturnT =
        IDataWrapper.default.wrap(queryParams, queryResult)

    companion object {
        val FACTORY = object : EntityAdapter.Factory {
            override fun get(
                returnType: Type,
                annotations: Array<Annotation>,
                cloudConfig: CloudConfigCtrl
            ): EntityAdapter<*, *>? {
                // Observable<Foo> yields an async adapter whose entity type is the raw Foo (or
                // List for Observable<List<Foo>>), and a raw Observable throws. Any other return
                // type becomes a sync adapter with that raw type as its entity type.
                val rawType = getRawType(returnType)
                return if (rawType == Observable::class.java) {
                    if (returnType !is ParameterizedType) {
                        throw IllegalStateException("Observable return type must be parameterized as Observable<Foo> or Observable<? extends Foo>")
                    }
                    EntitiesAdapterImpl<Any, Any>(
                        ccfit = cloudConfig,
                        returnType = returnType,
                        entityType = getRawType(getParameterUpperBound(0, returnType)),
                        isAsync = true
                    )
                } else EntitiesAdapterImpl<Any, Any>(
                    ccfit = cloudConfig,
                    returnType = returnType,
                    entityType = rawType,
                    isAsync = false
                )
            }
        }
    }
}
