/*
 * Runs entity queries for one config code against the provider the controller creates for it, then
 * hands the raw list to an IDataWrapper to shape the return value. realQuery branches on provider
 * type: database entities pass through an optional converter, file providers return their list
 * unchanged, and any other provider yields an empty list. Query maps are rewritten once per
 * executor when the converter is a QueryConverter. newQuery picks this plain executor or the
 * observable subclass.
 */
package com.oplus.nearx.cloudconfig.impl

import com.oplus.nearx.cloudconfig.CloudConfigCtrl
import com.oplus.nearx.cloudconfig.api.EntityConverter
import com.oplus.nearx.cloudconfig.api.EntityProvider
import com.oplus.nearx.cloudconfig.api.QueryConverter
import com.oplus.nearx.cloudconfig.bean.CoreEntity
import com.oplus.nearx.cloudconfig.bean.EntityQueryParams
import j6.b_2
import java.util.concurrent.atomic.AtomicBoolean

internal open class QueryExecutor<T>(
    private val cloudConfig: CloudConfigCtrl,
    val configCode: String
) {
    val TAG = "Observable[$configCode]"

    /**
     * realQuery branches on the concrete class returned for type 0.
     */
    private val entityProvider: EntityProvider<*> =
        cloudConfig.newEntityProvider(configCode, 0) as EntityProvider<Any>

    /**
     * Set after the query maps are rewritten, so later calls on this executor skip the rewrite.
     */
    private val isQueryConverted = AtomicBoolean(false)

    open fun <R> queryEntities(queryParams: EntityQueryParams, adapter: IDataWrapper = IDataWrapper.Default): R? {
        return realQuery(queryParams, adapter)
    }

    fun <R> realQuery(queryParams: EntityQueryParams, adapter: IDataWrapper): R? {
        try {
            val result: List<*> = when (entityProvider) {
                is EntityDBProvider -> {
                    val converter: EntityConverter<CoreEntity, Any>? =
                        entityConverter(queryParams, CoreEntity::class.java)
                    entityProvider.queryEntities(queryParams).filterNotNull().map { entity ->
                        val currentEntity = entity
                        // Without a converter, or when it returns null, the CoreEntity itself is
                        // kept.
                        converter?.convert(currentEntity) ?: currentEntity
                    }
                }
                is EntityPluginFileProvider -> {
                    entityProvider.queryEntities(queryParams)
                }
                is EntityFileProvider -> {
                    entityProvider.queryEntities(queryParams)
                }
                else -> emptyList<Any>()
            }
            b_2.g(
                cloudConfig.logger,
                "Query[$configCode]",
                "\n${queryParams}, \nEntityProvider：${entityProvider.javaClass.simpleName}, \nQueryResult：${result}"
            )
            return adapter.wrap(queryParams, result)
        } catch (e: Exception) {
            b_2.d(
                cloudConfig.logger,
                "Query[$configCode]",
                "query entities failed , reason is $e"
            )
            // The wrapper still runs on an empty list, so with Default the caller gets the query's
            // default value instead of an exception.
            return adapter.wrap(queryParams, emptyList<Any>())
        }
    }

    private fun <T> entityConverter(
        params: EntityQueryParams,
        c: Class<T>
    ): EntityConverter<T, Any>? {
        val converter = cloudConfig.entityConverter(c, params.entityType())
        // With no query map and no like map there is nothing to rewrite.
        if ((params.getQueryMap().isNullOrEmpty() && params.getQueryLike().isNullOrEmpty())) {
            return converter
        }
        if (!isQueryConverted.get()) {
            convertQueryParams(converter, params.getQueryMap())
            convertQueryParams(converter, params.getQueryLike())
            isQueryConverted.set(true)
        }
        return converter
    }

    /**
     * Rewrites the map in place, so the params object carries the converted entries into the
     * provider query that runs next.
     */
    private fun convertQueryParams(c: Any?, query: MutableMap<String, String>?) {
        if (!query.isNullOrEmpty() && c is QueryConverter) {
            val newQuery: Map<String, String> = c.convertQuery(query)
            query.clear()
            query.putAll(newQuery)
        }

    }


    companion object {
        fun <T> newQuery(
            cloudConfig: CloudConfigCtrl,
            configCode: String,
            observable: Boolean = false
        ): QueryExecutor<T> {
            return if (observable) ObservableQueryExecutor<T>(cloudConfig, configCode)
            else QueryExecutor<T>(cloudConfig, configCode)
        }
    }


}
