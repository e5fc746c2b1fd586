package app.logging

import android.database.ContentObserver
import android.os.Handler

// The handler is ignored; change notifications are delivered without one.
class LogSwitchObserver(handler: Handler?) : ContentObserver(null) {
    /**
     * Any change under the watched setting, including descendant URIs, simply recomputes the log
     * level.
     */
    override fun onChange(selfChange: Boolean) {
        LogUtils.refreshLogSwitch()
    }
}
