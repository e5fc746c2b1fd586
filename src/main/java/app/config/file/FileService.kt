/*
 * Holds the current file per config id and the Subject that each id's subscribers listen on, both
 * concurrent maps updated by the file-changed handlers; log forwards any value's text to the
 * logger.
 */
package app.config.file

import java.io.File
import java.util.concurrent.ConcurrentHashMap
import app.cloudconfig2.CloudConfigInstance
import app.logger.Logger2
import app.rx.Subject

class FileService(cloudconfig: CloudConfigInstance, val logger: Logger2) {

    val configFiles = ConcurrentHashMap<String, File>()
    val observers = ConcurrentHashMap<String, Subject<File>>()

    fun log(o: Any?, tag: String? = "FileService") {
        logger.log(tag, o.toString())
    }
}
