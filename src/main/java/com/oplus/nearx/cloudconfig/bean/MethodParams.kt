/*
 * Uses reflection to turn one method of a config interface into a MethodParams: the config id it
 * reads and one ParameterHandler per parameter. parseAnnotations hands the method to a one-shot
 * Builder, whose build first resolves the config id and nonull flag from a method-level @Key, or
 * from ccfit.innerConfigInfo of the declaring class when there is none. It then maps each
 * parameter's single annotation to a handler. Along the way it reconciles the configType stored in
 * ccfit.trace(configId). The method annotations must be parsed before the parameters, because the
 * nonull flag decides whether a @Default parameter is required. Any violation is reported through
 * methodError or parameterError.
 */
package com.oplus.nearx.cloudconfig.bean

import com.oplus.nearx.cloudconfig.CloudConfigCtrl
import com.oplus.nearx.cloudconfig.anotation.Default
import com.oplus.nearx.cloudconfig.anotation.Key
import com.oplus.nearx.cloudconfig.anotation.QueryLike
import com.oplus.nearx.cloudconfig.anotation.QueryMap
import com.oplus.nearx.cloudconfig.anotation.QueryName
import com.oplus.nearx.cloudconfig.proxy.ParameterHandler
import com.oplus.nearx.cloudconfig.util.getParameterUpperBound
import com.oplus.nearx.cloudconfig.util.getRawType
import com.oplus.nearx.cloudconfig.util.hasUnresolvableType
import com.oplus.nearx.cloudconfig.util.methodError
import com.oplus.nearx.cloudconfig.util.parameterError

import j6.b_2

import java.lang.reflect.Method
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type



/**
 * moduleId holds the config id resolved by Builder, and parameterHandlers is indexed by parameter
 * position, so slot p handles argument p.
 */
