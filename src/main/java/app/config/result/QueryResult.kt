package app.config.result

/**
 * What a config query (QueryParams.asList) hands back: the observed result of the query, which the
 * query's observable delivers again each time the config changes.
 */
interface QueryResult<T> {

    /** First of a query's return types: marks that the values come wrapped in a [QueryResult]. */
    class ConfigResult
}
