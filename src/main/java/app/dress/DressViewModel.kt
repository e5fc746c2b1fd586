/*
 * Holds the custom dress state shared with the activity: product, colour, source and background
 * paths, dress id and background type, all starting empty. It also starts the asynchronous
 * creation of a dress from a picked file and supplies the cache directory used for dress files.
 */
package app.dress

import androidx.lifecycle.ViewModel
import app.utils.AppContext
import com.oplus.melody.model.repository.earphone.DataMapperFunction
import java.io.File
import java.util.concurrent.CompletableFuture

class DressViewModel : ViewModel() {
    @JvmField
    var productId: String = ""
    @JvmField
    var colorId: String = ""
    @JvmField
    var sourcePath: String = ""
    @JvmField
    var bgPath: String = ""
    @JvmField
    var dressId: String = ""
    @JvmField
    var bgType: String = ""

    fun copyDressFileAsync(file: File, mimeType: String, packageName: String): CompletableFuture<Boolean> {
        // supplyAsync with no executor runs DressCreateSupplier on the common fork-join pool. Any
        // exception is passed to LOG_DRESS_ERROR, and its result becomes the future's value.
        val future = CompletableFuture.supplyAsync(DressCreateSupplier(mimeType, this, file, packageName))
            .exceptionally { error -> DataMapperFunction.LOG_DRESS_ERROR.apply(error) }
        @Suppress("UNCHECKED_CAST")
        return future as CompletableFuture<Boolean>
    }

    fun getDressCacheDir(): File {
        val cacheDir = AppContext.context.cacheDir
        val customDressDir = File(cacheDir, "custom_dress")
        // The result of mkdirs is ignored, so callers get the File even if creating the directory
        // failed.
        if (!customDressDir.exists() || !customDressDir.isDirectory) {
            customDressDir.mkdirs()
        }
        return customDressDir
    }
}