class MethodParams private constructor(
    internal val moduleId: String,
    internal val method: Method,
    internal val parameterHandlers: Array<ParameterHandler<Any>?>
) {

    companion object {

        /**
         * A new Builder runs on each call, so nothing is cached here and repeated calls redo all
         * the reflection.
         */
        fun parseAnnotations(ccfit: CloudConfigCtrl, method: Method): MethodParams {
            return Builder(ccfit, method).build()
        }
    }

    /**
     * Builder is single-use: build runs parseMethodAnnotation and then
     * parseParameterHandlerAnnotation, and the second step reads the nonull flag the first one
     * returns.
     */
    class Builder(private val ccfit: CloudConfigCtrl, private val method: Method) {
        private val methodAnnotations = method.annotations
        private val parameterAnnotationsArray = method.parameterAnnotations
        /**
         * If the generic types cannot be read, the array is empty, and
         * parseParameterHandlerAnnotation then leaves every handler slot null without checking any
         * annotation.
         */
        private val parameterTypes = try {
            method.genericParameterTypes
        } catch (ignored: Exception) {
            emptyArray<Type>()
        }

        /**
         * Assigned only in parseParameterHandlerAnnotation, so reading it before that step throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var parameterHandlers: Array<ParameterHandler<Any>?>

        private fun parseMethodAnnotation(): Pair<String, Boolean> {
            // -1 means no @Key annotation was found, so the type comes from the declaring class
            var defaultValue = -1
            var configId = ""
            var nonull = false
            for (annotation in methodAnnotations) {
                if (annotation is Key) {
                    // A second @Key errors only once configId is non-blank, so a first @Key with a
                    // blank configId does not count as a duplicate.
                    if (!configId.isBlank()) {
                        methodError(method, "unsupport duplicate Key annotation")
                    }
                    configId = annotation.configId
                    nonull = annotation.nonull
                    defaultValue = 0
                }
            }
            // Without a usable @Key, the id comes from the declaring class; if that is also blank,
            // the require below fails.
            if (configId.isBlank()) {
                configId = ccfit.innerConfigInfo(method.declaringClass).first
            }
            require(!configId.isBlank()) { "Key method annotation is required." }
            val configTrace = ccfit.trace(configId)
            if (defaultValue == -1) {
                defaultValue = ccfit.innerConfigInfo(method.declaringClass).second.toInt()
            }
            if (configTrace.configType == 0) {
                if (defaultValue > 0) {
                    configTrace.configType = defaultValue
                } else {
                    configTrace.configType = 1
                    b_2.d(
                        ccfit.logger,
                        "MethodParams",
                        "ConfigType类型未设置!....请检查Type类型参数设置! "
                    )
                }
            } else if (configTrace.configType != defaultValue) {
                b_2.d(
                    ccfit.logger,
                    "MethodParams",
                    "@Config注解设置Type与Trace中的type类型不一致.ConfigTrace configType：${configTrace.configType}" +
                            "  Config configType：$defaultValue"
                )
            }

            return Pair(configId, nonull)
        }

        /**
         * Builds one handler per parameter and allows at most one DefaultValue handler among them.
         */
        private fun parseParameterHandlerAnnotation(nonull: Boolean) {
            val parameterCount = parameterAnnotationsArray.size
            parameterHandlers = arrayOfNulls(parameterCount)
            var defaultValue: ParameterHandler<Any>? = null
            for (p in 0 until parameterCount) {
                if (parameterTypes.isNotEmpty()) {
                    val parameterType = parameterTypes[p]
                    val annotations = parameterAnnotationsArray[p]
                    parameterHandlers[p] = parseParameter(p, parameterType, annotations)
                    if (parameterHandlers[p] is ParameterHandler.DefaultValue) {
                        if (defaultValue != null) {
                            methodError(method, "unspport duplicate default annotation")
                        }
                        defaultValue = parameterHandlers[p]
                    }
                }
            }
            // A nonull @Key needs a @Default parameter. This also fails when the parameter types
            // could not be read, since no handler is then created.
            if (nonull && defaultValue == null) {
                methodError(
                    method,
                    "you must annotate at least one param with @Default if you want a default value"
                )
            }
        }

        /**
         * Exactly one annotation per parameter must yield a handler. A null or empty annotation
         * array, or only annotations that yield null, ends in "No annotation found".
         */
        private fun parseParameter(
            p: Int,
            parameterType: Type,
            annotations: Array<Annotation>?
        ): ParameterHandler<Any> {
            var result: ParameterHandler<Any>? = null
            annotations?.let {
                for (annotation in it) {
                    val annotationAction =
                        parseParameterAnnotation(p, parameterType, annotations, annotation)
                    if (annotationAction != null) {
                        if (result != null) {
                            throw parameterError(
                                method,
                                p,
                                "Multiple annotations found, only one allowed."
                            )
                        }
                        result = annotationAction
                    }
                }
            }

            if (result == null) {
                throw parameterError(method, p, "No annotation found.")
            }
            return result!!
        }

        private fun parseParameterAnnotation(
            p: Int,
            type: Type,
            annotations: Array<Annotation>,
            annotation: Annotation
        ): ParameterHandler<Any>? {

            // @Default and @QueryName only need a resolvable type, while @QueryMap and @QueryLike
            // also need a String-keyed Map. Any other annotation goes to ccfit.parseParamsHandler,
            // and a null return there means the annotation is ignored.
            return when (annotation) {
                is Default -> {
                    validateResolvableType(p, type)
                    ParameterHandler.DefaultValue(method, p)
                }
                is QueryName -> {
                    validateResolvableType(p, type)
                    ParameterHandler.QueryName(method, p, annotation.fieldName)
                }
                is QueryMap -> {
                    checkAnnotationParamenter(p, type)
                    ParameterHandler.QueryMap(method, p)
                }
                is QueryLike -> {
                    checkAnnotationParamenter(p, type)
                    ParameterHandler.QueryLike(method, p)
                }
                else -> ccfit.parseParamsHandler(method, p, type, annotations, annotation)
            }
        }

        /**
         * For example, Map<String, Int> passes, a raw Map fails the generic check, and Map<Int,
         * String> fails the key check.
         */
        private fun checkAnnotationParamenter(
            p: Int,
            type: Type
        ) {
            validateResolvableType(p, type)
            val rawType = getRawType(type)
            require(Map::class.java.isAssignableFrom(rawType)) {
                throw parameterError(
                    method,
                    p,
                    "@QueryMap or @QueryLike parameter type must be Map."
                )
            }

            val mapType = Util.getSupertype(type, rawType, Map::class.java)

            if (mapType !is ParameterizedType) {
                throw parameterError(
                    method,
                    p,
                    "Map must include generic types (e.g., Map<String, String>)"
                )
            }
            // Index 0 of a Map's type arguments is its key type.
            val keyType = getParameterUpperBound(0, mapType)
            require(String::class.java == keyType) {
                throw parameterError(
                    method,
                    p,
                    "@QueryMap or @QueryLike keys must be of type String: $keyType"
                )
            }
        }

        private fun validateResolvableType(
            p: Int,
            type: Type
        ) {
            if (hasUnresolvableType(type)) {
                throw parameterError(
                    method,
                    p,
                    "Parameter type must not include a type variable or wildcard: %s",
                    type
                )
            }
        }

        /**
         * The order matters: the config id and nonull flag must be known before the parameters are
         * checked against them.
         */
        fun build(): MethodParams {
            val h_ = parseMethodAnnotation()
            val nonular = h_.second
            val configId = h_.first
            parseParameterHandlerAnnotation(nonular)
            return MethodParams(
                configId,
                method,
                parameterHandlers
            )
        }
    }
}
