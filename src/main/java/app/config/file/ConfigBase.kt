package app.config.file

import androidx.fragment.app.TrackSender

open class ConfigBase<in T, out R> : ResultAdapter by ResultAdapter.DEFAULT {
    companion object {
        /**
         * A single shared TrackSender object with no overrides, created once with the companion.
         */
        val NOOP_FRAGMENT = object : TrackSender() {}
    }
}
