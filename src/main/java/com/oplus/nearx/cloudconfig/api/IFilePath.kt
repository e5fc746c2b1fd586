/*
 * Maps a config code, a type, an optional uid level and a version to a file path.
 */
package com.oplus.nearx.cloudconfig.api

internal interface IFilePath {

    fun filePath(
        configCode: String,
        type: Int,
        uidLevel: Int = 0,
        configVersion: String = ""
    ): String
}
