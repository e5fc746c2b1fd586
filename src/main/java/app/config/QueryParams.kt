/*
 * Builds a query for one config code against a cloud config instance. The caller may set a default
 * value, then calls asList, which records the wanted element class, checks the default against it
 * and builds the result. build wraps the code, headers, options, default and a type list in an
 * EncryptConsumer and passes it to a ConfigObservable with the default result adapter. Because
 * asList sets valueType before the check runs, the list branch of the check applies to every
 * asList call.
 */
package app.config

import app.cloudconfig2.CloudConfigInstance
import app.config.file.ConfigObservable
import app.config.file.ResultAdapter
import app.config.result.QueryResult
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap

class QueryParams(
    private val cloudConfig: CloudConfigInstance,
    private val configCode: String,
) {
    /**
     * Null means a plain value of valueClass is wanted; asList sets it to List, so the default
     * must then be a list.
     */
    private var valueType: Type? = null
    private var valueClass: Class<*> = Any::class.java
    private val headers = ConcurrentHashMap<String, String>()
    private val options = ConcurrentHashMap<String, String>()

    private var defaultValue: Any? = null

    // Checks that the default value matches the requested value type.
    private fun validateDefaultValue() {
        // A null default skips every check.
        val dv = defaultValue ?: return
        valueType?.also {
            if (dv is List<*>) {
                // Only the first element is checked, and an empty list is accepted.
                val isValid = if (dv.isNotEmpty()) valueClass.isAssignableFrom(dv.first()!!.javaClass) else true
                require(isValid == true) {
                    "QueryParams -> DefaultValue Error: $defaultValue must be typeOf List<$valueClass>"
                }
            } else {
                // Once a valueType is set, any default that is not a list is rejected.
                throw IllegalArgumentException("QueryParams -> DefaultValue Error: $defaultValue must be typeOf $valueType")
            }
        } ?: run {
            if (!valueClass.isAssignableFrom(dv.javaClass)) {
                throw IllegalArgumentException("QueryParams -> DefaultValue Error: $defaultValue must be typeOf $valueClass")
            }
        }
    }

    /**
     * Returns this so calls can chain; the value is checked only later, in asList.
     */
    fun setDefaultValue(defaultValue: Any?): QueryParams {
        this.defaultValue = defaultValue
        return this
    }

    fun <T> asList(valueClass: Class<T>): QueryResult<List<T>> {
        valueType = List::class.java
        this.valueClass = valueClass
        validateDefaultValue()
        return build()
    }

    private fun <R> build(): QueryResult<R> {
        val observable = ConfigObservable(cloudConfig, configCode)
        // The type list holds the result wrapper class, the outer type (List, or valueClass when
        // no valueType is set) and the element class, e.g. [ConfigResult, List, String] for
        // asList(String::class.java).
        return observable.query<QueryResult<R>>(
            EncryptConsumer(
                configCode = configCode,
                headers = headers,
                options = options,
                defaultValue = defaultValue,
                type = listOf(QueryResult.ConfigResult::class.java, valueType ?: valueClass, valueClass)
            ),
            ResultAdapter.ResultAdapters.DEFAULT
        )!!
    }
}
