/*
 * Asks the earphone repository to auto-connect an address and reports the outcome through an
 * optional callback, main-thread tasks and tasks on the IO pool. The SPP-over-GATT state is read
 * twice: once before the command and again when its future completes. The earlier value decides
 * whether the success path waits and queues a follow-up task. When needTryAgain is set, a failed
 * first command is retried exactly once, with its own result codes. Everything after onStart
 * happens in completion handlers, so connectSpp returns before any result exists.
 */
package app.renmezo.connect

import app.dispatch.TaskRunnable
import app.executor.ThreadPools
import app.task.TaskRunnable2
import app.utils.Logger2
import com.oplus.melody.component.discovery.DiscoveryActionRunnable
import com.oplus.melody.component.discovery.DiscoveryTaskRunnable
import com.oplus.melody.leaudio.model.LeAudioRepository
import com.oplus.melody.model.repository.earphone.EarphoneRepository
import com.oplus.melody.model.repository.earphone.SetCommandResult
import app.utils.LogUtils
import app.common2.StringUtils
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

object RenmeZoConnectSppManager {
    /**
     * onStart fires after the LE check passes and before the command is sent. This object calls
     * onConnectResult directly only on the LE-off path, with reason 0.
     */
    interface DirectConnectCallback {
        fun onStart(address: String)
        fun onConnectResult(address: String, reason: Int)
    }

