/*
 * Mutable settings option record; version starts at 1 and enabled starts false.
 */
package app.settings

class ConfigOptions {
    var version = 1
    var name: String? = null
    var valueType: Class<*>? = null
    var enabled = false
    var label: String? = null
}
