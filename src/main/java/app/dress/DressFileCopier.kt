/*
 * Wraps copyDressFileAsync as a one-argument function: the type and name given at construction
 * stay fixed, so each call only supplies the file.
 */
package app.dress

import java.io.File
import java.util.concurrent.CompletableFuture
import kotlin.jvm.internal.Lambda

class DressFileCopier(private val owner: DressViewModel, private val type: String, private val name: String) : Lambda<CompletableFuture<Boolean>>(1), Function1<File, CompletableFuture<Boolean>> {
    override fun invoke(file: File): CompletableFuture<Boolean> {
        return owner.copyDressFileAsync(file, type, name)
    }
}
