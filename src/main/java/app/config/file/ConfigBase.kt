package app.config.file

import androidx.fragment.app.u_2

open class ConfigBase<in T, out R> : ResultAdapter {
    companion object {
        /**
         * A single shared u_2 object with no overrides, created once with the companion.
         */
        val NOOP_FRAGMENT = object : u_2() {}
    }
}
