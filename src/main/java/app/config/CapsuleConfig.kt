/*
 * Keeps one eagerly created instance in the companion, with a volatile flag, so a config write on
 * any thread is seen by readers on every other thread.
 */
package app.config

/**
 * The cloud config's switch of the connected-device capsule. Until a config turns it off, the
 * capsule is shown.
 */
class CapsuleConfig private constructor() {

    @Volatile
    var isDisabled: Boolean = false

    companion object {
        private val INSTANCE = CapsuleConfig()

        @JvmStatic
        fun getInstance(): CapsuleConfig = INSTANCE
    }
}
