package system.properties

import app.base.LogManager

object SystemPropertiesAccess {
    var systemPropertiesClass: Class<*>? = null

    init {
        // Looked up by reflection; stays null where the class is absent, so callers must
        // null-check.
        systemPropertiesClass = try {
            Class.forName("android.os.SystemProperties")
        } catch (e: ClassNotFoundException) {
            val message = e.message ?: "findClassError"
            // The empty argument array is handed over as a single argument, not spread
            LogManager.logger?.error("SysteProperty", message, e, arrayOf<Any>())
            null
        }
    }
}
