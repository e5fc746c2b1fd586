package com.oplus.nearx.cloudconfig.api

import com.oplus.nearx.cloudconfig.observable.Observable
import java.io.File

/**
 * FileService
 */
interface FileService {

    /**
     * observe a config file
     *
     * @param configCode the key of config
     * @return Observable
     */
    fun observeFile(configCode: String): Observable<File>

    /**
     * Returns the file by given keyword,
     * including config files and other temp files not limited to config files
     *
     */
    fun file(suffix: String): File

    /**
     * List all files on disk.
     *
     * @return the list of files
     */
    fun listFiles(): List<File>
}
