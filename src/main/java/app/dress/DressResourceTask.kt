package app.dress

import app.model.banner.BannerModel
import java.io.File

/**
 * Base for tasks that turn a picked file into the resources of a custom dress.
 */
abstract class DressResourceTask(
    var productId: String,
    var colorId: String,
    var sourceFile: File,
    var mimeType: String,
    var iconName: String
) {
    /**
     * Both late-init fields below must be set before prepare runs, or access throws.
     */
    var timestamp: Long = 0
    lateinit var dressDir: File
    lateinit var config: BannerModel

    abstract fun prepare(): Boolean
    abstract fun parseConfig(): BannerModel
}
