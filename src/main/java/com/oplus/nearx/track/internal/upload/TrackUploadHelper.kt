/*
 * Picks the server host for an upload from its data type. Business and technical data each map to
 * their own host, and any other data type gets an empty string.
 */
package com.oplus.nearx.track.internal.upload

import com.oplus.nearx.track.internal.common.DataType
import com.oplus.nearx.track.internal.remoteconfig.IRemoteConfig
import com.oplus.nearx.track.internal.remoteconfig.RemoteGlobalConfigManager

object TrackUploadHelper {
    /**
     * Backup domains come from the RemoteGlobalConfigManager singleton. By contrast, getUploadHost
     * reads from the config passed to it.
     */
    fun getBackupHost(dataType: Int): String {
        return when (dataType) {
            DataType.BIZ.value() -> {
                RemoteGlobalConfigManager.getBizBackupDomain()
            }
            DataType.TECH.value() -> {
                RemoteGlobalConfigManager.getTechBackUpDomain()
            }
            else -> {
                ""
            }
        }
    }


    /**
     * A dataType that matches neither BIZ nor TECH returns an empty string instead of throwing.
     */
    fun getUploadHost(dataType: Int, remoteConfigManager: IRemoteConfig): String {
        return when (dataType) {
            DataType.BIZ.value() -> {
                remoteConfigManager.getBziUploadHost()
            }
            DataType.TECH.value() -> {
                remoteConfigManager.getTechUploadHost()
            }
            else -> {
                ""
            }
        }
    }

}
