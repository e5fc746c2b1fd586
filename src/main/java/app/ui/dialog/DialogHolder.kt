/*
 * Process-wide slot for one AlertDialog, or null when empty.
 */
package app.ui.dialog

object DialogHolder {
    @JvmField
    var dialog: androidx.appcompat.app.AlertDialog? = null
}
