/*
 * A mutable record of one dress with one field per value of the server's listing. Any field
 * missing from the answer keeps its default: null for text and lists, 0 for numbers, false for
 * activity.
 */
package db

import app.config2.ObjectCopier
import com.oplus.melody.model.repository.obtatix.ObtaTixDTO

/**
 * One dress as the content server lists it, among a product's dresses (ObtaTixInfoUpdater) or a
 * series' dresses (DressBySeriesLoader, which names it DressInfo): its theme and server ids, its
 * title and summary in the asked language, its pictures, kind (materialType: 0 pop-up, 1 tone, 2
 * both), priority, tags, publish state (4 taken down), and the files of its pop-up animation (also
 * dark), card, preview animation, tone and tone preview with their SHA-256, sizes and upload times.
 */
class DressItem : ObjectCopier() {
    var id: String? = null
    var themeIdentifier: String? = null
    var title: String? = null
    var summary: String? = null
    var previewListImgUrl: String? = null
    var previewDetailImgUrl: String? = null
    /**
     * The default 0 is the pop-up kind, so a listing without this field is read as a pop-up dress.
     */
    var materialType: Int = 0
    var priority: Int = 0
    /**
     * The default 0 is not 4, so a missing state is never taken for taken down.
     */
    var publishStatus: Int = 0
    var tags: List<ObtaTixDTO.Tag>? = null
    var animType: Int = 0
    var animUrl: String? = null
    var animSHA256: String? = null
    var animSize: Int = 0
    var animUploadTime: String? = null
    var darkAnimUrl: String? = null
    var darkAnimSHA256: String? = null
    var darkAnimSize: Int = 0
    var darkAnimUploadTime: String? = null
    var previewAnim: String? = null
    var previewAnimSHA256: String? = null
    var previewAnimSize: Int = 0
    var darkPreviewAnim: String? = null
    var darkPreviewAnimSHA256: String? = null
    var darkPreviewAnimSize: Int = 0
    var toneUrl: String? = null
    var toneSHA256: String? = null
    var toneSize: Int = 0
    var toneUploadTime: String? = null
    var previewToneUrl: String? = null
    var previewToneSHA256: String? = null
    var previewToneSize: Int = 0
    var cardZipUrl: String? = null
    var cardZipSHA256: String? = null
    var downloadCount: Int = 0
    var activity: Boolean = false
}

/** The dress under the name that the series' dresses query gives it. */
typealias DressInfo = DressItem