    /**
     * type is only passed through to each EarphoneTask. needTryAgain allows one retry of the
     * auto-connect command. showToast gates the failure tip on both failure paths.
     */
    fun connectSpp(
        address: String,
        type: Int,
        needTryAgain: Boolean,
        showToast: Boolean,
        callback: DirectConnectCallback?
    ) {
        //LeAudio支持，直接连接Spp
        val isRenmeZoOpen = LeAudioRepository.getInstance().isRenmeZoOpen(address)
        val earphone = EarphoneRepository.getInstance().getEarphone(address)
        // Captured before the command so the handler can tell whether the link was already up. A
        // missing earphone gives null, which counts as not connected.
        val prevState = earphone?.sppOverGattConnectionState
        val TAG1 = "RenmeZoConnectSppManager"
        Logger2.verbose(
            TAG1,
            "m_spp_le.directConnectSpp start, isRenmeZoOpen: " + isRenmeZoOpen + ", prevState: " + prevState + ", addr: " + Logger2.maskAddress(
                address
            ) + ", callback: " + callback
        )
        val idx = type;
        // With LE Audio off no link over LE is needed: the callback gets result 0 (go on) and nothing is sent.
        if (!isRenmeZoOpen) {
            Logger2.warning(
                TAG1,
                StringUtils.buildWithAddress(
                    address, StringUtils.createBuilder(
                        "m_spp_le.directConnectSpp.callback4 le close, addr: "
                    )
                )
            )
            if (callback != null) {
                callback.onConnectResult(address, 0)
                return;
            } else {
                return;
            }
        }

        if (callback != null) {
            callback.onStart(address);
        }
        var future = EarphoneRepository.getInstance().setAutoConnect(address, true);
        // When the repository returns no future, the method ends after onStart and reports no
        // result.
        if (future != null) {
            // Runs when the command finishes. status is null when no result object arrives, so
            // only an explicit status of 0 with no error counts as command success.
            future.whenComplete(FunctionConsumer({ setCommandResult: SetCommandResult?, error: Throwable? ->
                val status = if (setCommandResult != null) setCommandResult.getSetCommandStatus() else null
                //第二次 使用最新的状态值
                val latestSppState = EarphoneRepository.getInstance().getEarphone(address)?.sppOverGattConnectionState
                Logger2.info(
                    TAG1,
                    StringUtils.createBuilder(
                        "m_spp_le.directConnectSpp.complete1, addr: "
                    ).append(
                        Logger2.maskAddress(
                            address
                        )
                    )
                        .append(", newState: ").append(latestSppState)
                        .append(", status: ").append(status).append(", error: ").append(error)
                        .toString()
                )

                // A cancelled command is only logged; no callback task and no EarphoneTask are
                // issued.
                if (error is CancellationException) {
                    Logger2.warning(
                        TAG1,
                        StringUtils.buildWithAddress(
                            address, StringUtils.createBuilder(
                                "m_spp_le.directConnectSpp cancel, addr: "
                            )
                        )
                    )
                } else {
                    // Already connected, or the auto-connect command succeeded
                    if (latestSppState == 2 || (error == null && status == 0)) {
                        // The fresh state is checked first, so a command that ended in error still
                        // takes this path when the link reports state 2.
                        Logger2.warning(
                            TAG1,
                            StringUtils.buildWithAddress(
                                address, StringUtils.createBuilder(
                                    "m_spp_le.directConnectSpp.callback1, addr: "
                                )
                            )
                        )
                        // Example: with prevState 1 and status 0, delaySec becomes 1, so the task
                        // is posted after 1000 ms and an EarphoneTask with code 1 (needTryAgain)
                        // or 3 follows. With prevState 2, the task is posted at once and no
                        // EarphoneTask is queued.
                        var delaySec: Long = 0
                        val isConnectedSpp = (prevState != null && prevState == 2)
                        if (!isConnectedSpp) {
                            delaySec = 1
                        }
                        // The posted task gets the callback, which may be null, the address and
                        // the code 12.
                        ThreadPools.MainAndSerialExecutors.mainHandler.postDelayed(
                            TaskRunnable(callback, address, 12),
                            TimeUnit.SECONDS.toMillis(delaySec)
                        )
                        // Skipped when the link was already up before the call, so only a fresh
                        // connection is handed to the IO task.
                        if (!isConnectedSpp) {
                            var connectResult = 3
                            if (needTryAgain) {
                                connectResult = 1
                            }
                            ThreadPools.IoExecutorHolder.executor.execute(
                                EarphoneTask(
                                    address,
                                    idx,
                                    connectResult
                                )
                            )
                        }

                    } else {
                        val tryAgain = needTryAgain
                        // The first attempt is reported as -1 when a retry follows and as -3 when
                        // it is final, before any retry starts.
                        val connectResult = if (tryAgain) -1 else -3
                        ThreadPools.IoExecutorHolder.executor.execute(
                            EarphoneTask(
                                address,
                                idx, connectResult
                            )
                        )
                        if (tryAgain) {
                            Logger2.warning(
                                TAG1,
                                StringUtils.buildWithAddress(
                                    address, StringUtils.createBuilder(
                                        "m_spp_le.directConnectSpp failed, try again, addr: "
                                    )
                                )
                            )
                            // This is the only retry: its handler never calls setAutoConnect
                            // again.
                            var future = EarphoneRepository.getInstance()
                                .setAutoConnect(address, true)
                            if (future != null) {
                                // Here any error, including a cancellation, or any status other
                                // than 0 counts as failure. The first handler, by contrast, skips
                                // cancellations.
                                future.whenComplete(FunctionConsumer({ setCommandResult2: SetCommandResult?, error: Throwable? ->
                                    val status2 = if (setCommandResult2 != null) setCommandResult2.getSetCommandStatus() else null
                                    val builder = StringBuilder()
                                        .append("m_spp_le.directConnectSpp.complete2, status: ")
                                        .append(status2).append(", addr: ")
                                    LogUtils.logWithAddress(address, builder, TAG1)
                                    // The tip shows only when showToast is set and the retry
                                    // failed.
                                    if (showToast && (status2 == null || status2 != 0 || error != null)) {
                                        Logger2.error(
                                            TAG1,
                                            StringUtils.buildWithAddress(
                                                address, StringUtils.createBuilder(
                                                    "m_spp_le.directConnectSpp, show toast, addr: "
                                                )
                                            )
                                        )
                                        ThreadPools.MainAndSerialExecutors.mainThreadExecutor.execute(DiscoveryActionRunnable.SPP_FAILED_TIPS)
                                    }
                                    Logger2.warning(
                                        TAG1,
                                        StringUtils.buildWithAddress(
                                            address, StringUtils.createBuilder(
                                                "m_spp_le.directConnectSpp.callback2, addr: "
                                            )
                                        )
                                    )
                                    // Posted 2 seconds later whatever the outcome, carrying
                                    // status2, which may be null.
                                    ThreadPools.MainAndSerialExecutors.mainHandler.postDelayed(
                                        TaskRunnable2(callback, address, status2, 2),
                                        TimeUnit.SECONDS.toMillis(2)
                                    )
                                    // Retry outcome codes are 2 for status 0 and -2 otherwise.
                                    // They sit where 1 and -1 would appear for a first attempt
                                    // with needTryAgain set.
                                    ThreadPools.IoExecutorHolder.executor.execute(
                                        EarphoneTask(
                                            address,
                                            idx,
                                            if (status2 != null && status2 == 0) 2 else -2
                                        )
                                    )
                                    Unit
                                }, 1))
                            }
                        } else {
                            // No retry is allowed here. The tip shows at once when showToast is
                            // set, and the result task runs on the main thread without delay,
                            // carrying the first status (possibly null) and 3.
                            if (showToast) {
                                ThreadPools.MainAndSerialExecutors.mainThreadExecutor.execute(DiscoveryTaskRunnable.SPP_FAILED_TIPS)
                            }
                            Logger2.warning(
                                TAG1,
                                StringUtils.buildWithAddress(
                                    address, StringUtils.createBuilder(
                                        "m_spp_le.directConnectSpp.callback3, addr: "
                                    )
                                )
                            )
                            ThreadPools.MainAndSerialExecutors.mainThreadExecutor.execute(
                                androidx.emoji2.text.e(
                                    callback,
                                    address, status, 3
                                )
                            )
                        }

                    }

                }

                Unit
            }, 0))
        }
    }
}
