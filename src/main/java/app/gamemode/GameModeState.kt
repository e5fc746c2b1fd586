/*
 * Reduces an earphone record to its address plus two flags, read once at construction and exposed
 * through getters.
 */
package app.gamemode

import app.config2.ObjectCopier
import com.oplus.melody.model.repository.earphone.EarphoneDTO

class GameModeState(earphone: EarphoneDTO) : ObjectCopier() {
    private var address: String
    private var enable: Boolean
    private var connected: Boolean

    init {
        address = earphone.macAddress
        // Only status 1 means enabled, and only connection state 2 means connected.
        enable = earphone.gameModeMainStatus == 1
        connected = earphone.connectionState == 2
    }

    fun gameModeMainEnabled(): Boolean{
        return enable
    }

    fun isConnected(): Boolean{
        return connected
    }
}
