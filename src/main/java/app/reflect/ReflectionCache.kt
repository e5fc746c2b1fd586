/*
 * Looks up classes and declared fields by name through reflection, caching them in two maps
 * guarded by one lock. findField goes through findClass, and setFieldValue goes through findField
 * using the class's name. A lookup that succeeds is stored and reused; a failed lookup throws and
 * caches nothing.
 */
package app.reflect

import android.text.TextUtils
import app.common2.LogHelper
import java.lang.reflect.Field
import java.util.HashMap

object ReflectionCache {

    private val LOCK = Any()
    private val classCache = HashMap<String, Class<*>>()
    private val fieldCache = HashMap<String, Field?>()

    /**
     * get class by class name
     *
     */
    @JvmStatic
    @Throws(ClassNotFoundException::class)
    fun findClass(className: String?): Class<*> {
        if (TextUtils.isEmpty(className)) {
            throw IllegalArgumentException("class name is empty when get class, not allowed!")
        }
        val cls = classCache[className]
        if (cls != null) {
            return cls
        }
        // Checking again under the lock means threads that missed the cache together still call
        // Class.forName only once. A ClassNotFoundException propagates and stores nothing.
        synchronized(LOCK) {
            if (classCache[className] == null) {
                classCache[className!!] = Class.forName(className)
            }
            return classCache[className]!!
        }
    }

    /**
     * get field by class name and field name
     *
     */
    @JvmStatic
    @Throws(ClassNotFoundException::class, NoSuchFieldException::class)
    fun findField(className: String?, fieldName: String?): Field? {
        if (TextUtils.isEmpty(className) || TextUtils.isEmpty(fieldName)) {
            throw IllegalArgumentException("class name or field name is empty when get field, not allowed!")
        }
        val key = LogHelper.concat2(className!!, fieldName!!)
        val field = fieldCache[key]
        if (field != null) {
            return field
        }
        synchronized(LOCK) {
            if (fieldCache[key] == null) {
                // getDeclaredField sees only fields declared on that exact class, not inherited
                // ones, and throws NoSuchFieldException when the field is absent. The nested
                // findClass takes the same lock again, which a JVM monitor allows.
                val field1 = findClass(className).getDeclaredField(fieldName)
                if (field1 != null) {
                    // The Field is cached already opened, so private fields can be read and
                    // written on every later hit.
                    field1.isAccessible = true
                    fieldCache[key] = field1
                }
                return field1
            } else {
                return fieldCache[key]
            }
        }
    }

    /**
     * get field by class and field name, set value
     *
     */
    @JvmStatic
    @Throws(
        ClassNotFoundException::class,
        IllegalAccessException::class,
        NoSuchFieldException::class
    )
    fun setFieldValue(clz: Class<*>, fieldName: String, thiz: Any?, value: Any?) {
        val field = findField(clz.name, fieldName)
        // For a static field, thiz may be null, because Field.set ignores the target object in
        // that case.
        field?.set(thiz, value)
    }
}
