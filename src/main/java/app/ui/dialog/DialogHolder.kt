package app.ui.dialog

object DialogHolder {
    @JvmField
    var dialog: androidx.appcompat.app.e? = null
}
