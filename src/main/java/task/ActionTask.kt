package task

// Only the second name and flag are handed to the base task
class ActionTask(
    private val action: () -> Unit,
    callerName: String,
    callerEnabled: Boolean,
    name: String,
    enabled: Boolean,
) : TimedTask(name, enabled) {

    /**
     * Each call runs the action, then returns -1 as the delay.
     */
    override fun getDelay(): Long {
        this.action.invoke()
        return -1
    }
}
