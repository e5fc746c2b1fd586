/*
 * Answers configInfo for service classes and caches each answer per class in configCache. A
 * provider registered in interceptorByService answers for its class; otherwise
 * ConfigInfoProvider's companion does.
 */
package serviceproxy

import app.annotation.ConfigObserver
import app.cloudconfig2.CloudConfigInstance
import app.config.file.FileService
import app.logging2.ConfigInfoProvider
import com.oplus.melody.model.db.DeviceDbUtil
import java.lang.reflect.Method
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class ServiceProxyHandler(
    @JvmField val delegate: CloudConfigInstance
) : ConfigInfoProvider {
    @JvmField
    val methodCache = ConcurrentHashMap<Method, Any>()
    @JvmField
    val interceptors = CopyOnWriteArrayList<ConfigObserver>()

    @JvmField
    val interceptorByService = ConcurrentHashMap<Class<*>, ConfigInfoProvider>()

    @JvmField
    val configCache = ConcurrentHashMap<Class<*>, Pair<String, Int>>()

    /**
     * FileService is built from delegate and its logger only when value is first read.
     */
    @JvmField
    val lazyFactory = lazy { FileService(delegate, delegate.logger) }

    override fun configInfo(service: Class<*>): Pair<String, Int> {
        return if (configCache.containsKey(service)) {
            configCache[service]!!
        } else {
            val provider =
                interceptorByService[service]
            (provider ?: ConfigInfoProvider.Companion).configInfo(service).also {
                // Once a class is cached, a provider registered later for it is no longer
                // consulted.
                configCache[service] = it
            }
        }
    }

}
