/*
 * Theme series record; id, identifier, name and summary may be null, while priority, counts,
 * banner URL, timestamps and bottom color may not.
 */
package db

import app.config2.ObjectCopier

data class ThemeSeries(
    var id: Int?,
    var identifyId: String?,
    var seriesName: String?,
    var summary: String?,
    var priority: Int,
    var themeCount: Int,
    var bannerImgUrl: String,
    var createTime: String,
    var updateTime: String,
    var bottomColor: String,
) : ObjectCopier()
