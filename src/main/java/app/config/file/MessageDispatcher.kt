package app.config.file

import app.config.QueryParams

/**
 * The entity provider of a config of type 2 (see StateListener): answers a query with the config's
 * entities, which BaseObservable hands to its result adapter.
 */
interface MessageDispatcher {
    fun query(queryParams: QueryParams): List<Any?>
}
