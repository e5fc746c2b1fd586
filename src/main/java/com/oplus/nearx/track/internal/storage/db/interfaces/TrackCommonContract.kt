/*
 * Names the contract between TrackCommonDaoProviderImpl and the common-config content provider. It
 * gives an authority derived from the app's package, plus method and bundle key names for app
 * configs and app-id lists.
 */
package com.oplus.nearx.track.internal.storage.db.interfaces

import android.net.Uri
import com.oplus.nearx.track.internal.common.content.GlobalConfigHelper

class TrackCommonContract {
    companion object {
        private val PACKAGE_NAME = GlobalConfigHelper.context.packageName
        private val AUTHORITY = PACKAGE_NAME.plus(".Track.TrackCommonProvider")
        val AUTHORITY_URI: Uri = Uri.parse("content://$AUTHORITY")
    }

    class AppConfig {
        companion object {
            const val METHOD_SAVE = "saveAppConfig"
            const val METHOD_SAVE_CUSTOM_HEAD = "saveCustomHead"
            const val METHOD_QUERY = "queryAppConfig"

            const val EXTRA_PARAM_KEY_APP_ID = "appId"
            const val EXTRA_PARAM_KEY_APP_CONFIG = "appConfig"

            /**
             * Holds the same string, appConfig, as the request key above, so the JSON config uses
             * one name in both directions.
             */
            const val RESULT_PARAM_KEY_APP_CONFIG = "appConfig"
        }
    }

    class AppIds{
        companion object{
            const val METHOD_SAVE = "saveAppIds"
            const val METHOD_QUERY = "queryAppIds"
            const val EXTRA_PARAM_KEY_APP_IDS = "appIds"
            const val RESULT_PARAM_KEY_APP_IDS_ARRAY = "appIdsArray"

        }
    }
}
