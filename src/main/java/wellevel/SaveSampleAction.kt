/*
 * Publishes parsed sample resources, then starts a control resource download and returns its
 * result. A non-numeric resourceId makes toInt throw after the samples were already published.
 */
package wellevel

import download.DownloadRepository
import app.utils2.ZipConfigUtils
import java.io.File

class SaveSampleAction(private val viewModel: WelleVelViewModel, private val resourceKey: String?, private val resourceId: String) : Function1<File, Any?> {

    override operator fun invoke(file: File): Any? {
        viewModel.sampleResources.setValue(ZipConfigUtils.parseConfig(file, GuideSampleResources::class.java))
        return DownloadRepository.getInstance().downloadControlResource(resourceKey, resourceId.toInt())
    }
}
