/*
 * Maps MIME types to their major type and to file extensions for dress resources.
 */
package app.dress

import java.util.Locale

object MimeUtils {
    @JvmField
    val EXTENSIONS_BY_MIME: Map<String, String> = mapOf(
        Pair("image/png", ".png"),
        Pair("image/jpeg", ".jpg"),
        Pair("image/x-ms-bmp", ".bmp"),
        Pair("image/gif", ".gif"),
        Pair("video/mp4", ".mp4"),
        Pair("video/avi", ".avi")
    )

    @JvmStatic
    fun getMimeMajorType(mimeType: String): String {
        // The part before the first slash is lowercased, so "VIDEO/mp4" gives "video". A type with
        // no slash is returned whole, lowercased.
        val parts = mimeType.split("/")
        return parts[0].lowercase(Locale.ROOT)
    }

    @JvmStatic
    fun getExtensionForMimeType(mimeType: String): String {
        // The lookup is exact and case-sensitive, so "image/webp" or "IMAGE/PNG" gives ".temp".
        val extension = EXTENSIONS_BY_MIME[mimeType]
        return extension ?: ".temp"
    }
}
