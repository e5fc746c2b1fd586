/*
 * A dress item that also carries a background file path and type.
 */
package app.dress

import obtatix.DressItem

class DressBackground : DressItem() {
    // DressBackground extends DressItem
    var mBgPath: String? = null
    var mBgType: String? = null
}
