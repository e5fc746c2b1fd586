/*
 * Picks one account backend per process, lazily on the first getInstance call, and exposes account
 * name, ssoid, login state and sign-in requests through one abstract API that both backends
 * implement.
 */
package app.account

import android.text.TextUtils
import app.lifecycle.LifecycleObserverBase
import app.process.ProcessUtils
import app.utils.AppContext

abstract class AccountRepository : LifecycleObserverBase() {

    abstract fun getAccountName(): String?
    abstract fun getSsoid(): String?
    abstract fun isLogin(): Boolean
    abstract fun requestSignIn()

    companion object {
        // Built once on first access; Kotlin's lazy uses synchronized mode by default, so
        // concurrent first callers still share one instance.
        private val instance: Lazy<AccountRepository> = lazy {
            val context = AppContext.context
            // The main process uses the SDK agent, any other process goes through the service.
            if (TextUtils.equals(context.packageName, ProcessUtils.getProcessName(context))) {
                SdkAccountRepository()
            } else {
                ServiceAccountRepository()
            }
        }

        @JvmStatic
        fun getInstance(): AccountRepository = instance.value
    }
}
