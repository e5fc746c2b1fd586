package app.control

import wellevel.CommandStatus

/**
 * Base of a controller that a guide page drives: told of the page's lifecycle changes and of the
 * status of each command sent to the earphones.
 */
abstract class DetailLifecycleListener {
    abstract fun onLifecycleChanged(i: Int)

    abstract fun onStatusChanged(commandStatus: CommandStatus)
}
