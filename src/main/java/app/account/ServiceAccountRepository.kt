/*
 * Answers account queries by sending a message code to the account service through
 * MessengerClientHelper, one code per query: 21004 for the name, 21003 for the ssoid and 21002 for
 * login state. A sign-in request is sent as 21001. Each String reply is turned into a value by a
 * mapper from the health module.
 */
package app.account

import app.executor.MessengerClientHelper
import app.utils.AppContext
import com.oplus.melody.alive.component.health.module.HealthDispatchFunction
import com.oplus.melody.alive.component.health.module.HealthValueMapper
import app.common2.LogHelper
import java.util.function.Function

@Suppress("UNCHECKED_CAST")
class ServiceAccountRepository : AccountRepository() {
    companion object {
        /** Read by the shared parsers before they parse an answer of this repository. */
        const val INIT_TOKEN: Int = 0

        /** The account type the shared parsers read before they hand on an account name. */
        const val type: Int = 0
    }

    override fun getAccountName(): String? {
        return MessengerClientHelper
            .queryValue(AppContext.context, 21004, null, HealthDispatchFunction.ACCOUNT_NAME_MAPPER as Function<String, String?>)
    }

    /**
     * Reuses the account name mapper, so ssoid replies are parsed the same way as names.
     */
    override fun getSsoid(): String? {
        return MessengerClientHelper
            .queryValue(AppContext.context, 21003, null, HealthDispatchFunction.ACCOUNT_NAME_MAPPER as Function<String, String?>)
    }

    /**
     * A null query result becomes false, so a failed or empty answer reads as logged out.
     */
    override fun isLogin(): Boolean {
        val value = MessengerClientHelper
            .queryValue(AppContext.context, 21002, null, HealthValueMapper.LOGIN_STATE_MAPPER as Function<String, Boolean>) ?: false
        LogHelper.logFlag("isLogin = ", value, "AccountRepository")
        return value
    }

    override fun requestSignIn() {
        // Nothing is awaited or returned; on the SDK side, code 21001 is handled in
        // SdkAccountRepository.handleMessage.
        MessengerClientHelper.send(21001, null)
    }
}
