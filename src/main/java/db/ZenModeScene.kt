package db

import app.config2.ObjectCopier

/**
 * One zen mode sound scene that the server offers: its resource id, names, picture and the
 * addresses and MD5 of its audio. Stored per product and colour as a ZenModeResourceInfo row.
 */
data class ZenModeScene(
    var resId: String? = null,
    var randomId: String? = null,
    var nameCN: String? = null,
    var nameEN: String? = null,
    var imgUrl: String? = null,
    var audioUrl: String? = null,
    var audioBinUrl: String? = null,
    var md5: String? = null,
    var createTime: String? = null,
    var updateTime: String? = null,
) : ObjectCopier()
