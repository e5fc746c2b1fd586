/*
 * Turns upgrade-status updates into changes on the fragment's upgrade screen. Each non-null status
 * for the fragment's own device is dispatched on its state code. Start moves the fragment to state
 * 3 and keeps the screen on. Progress loops the animation and updates the progress bar. Finish
 * shows success (state 5) or hands the error code to UpgradeErrorAction. Background-type upgrades
 * skip the progress and finish UI, but every finish event still queues SppDisconnectTask on the IO
 * executor.
 */
package app.firmware.upgrade

import android.animation.ValueAnimator
import android.text.TextUtils
import android.view.View
import app.bluetooth.SppDisconnectTask
import app.executor.ThreadPools
import app.utils.Logger2
import com.garberex.appcompat.progressbar.COUILoadProgress
import com.ixlalor.twspods.R
import app.firmware.UpgradeStatus

class FirmwareUpgradeStateHandler(
    private val receiver: FirmwareUpgradeFragment
) : (UpgradeStatus?) -> Unit {

    override fun invoke(status: UpgradeStatus?) {
        Logger2.info("FirmwareUpgradeFragment", "onFirmwareUpgradeStateChanged $status")

        // Null updates and updates for other addresses are dropped; TextUtils.equals treats two
        // null addresses as equal.
        if (status == null) {
            return
        }
        if (!TextUtils.equals(status.mAddress, receiver.mDeviceAddress)) {
            return
        }

        when (status.mUpgradeState) {

            // upgrade started
            1048582 -> {
                val viewModel = receiver.mViewModel
                // With no view model the start is not shown; mDeviceAddress must be non-null here
                // or the !! throws.
                val shouldStart = if (viewModel == null) false else !viewModel.isBackgroundUpgrading(receiver.mDeviceAddress!!)

                if (shouldStart) {
                    Logger2.info("FirmwareUpgradeFragment", "onFirmwareUpgradeStateChanged upgrade start")
                    receiver.setCurrentState(3)
                    receiver.addKeepScreenOnFlag()
                }
            }

            // upgrade progress changed
            1048583 -> {
                val viewModel = receiver.mViewModel
                var isBackgroundType = false
                // Type 1 counts as a background upgrade, and this screen then ignores its progress
                // events.
                if (viewModel != null && viewModel.getUpgradeType(receiver.mDeviceAddress!!) == 1) {
                    isBackgroundType = true
                }

                if (!isBackgroundType) {
                    val upgradeStatus = receiver.mViewModel?.getUpgradeStatus(receiver.mDeviceAddress!!)
                    Logger2.info("FirmwareUpgradeFragment", "onEventUpgradeProgress upgradeStatus=$upgradeStatus $status")

                    // Status 2 hides the action button and shows the progress bar in its place.
                    if (upgradeStatus == 2) {
                        receiver.mButtonAction.setVisibility(View.INVISIBLE)
                        receiver.mUpgradeProgress.setVisibility(View.VISIBLE)
                    }

                    // A repeat count of 0 means the loop is not running, either on the first event
                    // or after a finish reset it. Frames 61 to 149 then loop without end (-1).
                    if (receiver.mAnimView.getRepeatCount() == 0) {
                        receiver.mAnimView.setMinAndMaxFrame(61, 149)
                        receiver.mAnimView.setRepeatCount(-1)
                        receiver.mAnimView.playAnimation()
                    }

                    // Maps 0..100 onto 2..100 with integer math so the bar never reads 0 once
                    // progress arrives, e.g. 0 gives 2, 50 gives 4900/100 + 2 = 51, and 100 gives
                    // 100.
                    val newProgress = (status.mUpgradePercent * 98 / 100) + 2
                    val progressView = receiver.mUpgradeProgress
                    progressView.setText(receiver.getString(R.string.melody_common_firmware_downloading, newProgress))

                    val previousProgress = progressView.getProgress()
                    // The value is set directly when it is at most 2 or the bar already shows
                    // progress. Only the first real jump from an empty bar takes the animated path
                    // below.
                    if (newProgress <= 2 || previousProgress != 0) {
                        progressView.setProgress(newProgress)
                    } else {
                        // animate from zero to the first reported value
                        var target = newProgress
                        // Clamps the target into 0..progressView.j before it is stored.
                        if (target < 0) {
                            target = 0
                        }
                        val max = progressView.j
                        if (target > max) {
                            target = max
                        }
                        val current = progressView.i
                        if (target != current) {
                            progressView.l = current * 1.0f
                            progressView.i = target
                        }
                        // An animator is started only when the float start value and the stored
                        // target differ by more than 1e-7. Any animator already in s is cancelled
                        // first, so only one runs at a time.
                        if (Math.abs(progressView.l - progressView.i) > 1e-07f) {
                            val runningAnimator = progressView.s
                            if (runningAnimator != null) {
                                runningAnimator.cancel()
                                progressView.s = null
                            }
                            progressView.s = ValueAnimator.ofFloat(progressView.l, progressView.i * 1.0f)
                            progressView.s.setDuration(80L)
                            progressView.s.setInterpolator(COUILoadProgress.t)
                            progressView.s.addUpdateListener(com.garberex.appcompat.progressbar.e(progressView))
                            progressView.s.addListener(com.garberex.appcompat.progressbar.FillAnimationEndListener(progressView))
                            progressView.s.start()
                        }
                    }

                    // The keep-screen-on flag is added only when entering state 3 from another
                    // state, so repeated progress events don't add it again.
                    if (receiver.mState != 3) {
                        receiver.addKeepScreenOnFlag()
                    }

                    receiver.setCurrentState(3)
                }
            }

            // upgrade finished
            1048584 -> {
                Logger2.info("FirmwareUpgradeFragment", "onEventUpgradeFinish $status")

                val viewModel = receiver.mViewModel
                var isBackgroundType = false
                if (viewModel != null && viewModel.getUpgradeType(receiver.mDeviceAddress!!) == 1) {
                    isBackgroundType = true
                }

                if (!isBackgroundType) {
                    val finishStatus = status.mUpgradeFinishStatus
                    // Finish status 0 is success: the bar is pinned at 100 and disabled, the loop
                    // stops after its current cycle, and the screen-on flag is cleared.
                    if (finishStatus == 0) {
                        val progressView = receiver.mUpgradeProgress
                        progressView.setProgress(100)
                        progressView.setEnabled(false)
                        progressView.setText(receiver.getString(R.string.melody_common_firmware_upgrade_complete_restart))

                        receiver.mAnimView.setRepeatCount(0)
                        val versionTips = receiver.mVersionTips
                        versionTips.setVisibility(View.VISIBLE)
                        versionTips.setText(receiver.getString(R.string.melody_common_firmware_upgrade_success_tips))

                        receiver.setCurrentState(5)
                        receiver.clearKeepScreenOnFlag()
                    } else {
                        Logger2.e("FirmwareUpgradeFragment", "onFirmwareUpgradeStateChanged upgrade error , status = $finishStatus")

                        // Code 260 is logged and otherwise ignored, leaving the current state and
                        // screen flag as they are.
                        if (finishStatus == 260) {
                            Logger2.info("FirmwareUpgradeFragment", "user canceled , ignore..")
                        } else {
                            // The error handling is not run inline; it goes to runAfterMinDelay
                            // with mCheckStartTime and 700.
                            receiver.runAfterMinDelay(
                                receiver.mCheckStartTime,
                                700,
                                UpgradeErrorAction(receiver, finishStatus)
                            )
                        }
                    }
                }

                Logger2.d("FirmwareUpgradeFragment", "m_spp_le.EVENT_ID_BT_UPGRADE_FINISH, status: ${status.mUpgradeFinishStatus}, addr: ${receiver.mDeviceAddress}", null as Throwable?)
                val address = receiver.mDeviceAddress
                // This runs for every finish event, including background-type upgrades, successes
                // and the ignored 260 code.
                ThreadPools.IoExecutorHolder.executor.execute(SppDisconnectTask(address, 1))
            }

            else -> {}
        }
    }
}
