/*
 * Resolves an entity provider for one query name at construction, then runs queries against it and
 * shapes the rows through a ResultAdapter. executeQuery picks a branch by the provider's runtime
 * type. Only the EarScanFragment branch looks up a converter through findConverter, which walks
 * the instance's interceptor factories and rewrites the query and extra maps in place on the first
 * parameterised query. Any exception during a query is logged and replaced by an adapted empty
 * list, so callers get the adapter's default-value handling instead of an exception.
 */
package app.config.file

import java.util.concurrent.atomic.AtomicBoolean
import app.cloudconfig2.CloudConfigInstance
import app.config.QueryParams
import app.config.Entity
import app.host.Converter
import app.host.EntityProvider
import app.host.Interceptor

open class BaseObservable<T> constructor(val cloudConfig: CloudConfigInstance, val queryName: String) {

    val tag = "Observable[$queryName]"
    /**
     * Set after the first parameterised query's maps are rewritten and shared by all later
     * findConverter calls on this instance, so maps of later QueryParams reach the converter
     * unchanged.
     */
    val converted = AtomicBoolean(false)
    val entityProvider: EntityProvider<*>

    init {
        // A query name missing from moduleTypes gets module type 0; a present value is cast to
        // Int, so a non-Int entry throws ClassCastException during construction.
        val moduleType = if (cloudConfig.moduleTypes.containsKey(queryName)) {
            cloudConfig.moduleTypes[queryName] as Int
        } else {
            0
        }

        entityProvider = cloudConfig.getProvider(queryName, moduleType, false)
    }

    /**
     * Replaces the map's contents with the interceptor's output while keeping the same map
     * instance, so the caller's QueryParams sees the change; null or empty maps and
     * non-Interceptor converters are left untouched.
     */
    fun applyInterceptors(converter: Any?, args: MutableMap<String, String>?) {
        args?.let {
            if (it.isNotEmpty() && converter is Interceptor) {
                val result = converter.intercept(args)
                args.clear()
                args.putAll(result)
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> findConverter(queryParams: QueryParams, dataType: Class<T>): Converter<T, Any> {
        val type = queryParams.returnTypes.last()

        val interceptors = cloudConfig.interceptors

        // Scanning starts just after the first null entry; with no null, indexOf gives -1 and the
        // scan starts at 0. Entries from there on are dereferenced with !!, so a later null
        // throws.
        val start = interceptors.indexOf(null) + 1
        for (i in start until interceptors.size) {
            val converter = interceptors[i]!!.create(cloudConfig, dataType, type)
            if (converter != null) { //在这里判断QueryParams中的queryMap与extraMap是否为空并作出相应的处理
                // Parameterless query: the converter is returned without touching the maps or the
                // converted flag.
                if (queryParams.queryMap.isNullOrEmpty() && queryParams.extraMap.isNullOrEmpty()) {
                    //如果query的queryMap与extraMap都为空则直接返回converter即可
                    return converter as Converter<T, Any> //无参query
                }

                if (!converted.get()) {
                    applyInterceptors(converter, queryParams.queryMap)
                    applyInterceptors(converter, queryParams.extraMap)
                    converted.set(true)
                }

                return converter as Converter<T, Any> //有参query
            }
        }

        // No factory produced a converter, so the message names each factory class that was tried.
        val builder = StringBuilder("Could not locate converter from ")
        builder.append(dataType)
                .append(" to ")
                .append(type)
                .append(".\n")
                .append("  Tried:")
        for (i in start until interceptors.size) {
            builder.append("\n   * ").append(interceptors[i]!!.javaClass.name)
        }
        throw IllegalArgumentException(builder.toString())
    }

    open fun <R> query(queryParams: QueryParams, resultAdapter: ResultAdapter): R {
        throw NullPointerException()
    }

    fun <R> executeQuery(queryParams: QueryParams, resultAdapter: ResultAdapter): R? {
        var tmpResult:R? = null
        try {
            val list =  when (entityProvider) {
                is EarScanFragment ->{
                // The converter is resolved before the query runs, so a missing converter throws
                // IllegalArgumentException and ends in the catch below.
                val converter = findConverter(queryParams, Entity::class.java)
                    (entityProvider as EarScanFragment).queryEntities(queryParams)
                        .filterNotNull()
                    .map {
                        // Where convert returns null the raw entity is kept, so the list may mix
                        // converted and unconverted items.
                        val converted = converter.convert(it as Entity)
                        if (converted != null) {
                            converted
                        } else {
                            it
                        }
                    }
            }
            is BaseDao ->{
                (entityProvider as BaseDao).query(queryParams)
            }
            is MessageDispatcher ->{
                (entityProvider as MessageDispatcher).query(queryParams)
            }
            else -> emptyList()
        }

            cloudConfig.logger.info("Query[$queryName]", "\n$queryParams, \nEntityProvider：${entityProvider::class.java.simpleName}, \nQueryResult：$list")
            tmpResult = resultAdapter.adaptResult(queryParams, list)
        } catch (e: Exception) {
            // The adapter then receives an empty list, which for the default adapter means the
            // query's default value is used.
            cloudConfig.logger.error("Query[$queryName]", "query entities failed , reason is $e")
            tmpResult = resultAdapter.adaptResult(queryParams, emptyList())
        }


        return tmpResult
    }
}
