package app.config.file

import androidx.fragment.app.u_2

class ConfigHolder<in T, out R> : ConfigBase<T, R>() {
    companion object {
        /**
         * A single shared u_2 object with no overrides, created with the companion.
         */
        val EMPTY_FRAGMENT = object : u_2() {}
    }
}
