/*
 * Reports a tagged message together with string flags for a Context.
 */
package app.logging2

import android.content.Context

internal interface Reporter {
    fun report(context: Context, tag: String, message: String, flags: Map<String, String>)
}
