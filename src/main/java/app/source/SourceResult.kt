/*
 * Fetch result wrapping a buffered source, an optional MIME type and an Int data-source code, with
 * equality, hashing and text form written by hand.
 */
package app.source

import app.common2.BundleFactory
import coil.fetch.FetchResult
import enums.EnumHashes
import okio.BufferedSource

data class SourceResult(
        val source: BufferedSource,
        val mimeType: String?,
        val dataSource: Int) : FetchResult() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SourceResult) return false

        if (source != other.source) return false
        if (mimeType != other.mimeType) return false
        return dataSource == other.dataSource
    }

    override fun hashCode(): Int {
        var result = source.hashCode()
        // A null mimeType contributes 0 to the 31-multiplier hash.
        result = 31 * result + (mimeType?.hashCode() ?: 0)
        result = 31 * result + EnumHashes.hashCodeOf(dataSource)
        return result
    }

    override fun toString(): String {
        // The data-source code is shown through BundleFactory rather than as a raw number.
        return "SourceResult(source=$source, mimeType=$mimeType, " +
                "dataSource=${BundleFactory.describeCacheSource(dataSource)})"
    }
}
