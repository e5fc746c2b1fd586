/*
 * Holds a shared ConfigObserver with no overrides, created with the companion object.
 */
package app.config.file

import androidx.fragment.app.TrackSender
import app.annotation.ConfigObserver

class ConfigDefaults<out T> : TrackSender() {
    companion object {
        val NOOP_OBSERVER = object : ConfigObserver() {}
    }
}
