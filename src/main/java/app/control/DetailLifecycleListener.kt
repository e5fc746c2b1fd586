/*
 * Abstract base for controllers tied to a guide page. Subclasses react to integer lifecycle change
 * codes and to command statuses. bindViewModel connects the view model's command status LiveData
 * to onStatusChanged for as long as the owner lives.
 */
package app.control

import androidx.lifecycle.LifecycleOwner
import wellevel.CommandStatus
import wellevel.WelleVelViewModel

/**
 * Base of a controller that a guide page drives: told of the page's lifecycle changes and of the
 * status of each command sent to the earphones.
 */
abstract class DetailLifecycleListener {
    abstract fun onLifecycleChanged(i: Int)

    abstract fun onStatusChanged(commandStatus: CommandStatus)

    /** Hands each command status that the page's view model gets to onStatusChanged. */
    open fun bindViewModel(owner: LifecycleOwner, vm: WelleVelViewModel) {
        // Null statuses are dropped. The observer is bound to owner, so updates stop once owner is
        // destroyed.
        vm.commandStatusData.observe(owner) { if (it != null) onStatusChanged(it) }
    }
}
