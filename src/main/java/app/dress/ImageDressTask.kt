/*
 * Builds an image-based custom dress from a picked file, driven by a JSON config read from a raw
 * resource. prepare expects config and dressDir to be set beforehand. It names the background file
 * from the config path plus an extension for the MIME type, copies the source there, and writes a
 * thumbnail when the config names an icon.
 */
package app.dress

import app.model.banner.BannerModel
import app.util.image.BitmapUtils
import app.utils.AppContext
import app.utils.FileUtils
import app.utils.JsonUtils
import app.utils.Logger2
import com.ixlalor.twspods.R
import java.io.File

class ImageDressTask(productId: String, colorId: String, file: File, mimeType: String, iconName: String) : DressResourceTask(productId, colorId, file, mimeType, iconName) {

    override fun prepare(): Boolean {
        val discoveryStates = config.getDiscoveryStates()
        val connectedState = discoveryStates?.connectedState
        val bgImageRes = connectedState?.bgImageRes

        // Without a background image entry in the connected discovery state, nothing is copied and
        // preparation fails.
        if (bgImageRes == null) {
            Logger2.error("TemplateCreateImage", "mBgImageRes is null")
            return false
        }

        val path = bgImageRes.path
        val extension = MimeUtils.getExtensionForMimeType(mimeType)
        // This rewrites the path stored in config itself. For example, a path "bg" with
        // "image/jpeg" becomes "bg.jpg", and an unknown type gives "bg.temp".
        bgImageRes.path = path + extension

        Logger2.debug("TemplateCreateImage", "mBgImageRes.path:" + bgImageRes.path)
        val bgImageOfPath = File(dressDir, bgImageRes.path)

        if (!FileUtils.copyFile(sourceFile, bgImageOfPath)) {
            Logger2.error("TemplateCreateImage", "copy mBgImageRes error return")
            return false
        }

        // The thumbnail file name comes from the config's icon, not from the constructor's
        // iconName. A null icon skips the thumbnail and still succeeds.
        val iconName = config.getIcon()
        if (iconName != null) {
            val resources = AppContext.context.resources
            val thumbnailWidth = resources.getDimensionPixelOffset(R.dimen.melody_ui_custom_dress_res_width)
            val thumbnailHeight = resources.getDimensionPixelOffset(R.dimen.melody_ui_custom_dress_res_height)

            // The pixel budget is half the width times half the height, using integer division.
            // For example, 201 by 100 gives 100 × 50 = 5000.
            val bitmap = BitmapUtils.decodeSampledBitmap(
                bgImageOfPath.absolutePath,
                (thumbnailWidth / 2 * (thumbnailHeight / 2)).toLong()
            )
            val resThumbnail = File(dressDir, iconName)

            if (bitmap == null) {
                Logger2.error("TemplateCreateImage", "iconData is null")
                return false
            }

            // A failed thumbnail write is only logged, and prepare still returns true.
            if (!FileUtils.saveBitmap(resThumbnail, bitmap)) {
                Logger2.error("TemplateCreateImage", "write icon fail")
            }
        }
        return true
    }

    override fun parseConfig(): BannerModel {
        val context = AppContext.context
        val conf = context.resources.openRawResource(R.raw.melody_ui_custom_dress_image_config)
        // use closes the raw resource stream after the whole JSON text has been read.
        val json = conf.use { it.reader().readText() }
        return JsonUtils.fromJson(json, BannerModel::class.java)
    }
}
