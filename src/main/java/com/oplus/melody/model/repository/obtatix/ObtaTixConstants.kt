package com.oplus.melody.model.repository.obtatix

/**
 * The main process's side of the personal dresses (its logs say "ObtaTixRepository"): the stored
 * dresses and series that answer ObtaTixSource's messages. The merged-lambda dispatchers read it
 * only to load the class before a lambda of it runs; the members that the dress loaders
 * (DressBySeriesLoader, ObtaTixSeriesFetcher, sellebex) call are not written yet.
 */
object ObtaTixConstants {
    /** This object, under the name that the Java dispatchers read. */
    @JvmField
    val instance: ObtaTixConstants = this
}
