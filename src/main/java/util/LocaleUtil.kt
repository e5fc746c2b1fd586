/*
 * locales[0] is the highest-priority locale of the context's configuration; a user who prefers
 * German in Austria gets "de-AT".
 */
package util

import android.content.Context

/**
 * The key under which per-language texts (dress titles, series names and summaries) are kept: the
 * language tag of the context's first locale, such as "en-US".
 */
object LocaleUtil {
    @JvmStatic
    fun localeKey(context: Context): String = context.resources.configuration.locales[0].toLanguageTag()
}
