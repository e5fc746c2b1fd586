/*
 * Builds dynamic proxy implementations of service interfaces and resolves the config code and int
 * pair that belongs to each service class. Each call on a proxy is sent to a ServiceMethod that is
 * parsed once per reflected Method and then cached; it is invoked with the proxy's configId and
 * the call arguments. FileService subtypes get the shared, lazily built FileServiceImpl instead of
 * a proxy. Config info for a class comes from an explicit registration, from a parser registered
 * for that class, or from ConfigParser.DEFAULT, and the first answer is kept. Annotation parsers
 * registered here are tried in registration order to build parameter handlers.
 */
package com.oplus.nearx.cloudconfig.proxy

import com.oplus.nearx.cloudconfig.CloudConfigCtrl
import com.oplus.nearx.cloudconfig.Env
import com.oplus.nearx.cloudconfig.anotation.AnnotationParser
import com.oplus.nearx.cloudconfig.api.ConfigParser
import com.oplus.nearx.cloudconfig.api.FileService
import com.oplus.nearx.cloudconfig.api.IConfigParserRegister
import com.oplus.nearx.cloudconfig.impl.FileServiceImpl
import com.oplus.nearx.cloudconfig.util.validateServiceInterface
import com.oplus.nearx.cloudconfig.util.configError

import j6.b_2

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

internal class ProxyManager(private val cloudConfigCtrl: CloudConfigCtrl) : ConfigParser, IConfigParserRegister {


    /**
     * Parsed service methods keyed by reflected Method, so annotation parsing runs only once per
     * method.
     */
    private val serviceMethodCache = ConcurrentHashMap<Method, ServiceMethod<Any?>>()

    private val parameterAnnotationHandlers = CopyOnWriteArrayList<AnnotationParser>()

    private val configParserMap = ConcurrentHashMap<Class<*>, ConfigParser>()

    /**
     * Resolved config info per service class; the first entry stays, whether it came from
     * registerConfigInfo or from the first configInfo lookup.
     */
    private val configServiceCache = ConcurrentHashMap<Class<*>, Pair<String, Int>>()

    internal val fileService by lazy { FileServiceImpl(cloudConfigCtrl, cloudConfigCtrl.logger) }

    /**
     * Synchronized so that the cache check and the put happen as one step, and two threads that
     * both miss for the same method cannot parse it twice.
     */
    @Synchronized
    private fun loadServiceMethod(method: Method): ServiceMethod<Any?> {
        var result: ServiceMethod<Any?>? = serviceMethodCache[method]
        if (result == null) {
            result = ServiceMethod.parseAnnotations(cloudConfigCtrl, method)
            serviceMethodCache[method] = result
        }
        return result
    }

    /**
     * configServiceCache and fileService are not reset here, so config info resolved earlier still
     * applies afterwards.
     */
    fun clear() {
        serviceMethodCache.clear()
        parameterAnnotationHandlers.clear()
        configParserMap.clear()
    }


    /**
     * Example: after registerConfigInfo(S, "abc", 2) this returns ("abc", 2). Without a
     * registration it asks the parser registered for S, or ConfigParser.DEFAULT, and caches the
     * answer, so a parser registered for S later no longer changes the result.
     */
    override fun configInfo(service: Class<*>): Pair<String, Int> {
        return if (configServiceCache.containsKey(service)) {
            configServiceCache[service] as Pair<String, Int>
        } else {
            (configParserMap[service] ?: ConfigParser.DEFAULT).configInfo(service).apply {
                configServiceCache[service] = this
            }
        }
    }


    internal fun <T> newProxy(service: Class<T>, configId: String? = null, index: Int = 1): T {
        validateServiceInterface(service)
        // Checked before any proxy is built; the same FileServiceImpl is returned whatever
        // configId is passed.
        if (FileService::class.java.isAssignableFrom(service)) {
            @Suppress("UNCHECKED_CAST")
            return fileService as T
        }
        return Proxy.newProxyInstance(
            service.classLoader, arrayOf<Class<*>>(service),
            object : InvocationHandler {
                private val emptyArgs = arrayOf<Any>()

                @Throws(Throwable::class)
                override fun invoke(proxy: Any, method: Method, os: Array<out Any>?): Any? {
                    // If the method is a method from Object then defer to normal invocation.
                    return if (method.declaringClass === Any::class.java) {
                        // The handler object itself is the receiver here, and null arguments
                        // become an empty array, so no ServiceMethod is parsed for Object methods.
                        method.invoke(this, *(os ?: emptyArgs))
                    } else loadServiceMethod(method).invoke(configId, os ?: emptyArgs)

                }
            }) as T
    }

    fun <H> parseParamsHandler(method: Method, index: Int, type: Type, annotations: Array<out Annotation>, annotation: Annotation): ParameterHandler<H>? {
        // The first registered parser whose isSupport accepts the annotation wins; the result is
        // null when none does.
        val parser = parameterAnnotationHandlers.firstOrNull { it.isSupport(annotation) }
        return parser?.parseParamAnnotationHandler(cloudConfigCtrl, method, index, type, annotations, annotation)
    }

    fun registerAnnotationParser(annotationParser: AnnotationParser) {
        // A parser equal to one already in the list is ignored, so each parser is asked only once.
        if (!parameterAnnotationHandlers.contains(annotationParser)) {
            parameterAnnotationHandlers.add(annotationParser)
        }
    }

    /**
     * A second registration for the same service is only logged, and the first pair is kept.
     */
    fun registerConfigInfo(service: Class<*>, configId: String, i: Int = 0) {
        if (!configServiceCache.containsKey(service)) {
            configServiceCache[service] = Pair(configId, i)
        } else {
            cloudConfigCtrl.logger.l(TAG, "you have already registered $service, ${configServiceCache[service]}")
        }
    }


    override fun registerConfigParser(parser: ConfigParser?, apiEnv: Env, logger: b_2, vararg clazz: Class<*>) {
        // A custom parser must report a non-empty code for every class it is registered for; each
        // empty or null code goes through configError.
        parser?.run {
            clazz.forEach {
                val (code, _) = parser.configInfo(it)
                if (code.isNullOrEmpty()) {
                    configError("custom configParser ${it.name} configCode must not be null or empty !!!", apiEnv, logger)
                }
            }
        }
        // Classes that already have a parser keep it; only new ones get this parser, or
        // ConfigParser.DEFAULT when parser is null.
        val filterClass = ArrayList<Class<*>>().apply {
            clazz.forEach {
                if (!configParserMap.containsKey(it)) {
                    add(it)
                }
            }
        }

        filterClass.forEach {
            configParserMap[it] = (parser ?: ConfigParser.DEFAULT)
        }


    }

    companion object {
        private const val TAG = "ProxyManager"
    }

}
