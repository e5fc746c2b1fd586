/*
 * Forwards each account call by method name to an agent object loaded through FragmentLoader. It
 * also answers message 21001, the code ServiceAccountRepository sends, by requesting sign-in and
 * replying with no payload.
 */
package app.account

import android.os.Message
import app.executor.FragmentLoader
import app.executor.MessengerServerHelper
import app.utils.Logger2

class SdkAccountRepository : AccountRepository() {

    private var agent = FragmentLoader.load("com.oplus.melody.account.AccountSdkAgent")

    /**
     * If getInstance yields null, the target is left unset and init is skipped, but later calls
     * still go through agent.invoke.
     */
    init {
        val agentObject = agent.invoke("getInstance")
        Logger2.info("AccountRepository", "agentObject = $agentObject")
        if (agentObject != null) {
            agent.target = agentObject
            agent.invoke("init")
        }
    }

    override fun getAccountName(): String? {
        // A null result returns null; a non-String result would throw on the cast.
        return (agent.invoke("getAccountName") ?: return null) as String?
    }

    override fun getSsoid(): String? {
        return (agent.invoke("getSsoid") ?: return null) as String?
    }

    override fun isLogin(): Boolean {
        // A null result maps to false, and a non-null one is logged before the Boolean cast.
        return (agent.invoke("isLogin")?.apply {
            Logger2.info("AccountRepository", "isLogin it = $this")
        } as Boolean?) ?: false
    }

    override fun requestSignIn() {
        agent.invoke("requestSignInAccount")
    }

    override fun handleMessage(msg: Message): Boolean {
        // Only 21001 is handled; returning false marks any other message as not handled here.
        if (msg.what != 21001) {
            return false
        }
        agent.invoke("requestSignInAccount")
        MessengerServerHelper.reply(msg, null)
        return true
    }
}
