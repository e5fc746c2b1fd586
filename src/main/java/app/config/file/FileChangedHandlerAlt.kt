/*
 * Stores a new file for a config id and, only when it differs by equals from the stored one, emits
 * it to the Subject registered under that id and logs the change; a repeated file does nothing.
 */
package app.config.file

import java.io.File

class FileChangedHandlerAlt(val service: FileService) : (String, File) -> Unit {

    override fun invoke(configId: String, file: File) {

        val oldFile = service.configFiles[configId]
        if (oldFile != file) {
            service.configFiles[configId] = file
            service.observers.filter { it.key == configId }.forEach {
                it.value.emit(file)
            }

            service.log("on File configChanged: $configId -> $file ..")
        }
    }
}
