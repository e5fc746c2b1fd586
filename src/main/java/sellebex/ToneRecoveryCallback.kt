/*
 * Handles a successful default-tone reset: it logs the success, then calls
 * ObtaTixConstants.resetProduct with the string it was built with.
 */
package sellebex

import app.utils.Logger2
import com.oplus.melody.model.repository.earphone.SetCommandResult as EarphoneCommandResult
import com.oplus.melody.model.repository.obtatix.ObtaTixConstants

class ToneRecoveryCallback(private val productId: String) : (EarphoneCommandResult) -> Unit {
    override fun invoke(result: EarphoneCommandResult) {
        Logger2.info("ObtaTixRepository", "recoveryDefaultTone success")
        ObtaTixConstants.resetProduct(this.productId)
    }
}
