package app.dress

import com.oplus.melody.ui.component.detail.dress.custom.CustomDressActivity
import java.io.File
import kotlin.jvm.internal.Lambda

/**
 * A GIF is treated as a resource file, not a still image, so it keeps its animation.
 */
class FileLoadCallback(private val activity: CustomDressActivity, private val mimeType: String) : Lambda<Unit>(2), Function2<File?, Throwable?, Unit> {
    override fun invoke(file: File?, throwable: Throwable?) {
        activity.bgFile = file
        if (MimeUtils.getMimeMajorType(mimeType) == "image" && mimeType != "image/gif") {
            activity.handleImageFile()
        } else {
            // The non-null assertion throws if the load completed without a file.
            activity.handleResourceFile(mimeType, file!!)
        }
    }
}
