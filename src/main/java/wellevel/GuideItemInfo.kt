package wellevel

import app.model.banner.AnimationStageConfig

/**
 * @Description: Guide Item Info
 */
data class GuideItemInfo(
    val animationDo: AnimationStageConfig,
    val animUri: String,
    val title: String,
    val content: String,
    val guideHint: String,
    var feedback: Int = -1
)
