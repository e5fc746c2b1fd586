/*
 * Turns a Bundle's "value" string into targetClass, returning the text itself when it already fits
 * and parsing it as JSON otherwise.
 */
package app.dranebex

import android.os.Bundle
import app.utils.JsonUtils

class BundleValueConverter(private val targetClass: Class<*>) :
    (Bundle?) -> Any? {

    override fun invoke(p1: Bundle?): Any? {
        var json: String? = p1?.getString("value") ?: ""
        var value: Any? = json ?: ""
        if (!targetClass.isInstance(value)) {
            value = JsonUtils.fromJson(json, targetClass)
        }
        return value
    }
}
