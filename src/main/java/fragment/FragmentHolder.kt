/*
 * Shared slot for a TrackSender reporter; it stays null until some caller assigns it.
 */
package fragment

import androidx.fragment.app.TrackSender

object FragmentHolder {
    /**
     * Exposed as a plain static field, so Java code reads it without a getter.
     */
    @JvmField
    var reporter: TrackSender? = null
}
