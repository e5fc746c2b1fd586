package app.config.file

import androidx.fragment.app.TrackSender

class ConfigHolder<in T, out R> : ConfigBase<T, R>() {
    companion object {
        /**
         * A single shared TrackSender object with no overrides, created with the companion.
         */
        val EMPTY_FRAGMENT = object : TrackSender() {}
    }
}
