/*
 * Parses a device resource config from a file and publishes ear image paths on earResources. The
 * flag chooses between two modes. In detail mode only the detail image path is set. Otherwise the
 * left and right image paths are set and the single path stays null. A resource that cannot be
 * resolved yields a null path rather than an error.
 */
package wellevel

import app.logger.Logger2
import app.model.banner.DeviceResourceConfig
import app.utils.AppContext
import app.utils2.ZipConfigUtils
import java.io.File

class SaveEarImagesAction(private val detailImage: Boolean, private val viewModel: WelleVelViewModel) : Function1<File, Unit> {

    override operator fun invoke(file: File) {
        val parseConfig = ZipConfigUtils.parseConfig(file, DeviceResourceConfig::class.java)
        if (this.detailImage) {
            val file2 = Logger2.getResourceFile(AppContext.context, parseConfig.detailImageRes, parseConfig.getRootPath())
            val absolutePath =  file2?.absolutePath
            viewModel.earResources.setValue(EarResourceInfo(null, null, absolutePath))
            return
        }
        val file3 = Logger2.getResourceFile(AppContext.context, parseConfig.leftImageRes, parseConfig.getRootPath())
        val absolutePath2 =  file3?.absolutePath
        val file4 = Logger2.getResourceFile(AppContext.context, parseConfig.rightImageRes, parseConfig.getRootPath())
        val absolutePath3 =  file4?.absolutePath
        viewModel.earResources.setValue(EarResourceInfo(absolutePath2, absolutePath3, null))
    }
}
