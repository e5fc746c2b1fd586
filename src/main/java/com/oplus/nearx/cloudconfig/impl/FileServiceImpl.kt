/*
 * Keeps the latest known file for each config id and pushes changes to per-id observables. watch
 * attaches change listeners to file-type entity providers; each listener stores a new file in
 * fileMap and invokes the observable registered for that id. file reads only from fileMap, and
 * observeFile reuses one stored observable per id until it is disposed.
 */
package com.oplus.nearx.cloudconfig.impl

import com.oplus.nearx.cloudconfig.CloudConfigCtrl
import com.oplus.nearx.cloudconfig.api.EntityProvider
import com.oplus.nearx.cloudconfig.api.FileService
import com.oplus.nearx.cloudconfig.observable.Observable
import com.oplus.nearx.cloudconfig.observable.OnSubscribe
import j6.b_2
import java.io.File
import java.util.concurrent.ConcurrentHashMap

internal class FileServiceImpl(
    private val cloudconfig: CloudConfigCtrl,
    private val logger: b_2
) :
    FileService {
    /**
     * Written only by the watch listeners and read by file and listFiles.
     */
    private val fileMap = ConcurrentHashMap<String, File>()

    private val configObservableMap = ConcurrentHashMap<String, Observable<File>>()

    private fun print(any: Any?, tag: String = "FileService") {
        b_2.b(logger, tag, any.toString())
    }

    override fun file(configId: String): File? {
        // On a miss the controller is asked to preload the config and null is returned; a file
        // shows up here only after a watch listener records it.
        return fileMap[configId] ?: run {
            cloudconfig.preloadIfConfigUnExists(configId)
            print("config【$configId】 is uncached, check file online .. ")
            null
        }

    }

    override fun listFiles(): List<File> {
        return fileMap.values.toList()
    }

    override fun observeFile(configId: String): Observable<File> {
        val observable = configObservableMap[configId]

        return if (observable != null) {
            observable
        } else {
            // Register a file provider (type 2) for this config
            cloudconfig.newEntityProvider(configId, 2)
            // A new subscriber gets the cached file at once if there is one, and disposal removes
            // the map entry so the next observeFile call builds a fresh observable; if another
            // thread stored one first, putIfAbsent returns that one instead.
            Observable.create(OnSubscribe {
                file(configId)?.apply { it.invoke(this) }
            }, {
                configObservableMap.remove(configId)
            }).run { configObservableMap.putIfAbsent(configId, this) ?: this }
        }
    }

    internal fun watch(provider: EntityProvider<*>) {
        if (provider is EntityFileProvider) {
            provider.observeFileChanged { id, file ->
                val currFile = fileMap[id]
                // An equal file is ignored, so observers fire only on a real change.
                if (currFile != file) {
                    fileMap[id] = file
                    configObservableMap.filter { it.key == id }.forEach { it.value.invoke(file) }
                    print("on File configChanged: $id -> $file ..")
                }
            }
        }
        if (provider is EntityPluginFileProvider) {
            provider.observeFileChanged { id, file ->
                val currFile = fileMap[id]
                if (currFile != file) {
                    fileMap[id] = file
                    configObservableMap.filter { it.key == id }.forEach { it.value.invoke(file) }
                    print("on File configChanged: $id -> $file ..")
                }
            }
        }
    }

}
