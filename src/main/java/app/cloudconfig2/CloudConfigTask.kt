/*
 * A Runnable that logs and then calls init() on the instance, on whichever thread runs it.
 */
package app.cloudconfig2

import app.dress.DressFiles

class CloudConfigTask(private val controller: CloudConfigInstance) : Runnable {
    override fun run() {
        DressFiles.logger?.debug("CloudConfigCtrl", " running Main Thread", null)
        controller.init()
    }
}
