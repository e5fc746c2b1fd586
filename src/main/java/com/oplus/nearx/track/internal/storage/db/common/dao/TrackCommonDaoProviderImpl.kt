/*
 * Forwards each common-config operation to a content provider through ContentResolver.call, taking
 * the authority, method names and key names from TrackCommonContract. AppConfig and AppIds travel
 * as JSON strings, and app ids come back as a long array. Every failure is caught and logged, so
 * queries yield null and saves return silently.
 */
package com.oplus.nearx.track.internal.storage.db.common.dao

import android.content.Context
import android.os.Bundle
import com.oplus.nearx.track.internal.ext.getLongArraySafely
import com.oplus.nearx.track.internal.ext.getStringSafely
import com.oplus.nearx.track.internal.storage.db.common.entity.AppConfig
import com.oplus.nearx.track.internal.storage.db.common.entity.AppIds
import com.oplus.nearx.track.internal.storage.db.interfaces.TrackCommonContract
import com.oplus.nearx.track.internal.utils.logger

class TrackCommonDaoProviderImpl(private val context: Context): TrackCommonDao {

    companion object {
        private const val TAG = "TrackCommonDaoRemoteProxy"
    }

    override fun queryAppConfig(appID: Long): AppConfig? {
        return try {
            // Sends the app id in the extras bundle and parses the returned appConfig string with
            // AppConfig.fromJson. A null reply bundle or a missing string yields null instead of
            // an AppConfig.
            context.contentResolver.call(
                TrackCommonContract.AUTHORITY_URI,
                TrackCommonContract.AppConfig.METHOD_QUERY,
                null,
                Bundle().also { it.putLong(TrackCommonContract.AppConfig.EXTRA_PARAM_KEY_APP_ID, appID) })?.let { it.getStringSafely(TrackCommonContract.AppConfig.RESULT_PARAM_KEY_APP_CONFIG)?.run { AppConfig.fromJson(this) } }
        } catch (e: Throwable) {
            // Any Throwable from the provider call or the parsing is caught here, logged at debug
            // level and turned into a null result.
            logger.d(TAG, "queryAppConfig: error=$e")
            null
        }
    }

    override fun queryAppIds(): Array<Long?>? {
        return try {
            context.contentResolver.call(
                TrackCommonContract.AUTHORITY_URI,
                TrackCommonContract.AppIds.METHOD_QUERY,
                null,
                null
            )?.let {
                // Boxes the returned long array element by element into an Array<Long?> of the
                // same size; for example [3, 7] becomes an array holding 3 and 7.
                it.getLongArraySafely(TrackCommonContract.AppIds.RESULT_PARAM_KEY_APP_IDS_ARRAY)?.let { longs -> Array<Long?>(longs.size) { index -> longs[index] } }
            }
        } catch (e: Throwable) {
            logger.d(TAG, "queryAppIds: error=$e")
            null
        }
    }

    override fun saveAppConfig(appConfig: AppConfig) {
        kotlin.runCatching {
            // The reply bundle is ignored, so callers get no sign of whether the save took effect.
            // runCatching also covers the toJson serialisation.
            context.contentResolver.call(
                TrackCommonContract.AUTHORITY_URI,
                TrackCommonContract.AppConfig.METHOD_SAVE,
                null,
                Bundle().also { it.putString(TrackCommonContract.AppConfig.EXTRA_PARAM_KEY_APP_CONFIG, AppConfig.toJson(appConfig).toString()) })
        }.onFailure {
            logger.d(TAG, "saveAppConfig: error=$it")
        }
    }

    override fun saveAppIds(appIds: AppIds) {
        kotlin.runCatching {
            context.contentResolver.call(
                TrackCommonContract.AUTHORITY_URI,
                TrackCommonContract.AppIds.METHOD_SAVE,
                null,
                Bundle().also { it.putString(TrackCommonContract.AppIds.EXTRA_PARAM_KEY_APP_IDS, AppIds.toJson(appIds).toString()) })
        }.onFailure {
            logger.d(TAG, "saveAppIds: error=$it")
        }
    }

    override fun saveCustomHead(appConfig: AppConfig) {
        kotlin.runCatching {
            // Uses the same JSON payload and extras key as saveAppConfig; only the method name
            // differs, which lets the provider tell the custom-header save apart.
            context.contentResolver.call(
                TrackCommonContract.AUTHORITY_URI,
                TrackCommonContract.AppConfig.METHOD_SAVE_CUSTOM_HEAD,
                null,
                Bundle().also { it.putString(TrackCommonContract.AppConfig.EXTRA_PARAM_KEY_APP_CONFIG, AppConfig.toJson(appConfig).toString()) })
        }.onFailure {
            logger.d(TAG, "saveCustomHead: error=$it")
        }
    }

}
