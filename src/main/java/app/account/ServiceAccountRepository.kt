package app.account

import app.executor.MessengerClientHelper
import app.utils.AppContext
import com.oplus.melody.alive.component.health.module.HealthDispatchFunction
import com.oplus.melody.alive.component.health.module.HealthValueMapper
import app.common2.LogHelper
import mapping.ResultMappers

class ServiceAccountRepository : AccountRepository() {

    /**
     * Each query is a numbered request to the main process; a null result from the mapper passes
     * straight through as null.
     */
    override fun getAccountName(): String? {
        return MessengerClientHelper
            .queryValue(AppContext.context, 21004, null, HealthDispatchFunction.ACCOUNT_NAME_MAPPER)
    }

    override fun getSsoid(): String? {
        return MessengerClientHelper
            .queryValue(AppContext.context, 21003, null, ResultMappers.SSOID_MAPPER)
    }

    override fun isLogin(): Boolean {
        // A missing reply counts as logged out rather than failing the caller.
        val value = MessengerClientHelper
            .queryValue(AppContext.context, 21002, null, HealthValueMapper.LOGIN_STATE_MAPPER) ?: false
        LogHelper.logFlag("isLogin = ", value, "AccountRepository")
        return value
    }

    override fun requestSignIn() {
        // 21001 is the sign-in request that SdkAccountRepository.handleMessage answers in the main
        // process.
        MessengerClientHelper.send(21001, null)
    }
}
