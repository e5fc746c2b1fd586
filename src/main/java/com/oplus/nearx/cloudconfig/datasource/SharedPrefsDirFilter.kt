/*
 * A FileFilter that accepts only directories named exactly shared_prefs.
 */
package com.oplus.nearx.cloudconfig.datasource

import java.io.File
import java.io.FileFilter

internal object SharedPrefsDirFilter : FileFilter {
    override fun accept(file: File): Boolean {
        return file.isDirectory && file.name == "shared_prefs"
    }
}
