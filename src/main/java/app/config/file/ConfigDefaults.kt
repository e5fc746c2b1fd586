package app.config.file

import androidx.fragment.app.u_2
import app.annotation.ConfigObserver

class ConfigDefaults<out T> : u_2() {
    companion object {
        /**
         * A single shared ConfigObserver that overrides nothing.
         */
        val NOOP_OBSERVER = object : ConfigObserver() {}
    }
}
