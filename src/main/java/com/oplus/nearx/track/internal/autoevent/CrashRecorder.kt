/*
 * Turns a recorded exception into a crash event, sends it through the tracking instance of the
 * record's module, and logs the exception.
 */
package com.oplus.nearx.track.internal.autoevent

import com.oplus.nearx.track.ExceptionAdapter
import com.oplus.nearx.track.TrackApi
import com.oplus.nearx.track.internal.db.ExceptionEntity
import com.oplus.nearx.track.internal.utils.TrackParseUtil
import com.oplus.nearx.track.internal.utils.logger
import org.json.JSONObject

class CrashRecorder : ExceptionAdapter() {

    override fun recordException(entity: ExceptionEntity): Boolean {
        // The instance is looked up by the entity's module id, so the crash is reported under that
        // module.
        val trackApi = TrackApi.getInstance(entity.moduleId)
        val js = JSONObject()
        // The JSON object filled here from the entity becomes the event's properties.
        TrackParseUtil.convertToJsonByTrackField(entity, js)
        trackApi.track("\$preset_event", "\$app_crash", js)
        logger.d("TrackCrash", "recordException----->${entity.exception}")
        // Returns true once the calls above complete without throwing.
        return true
    }
}
