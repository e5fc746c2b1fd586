/*
 * Holds the names used to reach the track-event content provider through ContentResolver.call.
 * They are an authority URI built from the host app's package, plus method names, extras keys and
 * result keys for inserting, querying, counting, flushing and removing events, and for flushing a
 * single track bean.
 */
package com.oplus.nearx.track.internal.storage.db.interfaces

import android.net.Uri
import com.oplus.nearx.track.internal.common.content.GlobalConfigHelper

class TrackEventContract {
    companion object {
        private val PACKAGE_NAME = GlobalConfigHelper.context.packageName
        private val AUTHORITY = PACKAGE_NAME.plus(".Track.TrackEventProvider")
        val AUTHORITY_URI: Uri = Uri.parse("content://$AUTHORITY")

        const val EXTRA_COMMON_PARAM_KEY_APP_ID = "appId"
    }

    /**
     * Track event keys
     */
    class TrackEvent {
        companion object {
            const val METHOD_INSERT_EVENT = "insertEvent"
            const val METHOD_UPDATE_EVENT_CACHE_STATUS = "updateEventCacheStatus"
            const val METHOD_QUERY_EVENT = "queryEvent"
            const val METHOD_REMOVE_EVENT = "removeEvent"
            const val METHOD_FLUSH = "flush"
            const val METHOD_FLUSH_CHECK = "flushCheck"
            const val METHOD_QUERY_EVENT_COUNT = "queryEventCount"

            const val EXTRA_PARAM_KEY_DATA_TYPE = "dataType"
            const val EXTRA_PARAM_KEY_ID_LIST = "idList"
            const val EXTRA_PARAM_KEY_EVENT_LIST = "eventList"
            const val EXTRA_PARAM_KEY_ID = "_id"
            const val EXTRA_PARAM_KEY_IS_REALTIME = "isRealTime"
            const val EXTRA_PARAM_KEY_UPLOAD_TYPE = "uploadType"
            const val EXTRA_PARAM_KEY_UPLOAD_NUM = "num"
            const val EXTRA_PARAM_KEY_EVENT_CACHE_STATUS = "eventCacheStatus"
            const val EXTRA_PARAM_KEY_EVENT_NET_TYPE = "eventNetType"
            const val EXTRA_PARAM_KEY_START_INDEX = "startIndex"
            const val EXTRA_PARAM_KEY_LIMIT = "limit"

            /**
             * Result keys read from the provider's reply bundle: the queried events under
             * queryData and a count under count.
             */
            const val RESULT_PARAM_KEY_QUERY_DATA = "queryData"
            const val RESULT_PARAM_KEY_RESULT_COUNT = "count"
        }
    }

    /**
     * Track bean keys
     */
    class TrackBean{
        companion object{
            const val METHOD_FLUSH_WITH_TRACK_BEAN = "flushWithTrackBean"
            const val EXTRA_PARAM_KEY_TRACK_BEAN = "trackBean"
        }
    }
}
