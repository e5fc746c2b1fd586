/*
 * Defines the names shared between callers and the balance-event content provider. These are the
 * authority URI plus the method names, extras keys and result keys passed through
 * ContentResolver.call to record upload and create counts, query completeness, and clean or remove
 * balance records.
 */
package com.oplus.nearx.track.internal.storage.db.interfaces

import android.net.Uri
import com.oplus.nearx.track.internal.common.content.GlobalConfigHelper

class BalanceEventContract {
    companion object {
        private val PACKAGE_NAME = GlobalConfigHelper.context.packageName
        private val AUTHORITY = PACKAGE_NAME.plus(".Track.BalanceEventProvider")
        val AUTHORITY_URI: Uri = Uri.parse("content://$AUTHORITY")

        const val EXTRA_COMMON_PARAM_KEY_APP_ID = "appId"
    }

    /**
     * Balance event keys
     */
    class Balance{
        companion object{
            const val METHOD_INSERT_BALANCE_UPLOAD_NUM = "insertBalanceUploadCount"
            const val METHOD_INSERT_BALANCE_CREATE_NUM = "insertBalanceCreateCount"
            const val METHOD_QUERY_BALANCE_REALTIME_COMPLETENESS = "queryBalanceRCompleteness"
            const val METHOD_QUERY_BALANCE_COMPLETENESS = "queryBalanceCompleteness"
            const val METHOD_QUERY_BALANCE_HASH_COMPLETENESS = "queryBalanceHashCompleteness"
            const val METHOD_CLEAN_OVERDUE_BALANCE = "cleanOverdueBalance"
            const val METHOD_REMOVE_BALANCE = "removeBalance"

            /**
             * Extras keys for balance calls; the app id key is declared once in the outer
             * companion rather than here.
             */
            const val EXTRA_PARAM_KEY_BALANCE_NUM = "num"
            const val EXTRA_PARAM_KEY_IS_REALTIME = "isRealtime"
            const val EXTRA_PARAM_KEY_EVENT_TIME = "eventTime"
            const val EXTRA_PARAM_KEY_UPLOAD_TYPE = "uploadType"
            const val EXTRA_PARAM_KEY_BALANCE_LIST= "balanceList"

            const val RESULT_PARAM_KEY_QUERY_BALANCE_REALTIME_COMPLETENESS = "queryBalanceRCompletenessData"
            const val RESULT_PARAM_KEY_QUERY_BALANCE_COMPLETENESS = "queryBalanceCompletenessData"
            const val RESULT_PARAM_KEY_QUERY_BALANCE_HASH_COMPLETENESS= "queryBalanceHashCompletenessData"
        }
    }
}
