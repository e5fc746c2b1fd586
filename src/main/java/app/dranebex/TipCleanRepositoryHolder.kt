/*
 * Defines the tip-cleaning repository contract and hands out one shared instance chosen per
 * process. The process whose name equals the package name gets the server implementation, and any
 * other process gets the client implementation.
 */
package app.dranebex

import android.text.TextUtils
import app.lifecycle.LifecycleObserverBase
import app.process.ProcessUtils
import app.utils.AppContext
import androidx.lifecycle.LiveData
import com.oplus.melody.model.db.DeviceDbUtil
import com.oplus.melody.model.repository.headsettip.HeadsetTipCleanDTO
import com.oplus.melody.model.repository.headsettip.HeadsetTipRepositoryClientImpl
import java.util.ArrayList

abstract class TipCleanRepositoryHolder : LifecycleObserverBase() {
    abstract fun completeTipClean(address: String)

    abstract fun observeTipCleanData(): LiveData<ArrayList<HeadsetTipCleanDTO>>

    companion object {
        // 主进程使用服务端实现，其他进程使用客户端实现
        private val INSTANCE: TipCleanRepositoryHolder by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            // The SYNCHRONIZED lazy runs this check only once, so concurrent first callers all
            // receive the same object.
            val context = AppContext.context
            if (TextUtils.equals(context.packageName, ProcessUtils.getProcessName(context))) {
                TipRepositoryServerImpl()
            } else {
                HeadsetTipRepositoryClientImpl()
            }
        }

        val instance: TipCleanRepositoryHolder
            get() = INSTANCE
    }
}
