/*
 * Sends analytics events through TrackManager for the TrackSender base. The constructor
 * initialises TrackManager, installs a StatisticsExceptionHandler as the default uncaught handler
 * in non-debug builds, and syncs ToastUtils.debugLogEnabled with Logger2.DEBUG. u() then checks
 * the AppConfig2 switch and privacy acceptance before dispatching.
 */
package app.analytics

import android.content.Context
import android.util.Log
import androidx.fragment.app.TrackSender
import app.helper.ToastUtils
import app.utils2.BleSupportChecker
import app.utils.AppConfig2
import app.utils.AppContext
import app.utils.Logger2
import com.oplus.statistics.StatisticsExceptionHandler
import oplus.track.TrackConfig
import oplus.track.TrackInitTask
import oplus.track.TrackManager
import oplus.track.event.EventRecord
import oplus.track.executor.MessageScheduler

class DcsTrackSender(context: Context) : TrackSender() {
    val isDebug = Logger2.DEBUG

    init {
        TrackManager.init(context, TrackConfig.Builder().build())
        if (!Logger2.DEBUG) {
            // Locking the TrackManager class keeps two senders built at once from both seeing a
            // null handler and installing two.
            synchronized(TrackManager::class.java) {
                try {
                    if (ToastUtils.debugLogEnabled) {
                        Log.d("OplusTrack-OplusTrack", "onError...")
                    }
                    if (TrackManager.exceptionHandler == null) {
                        StatisticsExceptionHandler(context).also {
                            TrackManager.exceptionHandler = it
                            if (it !== it.previousHandler) {
                                Thread.setDefaultUncaughtExceptionHandler(it)
                            }
                        }
                    }
                } catch (exp: Exception) {
                    Log.e("OplusTrack-OplusTrack", exp.toString())
                }
            }
        }
        try {
            ToastUtils.debugLogEnabled = isDebug
            if (isDebug) {
                Log.d("OplusTrack-OplusTrack", "packageName:" + context.packageName + ",isDebug:" + isDebug)
            }
            // The flag was just set to isDebug, so TrackInitTask is scheduled only when isDebug is
            // true.
            if (ToastUtils.debugLogEnabled) {
                MessageScheduler.execute(TrackInitTask(context, isDebug))
            }
        } catch (exp: Exception) {
            Log.e("OplusTrack-OplusTrack", exp.toString())
        }
    }

    override fun u(type: String, event: String, values: Map<String, String>?) {
        if (isDebug) {
            Logger2.debug("DcsTrack", "send, type: $type, event: $event, values: $values", null)
        }
        // Either gate returns without dispatching; the debug log above is written first
        // regardless.
        if (AppConfig2.isTrackDisabled()) {
            return
        }

        if (!BleSupportChecker.isPrivacyStatementAccepted()) {
            Logger2.warn("DcsTrack", "send, !isPrivacyStatementAccepted, return. event: $event")
            return
        }
        val appContext = AppContext.context
        // Uses the app-wide context, not the constructor's, and stores type and event both as
        // fields and as properties logTag and eventID: u("2001", "click", null) yields logTag=2001
        // and eventID=click.
        TrackManager.dispatch(EventRecord(appContext).apply {
            logTag = type
            properties.put("logTag", type)
            eventId = event
            properties.put("eventID", event)
            addProperties(values)
        }, 1)
    }
}
