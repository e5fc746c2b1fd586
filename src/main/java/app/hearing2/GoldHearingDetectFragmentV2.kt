/*
 * Hosts the gold hearing detection screen: it adds child fragments to a container and keeps a
 * background MelodyVideoAnimationView in step with the current child. onViewCreated binds the
 * views and view model, then adds the prepare fragment, and switchToFragment records each added
 * child in currentFragment. onStop sets mIsStopped, and the next onStart prepares the video again
 * through prepareBackgroundVideo, then seeks to a position chosen by the type of currentFragment.
 * onVideoEndDelayed keeps at most one VideoEndRunnable pending on mMainHandler, replacing any
 * earlier one.
 */
package app.hearing2

import activity.BluetoothAwareFragment
import android.content.Context
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import app.detail.ObtaTixMapFunction
import app.executor.MelodyException
import app.executor.ThreadPools
import app.ui.handler.ActionRunnable
import app.utils.ActivityLauncher
import app.utils.Logger2
import app.utils.ScreenUtils
import app.utils2.ZipConfigUtils
import com.ixlalor.twspods.R
import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementActivity
import com.oplus.melody.ui.widget.MelodyVideoAnimationView
import download.DownloadRepository
import common.CommonUtils
import java.io.File
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CompletionStage

/**
 * 黄金听力检测主界面 Fragment。
 *
 * 职责：
 *   1. 切换子 Fragment
 *   2. 驱动背景动画（MelodyVideoAnimationView）的状态切换
 */
class GoldHearingDetectFragmentV2 : BluetoothAwareFragment() {

    lateinit var mActivity: HearingEnhancementActivity
    lateinit var mViewModel: HearingEnhancementViewModel
    lateinit var animView: MelodyVideoAnimationView // 背景动画
    @JvmField
    var coverImage: AppCompatImageView? = null
    var mVideoContainer: FrameLayout? = null
    /**
     * Holds the last VideoEndRunnable built by onVideoEndDelayed, so a later call can remove it
     * from mMainHandler before posting its replacement.
     */
    var mPendingVideoEndTask: Runnable? = null
    /**
     * The last child passed through switchToFragment; onStart uses its type to pick the seek
     * position.
     */
    var currentFragment: Fragment? = null
    /**
     * True from onStop until the end of the next onStart; while it is set, onVideoEndDelayed
     * stores its task without posting it.
     */
    var mIsStopped = false
    /**
     * Set when onStart resumes playback for a detecting child with device type 1 or 2, and cleared
     * in onStop.
     */
    var mHasStartedVideo = false

    val mMainHandler = Handler(Looper.getMainLooper())

    // ------------------------------------------------------------------
    // 生命周期主线
    // ------------------------------------------------------------------

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Logger2.d(TAG, "onCreateView")
        return inflater.inflate(R.layout.melody_ui_fragment_hearing_gold_hearing_v2, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Reading animView here assumes onViewCreated has already assigned it; onStart running
        // before that would throw for an uninitialized lateinit property.
        Logger2.d(TAG, "onStart, isPlaying = " + animView.isPlaying() + ", isStopped = " + mIsStopped
                + ", currentFragment = " + currentFragment)

        // Prepare background video again after returning from stop
        if (mIsStopped) {
            // The future is rebuilt only after a stop, and whenComplete ignores both its value and
            // its error, so the seek below runs even when preparation failed.
            prepareBackgroundVideo().whenComplete { _, _ ->
                // Resume video play based on current fragment
                if (currentFragment is HearingEnhancementPrepareDetectFragmentV2) {
                    animView.seekTo(0)
                }
                if (currentFragment is EarScanFragmentV2) {
                    animView.seekTo(12150)
                }
                val detectingFragment = currentFragment as? HearingEnhancementDetectingFragment2
                if (detectingFragment != null) {
                    // A missing currentTaskInfo gives -1, which falls to the else branch like any
                    // device type other than 1 or 2.
                    val deviceType = detectingFragment.currentTaskInfo?.deviceType ?: -1
                    when (deviceType) {
                        1 -> {
                            animView.seekTo(14066)
                            if (!animView.isPlaying()) {
                                animView.play()
                            }
                            mHasStartedVideo = true
                            onVideoEndDelayed(14066L, 16066L, true)
                        }
                        2 -> {
                            animView.seekTo(17733)
                            if (!animView.isPlaying()) {
                                animView.play()
                            }
                            mHasStartedVideo = true
                            onVideoEndDelayed(17733L, 19733L, true)
                        }
                        else -> animView.seekTo(24534)
                    }
                }
            }
        }
        mIsStopped = false
    }

    override fun onStop() {
        super.onStop()
        Logger2.d(TAG, "onStop, mCurrentFragment = " + currentFragment)
        // Marking the stop makes the next onStart prepare the video again and keeps
        // onVideoEndDelayed from posting until then.
        mIsStopped = true
        mHasStartedVideo = false
    }

