/*
 * Converts a query input into an output type, with Out declared covariant.
 */
package com.oplus.nearx.cloudconfig.api

interface QueryConverter<In, out Out> {
    fun convertQuery(input: In): Out
}
