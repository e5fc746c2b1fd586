/*
 * Records a levelled, tagged message with string key-value data for a Context.
 */
package app.logging2

import android.content.Context

internal interface EventRecorder {
    fun record(context: Context, level: Int, tag: String, message: String, data: Map<String, String>)
}
