/*
 * Abstract named task with an enabled flag, parent callback, last-run time and delay.
 */
package task

abstract class TimedTask(val name: String, val enabled: Boolean) {
    var parent: BackgroundUpdateCallback? = null
    var lastExecutionTime: Long = -1

    abstract fun getDelay(): Long

    override fun toString(): String {
        return this.name
    }
}
