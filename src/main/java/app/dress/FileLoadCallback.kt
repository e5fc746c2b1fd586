/*
 * Handles the result of loading a picked file for a custom dress. On a failure or a null file it
 * restores the picker. Otherwise it stores the file on the activity and sends it to image handling
 * or to general resource handling according to its MIME type.
 */
package app.dress

import android.view.View
import com.oplus.melody.ui.component.detail.dress.custom.CustomDressActivity
import java.io.File
import kotlin.jvm.internal.Lambda

class FileLoadCallback(private val activity: CustomDressActivity, private val mimeType: String) : Lambda<Unit>(2), Function2<File?, Throwable?, Unit> {
    override fun invoke(file: File?, throwable: Throwable?) {
        if (throwable != null || file == null) {
            // The pick failed: the picker comes back, as after a cancelled pick, for another try.
            activity.mResLoadingView.visibility = View.GONE
            activity.mPickResLayout.visibility = View.VISIBLE
            activity.mLimitLayout.visibility = View.VISIBLE
            return
        }
        // bgFile must be set first, because handleImageFile takes no file argument.
        activity.bgFile = file
        // Only still images go to handleImageFile. "image/png" goes there, while "image/gif" and
        // video types go to handleResourceFile.
        if (MimeUtils.getMimeMajorType(mimeType) == "image" && mimeType != "image/gif") {
            activity.handleImageFile()
        } else {
            activity.handleResourceFile(mimeType, file)
        }
    }
}
