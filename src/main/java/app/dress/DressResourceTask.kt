package app.dress

import app.model.banner.BannerModel
import java.io.File

/**
 * Base for tasks that turn a picked file into the resources of a custom dress.
 */
abstract class DressResourceTask(
    @JvmField var productId: String,
    @JvmField var colorId: String,
    @JvmField var sourceFile: File,
    @JvmField var mimeType: String,
    @JvmField var iconName: String
) {
    /**
     * Both late-init fields below must be set before prepare runs, or access throws.
     */
    @JvmField
    var timestamp: Long = 0
    lateinit var dressDir: File
    lateinit var config: BannerModel

    abstract fun prepare(): Boolean
    abstract fun parseConfig(): BannerModel
}
