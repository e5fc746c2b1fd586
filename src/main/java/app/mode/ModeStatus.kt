package app.mode

/**
 * Status of one linked part, as the IoT battery widgets show it: flag is whether it is charging,
 * countA the picture resource of the part (0: none) and countB its battery level. A new instance
 * starts not charging with both counters at zero.
 */
class ModeStatus {
    var flag: Boolean = false
    var countA: Int = 0
    var countB: Int = 0
}
