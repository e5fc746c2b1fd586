/*
 * Mutable holder pairing a title and count with IndexInfo items.
 */
package app.settings

import db.schema.IndexInfo

internal class ConfigGroup {
    var count = 0
    var title: String? = null

    var items: Array<IndexInfo> = emptyArray()
}
