/*
 * Parses a guide config file and resolves each page's title, intro and guideHint through the
 * config's string table. Only then is the result published on guideConfigData, so observers
 * receive resolved text rather than string references.
 */
package wellevel

import app.utils2.ZipConfigUtils
import java.io.File

class ParseGuideConfigAction(private val viewModel: WelleVelViewModel) : Function1<File, Unit> {

    override operator fun invoke(file: File) {
        val parseConfig = ZipConfigUtils.parseConfig(file, GuideControlPagesConfig::class.java)
        val loadStrings = ZipConfigUtils.loadStrings(parseConfig)
        for (guidePageDO in parseConfig.controlPages) {
            guidePageDO.title = ZipConfigUtils.resolveStringRef(guidePageDO.title, loadStrings)
            guidePageDO.intro = ZipConfigUtils.resolveStringRef(guidePageDO.intro, loadStrings)
            guidePageDO.guideHint = ZipConfigUtils.resolveStringRef(guidePageDO.guideHint, loadStrings)
        }
        this.viewModel.guideConfigData.setValue(parseConfig)
    }
}
