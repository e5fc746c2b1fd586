/*
 * Extends DressResourceTask in two steps. parseConfig reads the bundled video template JSON into a
 * BannerModel. prepare copies the picked file into the dress directory and extracts an icon frame.
 * prepare returns false when the template has no connected-state video, when the copy fails, or
 * when no frame can be read. A failed icon write still returns true.
 */
package app.dress

import android.media.MediaMetadataRetriever
import app.model.banner.BannerModel
import app.utils.AppContext
import app.utils.FileUtils
import app.utils.JsonUtils
import app.utils.Logger2
import com.ixlalor.twspods.R
import java.io.File

/**
 * Turns a picked video into a custom dress: the video becomes the connected state's background
 * video (bgVideoRes, which DressItemSupplier reads back) and its first frame the dress's icon.
 */
class VideoDressTask(productId: String, colorId: String, file: File, mimeType: String, iconName: String) : DressResourceTask(productId, colorId, file, mimeType, iconName) {

    override fun prepare(): Boolean {
        val bgVideoRes = config.getDiscoveryStates()?.connectedState?.bgVideoRes
        if (bgVideoRes == null) {
            Logger2.error("TemplateCreateVideo", "mBgVideoRes is null")
            return false
        }
        // This changes the template's own entry, so config afterwards names the file under its
        // copied name, extension included.
        bgVideoRes.path = bgVideoRes.path + MimeUtils.getExtensionForMimeType(mimeType)
        val bgVideoOfPath = File(dressDir, bgVideoRes.path)
        if (!FileUtils.copyFile(sourceFile, bgVideoOfPath)) {
            Logger2.error("TemplateCreateVideo", "copy mBgVideoRes error return")
            return false
        }
        // A template without an icon skips frame extraction and still succeeds.
        val iconName = config.getIcon() ?: return true
        val retriever = MediaMetadataRetriever()
        // A RuntimeException from setDataSource or from the frame read counts as no frame, and
        // release runs either way.
        val bitmap = try {
            retriever.setDataSource(bgVideoOfPath.absolutePath)
            retriever.frameAtTime
        } catch (e: RuntimeException) {
            null
        } finally {
            retriever.release()
        }
        if (bitmap == null) {
            Logger2.error("TemplateCreateVideo", "iconData is null")
            return false
        }
        // As for images, a failed icon write is only logged.
        if (!FileUtils.saveBitmap(File(dressDir, iconName), bitmap)) {
            Logger2.error("TemplateCreateVideo", "write icon fail")
        }
        return true
    }

    override fun parseConfig(): BannerModel {
        val conf = AppContext.context.resources.openRawResource(R.raw.melody_ui_custom_dress_video_config)
        // use closes the raw resource stream once its text is read.
        val json = conf.use { it.reader().readText() }
        return JsonUtils.fromJson(json, BannerModel::class.java)
    }
}
