/*
 * Holds optional media resource entries on top of ResourceRootConfig, one for each pairing of
 * format (m4a or mp4) and slot (closed, fixed, header), with V2 variants for two m4a slots.
 */
package app.melody2

import app.model.banner.ResourceRootConfig
import com.oplus.melody.model.zipdata.MelodyResourceDO

class MelodyResourceSet : ResourceRootConfig() {
    var m4aClosed: MelodyResourceDO? = null
    var m4aFixed: MelodyResourceDO? = null
    var m4aFixedV2: MelodyResourceDO? = null
    var m4aHeader: MelodyResourceDO? = null
    var m4aHeaderV2: MelodyResourceDO? = null
    var mp4Closed: MelodyResourceDO? = null
    var mp4Fixed: MelodyResourceDO? = null
    var mp4Header: MelodyResourceDO? = null
}
