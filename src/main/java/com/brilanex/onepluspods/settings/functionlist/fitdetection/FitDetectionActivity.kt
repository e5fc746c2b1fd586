/*
 * Runs an earbud fit detection for the device address passed in the intent. Clicking the main
 * button sends a request to switch detection on and starts a 15-second timeout coroutine. The
 * result arrives through the DeviceInfoListener and is turned into one of the result states, which
 * the view model then displays. Every failure path, whether timeout, switch error, bad data or
 * empty list, resets to STATE_DEFAULT and shows a toast. mCurrentState decides what the screen
 * shows and is kept in the saved-state bundle, and onDestroy switches detection off unless the
 * instance state is being saved.
 */
package com.brilanex.onepluspods.settings.functionlist.fitdetection

import android.bluetooth.BluetoothAdapter
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import com.ixlalor.twspods.R
import com.ixlalor.twspods.databinding.ActivityFitDetectionBinding
import com.brilanex.onepluspods.CoreManager
import com.brilanex.onepluspods.utils.Analytics
import com.brilanex.onepluspods.utils.Logger
import com.brilanex.onepluspods.protocol.commands.CommandResult
import com.brilanex.onepluspods.protocol.commands.CompactnessDetectionInfo
import com.brilanex.onepluspods.settings.DeviceConnectionManager
import com.brilanex.onepluspods.support.BaseActivity
import com.brilanex.onepluspods.device.DeviceInfoListener
import com.brilanex.onepluspods.device.DeviceManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FitDetectionActivity : BaseActivity() {

    companion object {
        private const val TAG = "FitDetectionActivity"
        /**
         * If no compactness info is accepted within 15000 ms, the timeout coroutine calls
         * onDetectionFail.
         */
        private const val TIMEOUT = 15 * 1000L // (ms)

        /**
         * These values are saved in the bundle under the key TAG; initView maps each one back to a
         * view model display.
         */
        private const val STATE_DEFAULT = 0
        private const val STATE_DETECTING = 1
        private const val STATE_DETECTION_BOTH_WELL = 2
        private const val STATE_DETECTION_LEFT_ONLY_WELL = 3
        private const val STATE_DETECTION_RIGHT_ONLY_WELL = 4
        private const val STATE_DETECTION_BOTH_NOT_WELL = 5

        /**
         * Returns false when DeviceManager has no list. Otherwise it returns true unless some
         * entry for side 1 or 2 is not wearing, and entries for other sides are ignored. For
         * example, an empty list gives true, and [side 1 wearing, side 2 not wearing] gives false.
         */
        fun checkWearStatus(address: String): Boolean {
            val infoList = DeviceManager.getInstance().getWearStatus(address)
            if (infoList == null){
                val check = false
                Logger.info(TAG, "check wear status $check")
                return check
            }
            var check: Boolean
            check = true
            for (info in infoList) {
                if ((info.side == 1 || info.side == 2) && !info.isWearing) {
                    check = false
                    break
                }
            }
            return check
        }


    }

    /**
     * The binding is inflated on first access into main_content and attached there, which happens
     * in onCreate.
     */
    private val mDataBinding by lazy {
        DataBindingUtil.inflate<ActivityFitDetectionBinding>(
            LayoutInflater.from(this),
            R.layout.activity_fit_detection,
            findViewById(R.id.main_content),
            true
        )
    }
    private val mViewModel = FitDetectionViewModel()
    private var mAddress = ""
    private var mErrorToast: Toast? = null
    /**
     * Timestamp of the last accepted click, used for the 100 ms debounce in ButtonClickListener.
     */
    private var mLastClickTime: Long = 0

    private var mCurrentState:Int = STATE_DEFAULT
    /**
     * Set to true in onSaveInstanceState and reset in onResume, so onDestroy can tell a
     * state-saving teardown from a final close.
     */
    private var mIsSavingInstanceState=false

    private val mDevicePropertyListener = object : DeviceInfoListener {

        // Results for another address, or results arriving when not detecting, are dropped. This
        // means a reply that arrives after the timeout has already reset the state is ignored. The
        // address comparison ignores case.
        override fun onReceiveCompactnessDetectionInfo(address: String?, result: List<CompactnessDetectionInfo>?) {
            if (mAddress.equals(address, true) && mCurrentState == STATE_DETECTING) {
                cancelTimeoutJob()
                if (result.isNullOrEmpty()) {
                    Logger.debug(TAG, "earphone return empty list when onReceiveCompactnessDetectionInfo, detectionFail.")
                    onDetectionFail()
                } else {
                    onDetectionComplete(result)
                }
            }
        }
        // Only refreshes the wear hint on the idle screen. It re-reads the wear status for
        // mAddress rather than using the address or result passed in.
        override fun onReceiveWearStatus(address: String?, result: List<CommandResult>?) {
            // 外部穿戴状态的变化需要刷新检测UI
            if (mCurrentState == STATE_DEFAULT) {
                mViewModel.updateWearStatus(checkWearStatus(mAddress))
            }
        }
    }

    private val bluetoothConnectCallback = object : DeviceConnectionManager.BluetoothCallback {
        // Closes the screen when this device reports a disconnect (result false).
        override fun onConnectionStateChanged(address: String, result: Boolean) {
            if (mAddress.equals(address, true) && !result) {
                finish()
            }
        }

        override fun onBluetoothStateChanged(state: Int) {
            if (BluetoothAdapter.STATE_OFF == state || BluetoothAdapter.STATE_TURNING_OFF == state) {
                finish()
            }
        }
    }

    private var mDetectTimeoutJob: Job? = null

    inner class ButtonClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            val currentTime = System.currentTimeMillis()
            // A click within 100 ms of the previously accepted click is ignored.
            if (currentTime - mLastClickTime < 100) {
                return
            }
            mLastClickTime = currentTime
            when (v.id) {
                R.id.mainButton -> {
                    mainButtonClick()
                }
                R.id.cancelButton -> finish()
                R.id.retryButton -> {
                    // The state is reset first because mainButtonClick only starts detection from
                    // STATE_DEFAULT. Without the reset, a retry from a result screen would just
                    // finish the activity.
                    mCurrentState = STATE_DEFAULT
                    Analytics.reportEvent("retryfitdetection", "retry","")
                    if(checkWearStatus(mAddress)) {
                        mainButtonClick()
                    } else {
                        mDataBinding.tipsText.scrollTo(0, 0)
                        mViewModel.showDefault(this@FitDetectionActivity, checkWearStatus(mAddress))
                    }
                }
            }
        }
    }

    /**
     * 不同状态下"mainButton"的响应放在此方法中，其他控件的响应直接在内部类ButtonClickListener中处理。
     */
    private fun mainButtonClick() {
        // From the idle state a click starts detection. From detecting or any result state, the
        // same button closes the screen.
        if (mCurrentState == STATE_DEFAULT) {
            mCurrentState = STATE_DETECTING
            mDataBinding.tipsText.scrollTo(0, 0)
            mViewModel.showDetecting(this)
            // Sends 1 to switch detection on. If the controller is null nothing is sent, and the
            // timeout below still ends in onDetectionFail after 15 s.
            CoreManager.getInstance().getEarphoneController()?.switchCompactnessDetectionStatus(mAddress, 1, this :: onSwitchCompactnessStatus)
            // Any earlier timeout job is cancelled first, so only one timeout is ever pending.
            cancelTimeoutJob()
            mDetectTimeoutJob = GlobalScope.launch(Dispatchers.Main) {
                delay(TIMEOUT)
                onDetectionFail()
            }

            // 穿戴正常点击开始检测, 打点
            Analytics.reportEvent("fitdetection", "event","")
        } else {
            finish()
        }
    }

    /**
     * Callback for the switch-on request. A failure does not wait for the timeout: it cancels the
     * timeout and fails at once.
     */
    private fun onSwitchCompactnessStatus(status: Int, isSuccess: Boolean) {
        if (isSuccess) {
            Logger.debug(TAG, "switchCompactnessDetectionStatus success")
        } else {
            Logger.error(TAG, "switchCompactnessDetectionStatus fail, status:$status")
            cancelTimeoutJob()
            onDetectionFail()
        }
    }

    /**
     * Callback for the switch-off request sent from onDestroy; it does nothing with the result.
     */
    private fun onRecheckComplete(status: Int, isSuccess: Boolean) {
    }

    /**
     * Rebuilds the display from mCurrentState, so a restored state shows the same screen as
     * before.
     */
    private fun initView() {
        mViewModel.setEarphoneDrawables(getDrawable(R.drawable.fit_detection_left)!!, getDrawable(R.drawable.fit_detection_right)!!)
        when (mCurrentState) {
            STATE_DEFAULT -> mViewModel.showDefault(this, checkWearStatus(mAddress))
            STATE_DETECTING -> mViewModel.showDetecting(this)
            STATE_DETECTION_BOTH_WELL -> mViewModel.showBothWell(this)
            STATE_DETECTION_LEFT_ONLY_WELL -> mViewModel.showLeftGeneralRightWell(this)
            STATE_DETECTION_RIGHT_ONLY_WELL -> mViewModel.showLeftWellRightGeneral(this)
            STATE_DETECTION_BOTH_NOT_WELL -> mViewModel.showBothGeneral(this)
        }
    }

    private fun cancelTimeoutJob() {
        mDetectTimeoutJob?.cancel()
        mDetectTimeoutJob = null
    }

    /**
     * If a failure has already reset the state to default, a late result does not overwrite the
     * idle screen.
     */
    private fun onDetectionComplete(result: List<CompactnessDetectionInfo>) {
        Logger.info(TAG, "detection complete")
        if (mCurrentState == STATE_DEFAULT) {
            return
        }
        var compactnessInfoLeft: CompactnessDetectionInfo? = null
        var compactnessInfoRight: CompactnessDetectionInfo? = null
        // 1为左耳，2为右耳
        for (info in result) {
            if (info.side == 1) {
                compactnessInfoLeft = info
            } else if (info.side == 2) {
                compactnessInfoRight = info
            }
        }
        // A missing side leaves its isError as null, and null fails the check below just as true
        // does.
        val isLeftError: Boolean? = compactnessInfoLeft?.isError
        val isRightError: Boolean? = compactnessInfoRight?.isError
        // 左右耳返回的字段都有可能是null
        if (isLeftError == false && isRightError == false) {
            // These non-null asserts hold because isError can only be false when the info object
            // exists.
            val stateLeft = compactnessInfoLeft!!.state
            val stateRight = compactnessInfoRight!!.state
            // A state of 1 counts as a good fit; any other value counts as a general fit. For
            // example, left 1 and right 0 leads to STATE_DETECTION_RIGHT_ONLY_WELL and
            // showLeftWellRightGeneral.
            if (stateLeft == 1) {
                if (stateRight == 1) {
                    Logger.debug(TAG, "left well right well")
                    // 左右耳状态都正常提示用户检测结束
                    mCurrentState = STATE_DETECTION_BOTH_WELL
                    mDataBinding.tipsText.scrollTo(0, 0)
                    mViewModel.showBothWell(this)
                } else {
                    Logger.debug(TAG, "left well right general")
                    // 左耳状态正常，右耳检测不正常
                    mCurrentState = STATE_DETECTION_RIGHT_ONLY_WELL
                    mViewModel.showLeftWellRightGeneral(this)
                }
            } else {
                if (stateRight == 1) {
                    Logger.debug(TAG, "left general right well")
                    // 左耳状态不正常，右耳状态正常
                    mCurrentState = STATE_DETECTION_LEFT_ONLY_WELL
                    mDataBinding.tipsText.scrollTo(0, 0)
                    mViewModel.showLeftGeneralRightWell(this)
                } else {
                    Logger.debug(TAG, "left general right general")
                    // 左右耳状态都不正常
                    mCurrentState = STATE_DETECTION_BOTH_NOT_WELL
                    mDataBinding.tipsText.scrollTo(0, 0)
                    mViewModel.showBothGeneral(this)
                }
            }
        } else {
            // 左耳或右耳状态为null，或者检测到异常
            Logger.error(TAG, "left or right detection info is null, or detect error")
            onDetectionFail()
        }
    }

    private fun onDetectionFail() {
        Logger.info(TAG, "detection fail")
        // Resetting to default makes the listener ignore any result that arrives later.
        mCurrentState = STATE_DEFAULT
        // The toast is shown on the main thread. Any earlier toast is cancelled so they do not
        // stack up.
        GlobalScope.launch(Dispatchers.Main) {
            mErrorToast?.cancel()
            mErrorToast = Toast.makeText(this@FitDetectionActivity, R.string.hearing_enhancement_usage_error_tips, Toast.LENGTH_SHORT)
            mErrorToast?.show()
        }
        mDataBinding.tipsText.scrollTo(0, 0)
        mViewModel.showDefault(this, checkWearStatus(mAddress))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.function_fit_detection)
        mDataBinding.setLifecycleOwner(this)
        mDataBinding.setClickListener(ButtonClickListener())
        mDataBinding.setViewModel(mViewModel)
        mDataBinding.tipsText.movementMethod = ScrollingMovementMethod.getInstance()
        // Without an address extra, onCreate returns here after the binding is set up. No
        // listeners are registered and initView is not run.
        mAddress = intent.getStringExtra("address") ?: return
        DeviceManager.getInstance().registerListener(mDevicePropertyListener)
        DeviceConnectionManager.SettingsPreloader.getInstance().registerCallback(bluetoothConnectCallback)
        DeviceConnectionManager.SettingsPreloader.getInstance().registerAddress(mAddress)
        // Restores the state saved by onSaveInstanceState, defaulting to idle when the activity
        // starts fresh.
        mCurrentState = savedInstanceState?.getInt(TAG, STATE_DEFAULT) ?: STATE_DEFAULT
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the pending timeout so onDetectionFail does not run after the screen is gone.
        cancelTimeoutJob()
        DeviceManager.getInstance().unregisterListener(mDevicePropertyListener)
        DeviceConnectionManager.SettingsPreloader.getInstance().unregisterCallback(bluetoothConnectCallback)
        DeviceConnectionManager.SettingsPreloader.getInstance().unregisterAddress(mAddress)
        if (!mIsSavingInstanceState) { // 保存状态时不关闭紧密度检测
            // Sends 0 to switch detection off when the screen really closes.
            CoreManager.getInstance().getEarphoneController()?.switchCompactnessDetectionStatus(mAddress, 0, this :: onRecheckComplete)
        }
    }
    override fun onResume() {
        super.onResume()
        mIsSavingInstanceState = false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The flag is set before saving so that the following onDestroy skips switching detection
        // off.
        mIsSavingInstanceState = true
        outState.putInt(TAG, mCurrentState)
        super.onSaveInstanceState(outState)
    }
}
