/*
 * Shows an ear-detection guide for one earphone, identified by intent extras for address, name,
 * product id, color and route origin. A white-list lookup decides whether the device is a
 * neckband, which picks the layout and which image views get bound. Two LiveData streams drive the
 * screen: EarDetectViewModel supplies device images after a control-resource download finishes,
 * and EarphoneRepository supplies wearing status mapped to EarphoneStatusState. The continue
 * button follows that status, and finish sends a tracking event depending on routeFrom and
 * reportSkipped.
 */
package com.oplus.melody.ui.component.control.guide

import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.Transformations
import com.bumptech.glide.Glide
import com.ixlalor.twspods.R
import com.oplus.melody.model.repository.earphone.EarphoneRepository
import com.oplus.melody.model.repository.earphone.SetCommandResult
import app.model.banner.DeviceResourceConfig
import com.oplus.melody.ui.widget.MelodyCompatButton
import app.track.AppTrackHelper
import app.melody.equalizer.EqualizerUtils
import app.utils.FeatureSupportUtils
import app.utils.Logger2
import melody.whitelist.WhiteListRepository
import app.executor.ThreadPools
import common.CommonUtils
import wellevel.EarDetectViewModel
import wellevel.EarphoneStatusState
import wellevel.UpdateSourceAction
import activity.BaseActivity
import download.DownloadRepository
import app.ui.click.DispatchingClickListener
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

class GuideEarDetectActivity : BaseActivity() {
    @JvmField
    val TAG: String = "EarDetectActivity"
    /**
     * Image alpha for an earbud that is not worn (0.3) versus worn (1.0).
     */
    private val UNSELECTED_ALPHA: Float = 0.3f
    private val SELECTED_ALPHA: Float = 1.0f
    private lateinit var mContinueBtn: MelodyCompatButton
    private lateinit var mContext: Context
    @JvmField
    var deviceInfoFuture: CompletableFuture<SetCommandResult?>? = null
    @JvmField
    var mAddress: String? = null
    var mDeviceName: String? = null
    var productColor: String? = null
    var productId: String? = null
    var routeFrom: String? = null
    var routeFlag: Boolean = false
    /**
     * When true, finish sends no tracking event.
     */
    var reportSkipped: Boolean = false
    private var isNeckDevice: Boolean = false
    private lateinit var mImageView: ImageView
    lateinit var mEarDetectViewModel: EarDetectViewModel
    private lateinit var mLeftImageView: ImageView
    private lateinit var mRightImageView: ImageView
    private lateinit var mLeftImageViewTag: ImageView
    private lateinit var mRightImageViewTag: ImageView

