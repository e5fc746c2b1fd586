package db

import app.config2.ObjectCopier
import com.oplus.melody.model.repository.obtatix.ObtaTixDTO

/**
 * One dress as the content server lists it among a series' dresses: its theme, its title in the
 * asked language, its list picture, kind (materialType: 0 pop-up, 1 tone, 2 both), priority, tags
 * and the preview animation and tone files with their SHA-256.
 */
data class DressInfo(
    var themeIdentifier: String?,
    var title: String?,
    var previewListImgUrl: String?,
    var materialType: Int,
    var priority: Int,
    var tags: List<ObtaTixDTO.Tag>?,
    var previewAnim: String?,
    var previewAnimSHA256: String?,
    var previewToneUrl: String?,
    var previewToneSHA256: String?,
) : ObjectCopier()
