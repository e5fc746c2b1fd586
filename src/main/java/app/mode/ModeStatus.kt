package app.mode

/**
 * Mutable status holder; a new instance starts disabled with both counters at zero.
 */
class ModeStatus {
    var isEnable: Boolean = false
    var connectCount: Int = 0
    var a2dpConnectCount: Int = 0
}
