package app.cloudconfig

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Looks up the state of a config by its id.
 *
 */
class ConfigIdLookup(
    val controller: ConfigDataSource,
    interestedConfigs: CopyOnWriteArrayList<String>,
) : (String) -> Any? {
    override fun invoke(configId: String): Any? {

        // The result is whatever state the listener holds for the id; interestedConfigs is not
        // consulted.
        return controller.stateListener.taskState(configId)
    }
}
