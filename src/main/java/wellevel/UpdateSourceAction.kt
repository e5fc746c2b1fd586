/*
 * Parses a device resource config from a file, logs it together with the source and color ids, and
 * publishes it on earDetectData.
 */
package wellevel

import app.utils.Logger2
import app.common2.StringUtils
import app.model.banner.DeviceResourceConfig
import app.utils2.ZipConfigUtils
import java.io.File

class UpdateSourceAction(private val viewModel: EarDetectViewModel, private val sourceId: String, private val colorId: Int) : Function1<File, Unit> {

    override operator fun invoke(file: File) {
        val source = ZipConfigUtils.parseConfig(file, DeviceResourceConfig::class.java)
        Logger2.d(viewModel.tag, StringUtils.newBuilder("requestControlSource.updateValue ").append(sourceId).append(" colorId=").append(colorId).append(", source:").append(source).toString())
        viewModel.earDetectData.setValue(source)
    }
}