    fun getCurrentChildFragment(): Fragment? {
        Logger2.d(TAG, "getCurrentChildFragment, mCurrentFragment = " + currentFragment)
        return currentFragment
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateMargins()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Logger2.d(TAG, "onViewCreated")
        // The cast throws if the host is not a HearingEnhancementActivity; switchToFragment later
        // needs mActivity for its class loader and intent extras.
        mActivity = activity as HearingEnhancementActivity
        ScreenUtils.setStatusBarColor(mActivity,
                mActivity.getColor(R.color.melody_ui_hearing_enhancement_bg))
        ScreenUtils.setNavigationBarColor(mActivity,
                mActivity.getColor(R.color.melody_ui_hearing_enhancement_bg))
        // Scoped to the activity, so other fragments of that activity that ask for
        // HearingEnhancementViewModel this way get the same instance.
        mViewModel = ViewModelProvider(requireActivity())[HearingEnhancementViewModel::class.java]

        mVideoContainer = view.findViewById(R.id.video_container)
        // The !! throws at once if the layout has no anim_view, instead of leaving the lateinit
        // unset.
        animView = view.findViewById<MelodyVideoAnimationView>(R.id.anim_view)!!
        coverImage = view.findViewById(R.id.prepare_img)

        val context: Context? = getContext()
        // A true melody_common_is_status_white selects the night cover; a null context falls
        // through to the day cover.
        if (context != null && context.resources.getBoolean(R.bool.melody_common_is_status_white)) {
            // 黑夜模式
            coverImage?.setBackgroundResource(R.drawable.melody_ui_gold_hearing_prepare_bg_night)
        } else {
            // 白天模式
            coverImage?.setBackgroundResource(R.drawable.melody_ui_gold_hearing_prepare_bg)
        }

        // Posted on the shared main handler to run 50 ms later, after onViewCreated has returned.
        ThreadPools.MainAndSerialExecutors.mainHandler.postDelayed(
                ActionRunnable(this, 6), 50L)

        switchToPrepareFragment()
        updateMargins()
    }

    // ------------------------------------------------------------------
    // UI 切换主线
    // ------------------------------------------------------------------

    private fun switchToPrepareFragment() {
        Logger2.d(TAG, "switchToPrepareFragment, mCurrentFragment = " + currentFragment)
        switchToFragment(HearingEnhancementPrepareDetectFragmentV2::class.java.name)
    }

    /**
     * Add the given child Fragment to the fragment container.
     */
    fun switchToFragment(className: String) {
        // The child is built by name through the child fragment manager's factory, using the
        // activity's class loader.
        val factory = childFragmentManager.fragmentFactory
        val newFragment = factory.instantiate(
                mActivity.classLoader, className)
        // Every child gets the activity intent's extras as its arguments; these are null when the
        // intent carries no extras.
        newFragment.arguments = mActivity.intent.extras

        val fm: FragmentManager = childFragmentManager
        val ft = fm.beginTransaction()
        // add keeps any earlier child in the container, and commit is asynchronous, so the child
        // attaches later while currentFragment changes at once.
        ft.add(R.id.melody_gold_hearing_fragment_container, newFragment, "GoldHearingDetectFragmentV2")
        ft.commit()
        currentFragment = newFragment
    }

    fun updateMargins() {
        val layoutParams: ViewGroup.LayoutParams? = mVideoContainer?.layoutParams
        // Returns without change unless the container's params are RelativeLayout.LayoutParams,
        // the only kind adjusted here.
        if (layoutParams !is RelativeLayout.LayoutParams) {
            return
        }
        val isLandscape = ActivityLauncher.isLargeScreen(requireContext())
                || ActivityLauncher.isLandscape(requireContext())
        // Large or landscape screens get zero side margins; otherwise all four horizontal margins
        // take the common start dimension, truncated from its float pixel value.
        val margin = if (isLandscape) 0
                else resources.getDimension(
                        R.dimen.melody_common_all_margin_start).toInt()
        val params: RelativeLayout.LayoutParams = layoutParams
        params.leftMargin = margin
        params.rightMargin = margin
        params.marginStart = margin
        params.marginEnd = margin
    }

    /**
     * The delay is stopAt minus the current position: stopAt 19733 with the video at 17733 gives
     * 2000 ms. expectedEnd and shouldStay only reach VideoEndRunnable.
     */
    fun onVideoEndDelayed(expectedEnd: Long, stopAt: Long, shouldStay: Boolean) {
        val prev = mPendingVideoEndTask
        // Removing the earlier task keeps at most one end task pending on mMainHandler.
        if (prev != null) mMainHandler.removeCallbacks(prev)
        mPendingVideoEndTask = VideoEndRunnable(this, stopAt, shouldStay, expectedEnd)
        Logger2.d(TAG, "onVideoEndDelayed postDelayed, = " + (stopAt - animView.currentPosition)
                + ", isStopped: " + mIsStopped)
        // While the fragment is stopped, the task is kept in mPendingVideoEndTask but not posted,
        // and a later call replaces it.
        if (!mIsStopped) {
            val h: Handler = mMainHandler
            h.postDelayed(mPendingVideoEndTask!!, stopAt - animView.currentPosition)
        }
    }

    fun prepareBackgroundVideo(): CompletableFuture<Uri> {
        // Fetch background resource directory
        val repo = DownloadRepository.getInstance()
        // The fetch takes the session address, the device id and 2; its future yields the resource
        // directory.
        val srcUrl = mViewModel.sessionAddress
        val zipFuture: CompletableFuture<File> = repo.fetchResource(
                srcUrl, mViewModel.deviceId, 2)

        // Extract and parse config
        val handler: (File?) -> CompletableFuture<Uri>? = { root ->
            if (root == null || !root.isDirectory) {
                throw MelodyException.newException(
                        "Unknown file " + root)
            }
            val res = ZipConfigUtils
                    .parseConfig(root, BackgroundResources::class.java)
            val zRes: File? = CommonUtils.getResourceFile(context,
                    res.bgMp4, res.rootPath)
            if (zRes != null) animView.prepareVideo(zRes) else null
        }

        // The compose step runs on CompletableFuture's default async executor, not the main
        // thread; the handler and 14 go to ObtaTixMapFunction.
        return zipFuture.thenComposeAsync(ObtaTixMapFunction(handler, 14) as java.util.function.Function<File, CompletionStage<Uri>>)
    }

    companion object {
        private const val TAG = "GoldHearingDetectFragmentV2"

        @JvmField
        val DEFAULT_STATE = 0
    }
}
