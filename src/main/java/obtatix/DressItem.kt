/*
 * A mutable bean of one dress's display and state fields, each null, false or 0 until set; it
 * extends ObjectCopier.
 */
package obtatix

import app.config2.ObjectCopier
import com.oplus.melody.model.repository.obtatix.ObtaTixDTO

/**
 * One dress of the dress list (ObtaTixAdapter.toItem builds it from the server's dress data).
 */
open class DressItem : ObjectCopier() {
    var themeId: String? = null
    var title: String? = null
    var imgUrl: String? = null
    var dressData: ObtaTixDTO.ObtaTixData? = null
    var supportPop = false
    var supportTone = false
    var priority = 0
    /**
     * Null means no tags were set, which is distinct from an empty array.
     */
    var tags: Array<String>? = null
    /** Whether this dress is the one applied to the earphones, as a topic or as a tone. */
    var isCurrentTopic = false
    var isCurrentTone = false
}