    /**
     * The route maps to a mode: "detail" gives 0, "control" gives 1, and anything else, including
     * null, gives -1, which sends no event. The early finish calls in onCreate also reach this,
     * and there routeFrom may still be null.
     */
    override fun finish() {
        super.finish()
        val mode = when (routeFrom) {
            "detail" -> 0
            "control" -> 1
            else -> -1
        }
        if (!reportSkipped && mode != -1) {
            AppTrackHelper.trackWelleVel(productId, mAddress, mode, -1)
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        if (intent == null) {
            Logger2.e(TAG, "onCreate intent is null")
            finish()
            return
        }
        mContext = this
        mAddress = intent.getStringExtra("device_mac_info")
        mDeviceName = intent.getStringExtra("device_name")
        productColor = intent.getStringExtra("product_color")
        productId = intent.getStringExtra("product_id")
        routeFrom = intent.getStringExtra("route_from")
        routeFlag = intent.getBooleanExtra("route_value3", false)

        // The neckband check must come before setContentView because the two layouts hold
        // different view ids, and later lookups and updates branch on isNeckDevice.
        val whiteListInfo = WhiteListRepository.getInstance().getByModelAndName(productId, mDeviceName)
        isNeckDevice = FeatureSupportUtils.isNeckband(whiteListInfo)
        if (isNeckDevice) {
            setContentView(R.layout.melody_ui_control_guide_neck_ear_detect)
        } else {
            setContentView(R.layout.melody_ui_control_guide_ear_detect)
        }
        // These checks run after setContentView, so an activity with no address or name still
        // inflates its layout before it finishes.
        if (TextUtils.isEmpty(mAddress)) {
            Logger2.e(TAG, "onCreate mAddress is empty")
            finish()
            return
        }
        if (TextUtils.isEmpty(mDeviceName)) {
            Logger2.e(TAG, "onCreate mDeviceName is empty")
            finish()
            return
        }
        mEarDetectViewModel = ViewModelProvider(this).get(EarDetectViewModel::class.java)
        // Observers are attached before the views are looked up below; this works because LiveData
        // delivers values only once the lifecycle is at least started, which is after onCreate
        // returns.
        mEarDetectViewModel.earDetectData.observe(this) { source -> onEarResourceChanged(source) }
        // The inner distinctUntilChanged drops repeated earphone emissions. The outer one drops
        // consecutive mapped states that compare equal, so the views update only when the mapped
        // state changes.
        Transformations.distinctUntilChanged(Transformations.map(Transformations.distinctUntilChanged(EarphoneRepository.getInstance().getEarphoneLiveData(mAddress!!))) { input -> EarphoneStatusState(input) }).observe(this) { status -> onEarStatusChanged(status) }
        val viewModel = mEarDetectViewModel
        // Both product extras must be present here, and productColor must parse as an Int;
        // otherwise this step throws.
        val id = productId!!
        val colorId = productColor?.toInt()!!
        // The download and UpdateSourceAction run asynchronously, and the result reaches the views
        // through earDetectData. The exceptionally stage turns a failure into a null result so it
        // is not rethrown.
        val compose = DownloadRepository.getInstance().downloadControlResource(id, colorId).thenAcceptAsync(UpdateSourceAction(viewModel, id, colorId))
        compose.exceptionally { throwable -> null as Void? }



        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setTitle(R.string.melody_common_control_guide_title)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)

        // Only one set of views is bound. The other lateinit fields stay unset, so every later use
        // of them is guarded by isNeckDevice.
        if (isNeckDevice) {
            mImageView = findViewById<ImageView>(R.id.iv_device)!!
        } else {
            mLeftImageView = findViewById<ImageView>(R.id.iv_left_device)!!
            mRightImageView = findViewById<ImageView>(R.id.iv_right_device)!!
            mLeftImageViewTag = findViewById<ImageView>(R.id.tv_left_tag)!!
            mRightImageViewTag = findViewById<ImageView>(R.id.tv_right_tag)!!
        }
        mContinueBtn = findViewById<MelodyCompatButton>(R.id.control_guide_continue)!!
        mContinueBtn.setOnClickListener(DispatchingClickListener(this, 2))
        // System back finishes at once and also schedules another finish 500 ms later on the
        // shared scheduled executor.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                ThreadPools.cpuCount
                ThreadPools.MainAndSerialExecutors.scheduledExecutor.schedule(Runnable { finish() }, 500, TimeUnit.MILLISECONDS)
                finish()
            }
        })
    }

    /**
     * A null config is ignored. Each image path is resolved against the config's rootPath and
     * loaded with Glide into the views bound for this device type.
     */
    private fun onEarResourceChanged(source: DeviceResourceConfig?) {
        if (source != null) {
            if (isNeckDevice) {
                val file = CommonUtils.resolveFile(mContext, source.detailImageRes, source.rootPath)
                Glide.with(this).load(file).into(mImageView)
            } else {
                val file1 = CommonUtils.resolveFile(mContext, source.leftImageRes, source.rootPath)
                Glide.with(this).load(file1).into(mLeftImageView)
                val file2 = CommonUtils.resolveFile(mContext, source.rightImageRes, source.rootPath)
                Glide.with(this).load(file2).into(mRightImageView)
            }
        }
    }

    /**
     * For example, with the left bud worn and the right one not, the left image gets alpha 1.0 and
     * the detected tag with a tinted background. The right image gets 0.3, and its tag shows
     * not-detected with its background cleared. The button is enabled. For a neckband, only the
     * button is updated.
     */
    private fun onEarStatusChanged(status: EarphoneStatusState) {
        if (!isNeckDevice) {
            mLeftImageView.alpha = if (!status.mLeftEarWeared) UNSELECTED_ALPHA else SELECTED_ALPHA
            mRightImageView.alpha = if (!status.mRightEarWeared) UNSELECTED_ALPHA else SELECTED_ALPHA
            if (!status.mLeftEarWeared) {
                mLeftImageViewTag.setImageResource(R.drawable.melody_ui_control_guide_left_device_tag_no_detected)
                mLeftImageViewTag.background = null
            } else {
                mLeftImageViewTag.setImageResource(R.drawable.melody_ui_control_guide_left_device_tag_detected)
                mLeftImageViewTag.setBackgroundResource(R.drawable.melody_ui_control_guide_left_device_tag_detected_bg)
                // The tag background is tinted with the theme's couiColorPrimary, so the detected
                // badge follows the current theme.
                mLeftImageViewTag.backgroundTintList = ColorStateList.valueOf(EqualizerUtils.getAttrColor(this, R.attr.couiColorPrimary))
            }
            if (!status.mRightEarWeared) {
                mRightImageViewTag.setImageResource(R.drawable.melody_ui_control_guide_right_device_tag_no_detected)
                mRightImageViewTag.background = null
            } else {
                mRightImageViewTag.setImageResource(R.drawable.melody_ui_control_guide_right_device_tag_detected)
                mRightImageViewTag.setBackgroundResource(R.drawable.melody_ui_control_guide_right_device_tag_detected_bg)
                mRightImageViewTag.backgroundTintList = ColorStateList.valueOf(EqualizerUtils.getAttrColor(this, R.attr.couiColorPrimary))
            }
        }
        // The button is enabled when at least one ear is worn and disabled only when neither is.
        mContinueBtn.isEnabled = status.mLeftEarWeared || status.mRightEarWeared
    }

    companion object {
        const val INDEX_DEFAULT: Int = 0
        const val DEFAULT_VALUE: Int = 0
    }


    /**
     * The toolbar's Up arrow goes through the back dispatcher, so it takes the same path as system
     * back, including the callback registered in onCreate.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
