/*
 * Keeps one NoiseModeItem per mode index and shows one of their views in container, animating the
 * height when switching to or from nothing. updateModes builds the items and picks the one for a
 * target mode, and switchItem chooses between an instant swap, an expand and a collapse. animType
 * and switchFuture let a later switch cancel or outlast a running animation. onClick, called by an
 * item, sends the chosen mode to the earphone and rebinds the item to noiseReductionVO if that
 * fails.
 */
package app.noisereduction

import android.animation.ValueAnimator
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.oplus.melody.model.repository.earphone.SetCommandResult as EarphoneCommandResult
import com.oplus.melody.model.repository.earphone.EarphoneHelper
import com.oplus.melody.model.repository.earphone.EarphoneRepository
import app.config2.ProductInfo
import app.detail3.NoiseSelectArgs as DetailViewModel
import app.executor.ThreadPools
import app.utils.Logger2
import app.track.AppTrackHelper
import util.CollectionUtils
import java.util.concurrent.CompletableFuture
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref

class NoiseReductionChildModeManager(mContext: Context, mViewModel: DetailViewModel) :
    NoiseModeItem.OnModeClickListener {

    /**
     * Shared animation state: 0 is idle, 1 is collapsing to empty and 2 is expanding from empty.
     * Completion handlers read it to tell whether another switch has taken over.
     */
    @JvmField
    val animType: AtomicInteger = AtomicInteger(0)
    /**
     * The posted collapse, kept so a later switch can remove it from the view's queue before it
     * runs.
     */
    @JvmField
    var emptySwitchRunnable: Runnable? = null
    /**
     * Set only by expandFromEmpty. switchItem compares it with the target view to decide whether a
     * running animation must be cancelled.
     */
    @JvmField
    var currentView: View? = null
    /**
     * Last state passed to updateModes; restoreItem rebinds to it after a failed command.
     */
    @JvmField
    var noiseReductionVO: ItemState? = null
    /**
     * Command still in flight. A new click cancels it, so only the latest reply can restore the
     * item.
     */
    private var pendingSetFuture: CompletableFuture<EarphoneCommandResult>? = null
    /**
     * Completes when the running expand or collapse ends. Cancelling it runs that animation's
     * completion handler at once, on the cancelling thread.
     */
    @JvmField
    var switchFuture: CompletableFuture<Int>? = null
    @JvmField
    val context: Context = mContext
    private val viewModel: DetailViewModel = mViewModel
    /**
     * Keyed by index in the mode list. An entry, once made, is reused by later updateModes calls
     * for the same index.
     */
    private val itemViews: HashMap<Int, NoiseModeItem> = HashMap()
    var container: ViewGroup? = null

    override fun onClick(item: NoiseModeItem?, mode: ProductInfo.NoiseReductionMode?) {
        Logger2.d("NoiseReductionChildModeManager", "onNoiseReductionClick mode = " + mode?.protocolIndex)
        if (mode == null) {
            return
        }
        pendingSetFuture?.cancel(true)
        // The result is handled with safe calls, so a null future simply sends nothing back.
        val future = EarphoneRepository.getInstance()
            .setRange(viewModel.address, mode.modeType, mode.protocolIndex)
        pendingSetFuture = future
        // A reply for another device address is ignored; a nonzero status or an exception rebinds
        // the item to the last known state on the main thread, unless the request was cancelled.
        future?.thenAccept { result: EarphoneCommandResult? ->
            if (context != null && result != null && !TextUtils.isEmpty(result.address)
                && result.address == viewModel.address
            ) {
                val status = result.setCommandStatus
                if (status != 0) {
                    ThreadPools.MainAndSerialExecutors.mainThreadExecutor.execute { restoreItem(item) }
                } else {
                    // Only a successful switch is tracked, with the mode type as the event value.
                    AppTrackHelper.trackFunClick(
                        viewModel.productId,
                        viewModel.address,
                        EarphoneHelper.getVersion(viewModel.getEarphoneDto(viewModel.address)),
                        4,
                        mode.modeType.toString()
                    )
                }
            }
        }?.exceptionally {
            // A future cancelled by a newer click also lands here. That case is skipped, so the
            // item is not rebound over the newer choice.
            if (future?.isCancelled != true) {
                ThreadPools.MainAndSerialExecutors.mainThreadExecutor.execute { restoreItem(item) }
            }
            null
        }
    }

    // Puts the item back to the current noise reduction state after a failed switch.
    private fun restoreItem(item: NoiseModeItem?) {
        val vo = noiseReductionVO ?: return
        item?.bindMode(vo)
    }

    /**
     * The last mode containing targetModeType wins, because the loop does not stop at a match.
     * Items are made only for modes with children: type 2 needs a child of type 6, type 5 always
     * qualifies, and other types get none. Example: for [A(type 2, child 6), B(type 5, child 3)]
     * with target 3, index 1 is selected and B's item is shown. If the selected mode has no item,
     * switchItem gets null and collapses to empty. An empty list returns before noiseReductionVO
     * is stored.
     */
    fun updateModes(
        list: List<ProductInfo.NoiseReductionMode>?,
        targetModeType: Int,
        mNoiseReductionVO: ItemState
    ) {
        if (CollectionUtils.isEmpty(list)) {
            return
        }
        noiseReductionVO = mNoiseReductionVO
        var selectedIndex = -1
        for ((i, value) in list!!.withIndex()) {
            if (NoiseReductionUtils.containsModeType(value, targetModeType)) {
                selectedIndex = i
            }
            if (!CollectionUtils.isEmpty(value.childrenMode) && !itemViews.containsKey(i)) {
                val modeItem: NoiseModeItem? = if (value.modeType == 2) {
                    if (value.childrenMode.count { it.modeType == 6 } > 0) {
                        NoiseModeChildItem(context, viewModel, value)
                    } else null
                } else {
                    if (value.modeType == 5) {
                        NoiseReductionItem(
                            context,
                            viewModel,
                            value
                        )
                    } else null
                }
                if (modeItem != null) {
                    modeItem.listener = this
                    itemViews[i] = modeItem
                }
            }
        }
        // When nothing matches, the current view is left as it is.
        if (selectedIndex != -1) {
            switchItem(itemViews[selectedIndex], targetModeType, mNoiseReductionVO)
        }
    }

    fun hideAllChildren(group: ViewGroup) {
        val childCount = group.childCount
        for (i in 0 until childCount) {
            group.getChildAt(i).visibility = View.GONE
        }
    }

    /**
     * The current view is the first visible child. With both a current view and an item, the views
     * are swapped at once; with only an item, it expands from empty; with only a current view, it
     * collapses to empty; with neither, nothing happens.
     */
    private fun switchItem(item: NoiseModeItem?, modeType: Int?, state: ItemState?) {
        val mContainer = container ?: return
        var mCurrentView: View? = null
        val childCount = mContainer.childCount
        for (i in 0 until childCount) {
            val childView = mContainer.getChildAt(i)
            if (childView.visibility == 0) {
                mCurrentView = childView
                break
            }
        }
        if (mCurrentView == null || item == null) {
            if (mCurrentView == null && item != null) {
                Logger2.d("NoiseReductionChildModeManager", "switch item from empty")
                val targetView: View? = item.getContainer(mContainer, modeType, state)
                // A new from-empty switch during an expand skips the animation. Cancelling runs
                // the old expand's completion, which shows its own view, so the children are
                // hidden afterwards and only the target is shown.
                if (animType.get() == AnimationTypeB) {
                    switchFuture?.cancel(true)
                    hideAllChildren(mContainer)
                    targetView?.layoutParams?.height = -2
                    targetView?.visibility = View.VISIBLE
                    animType.set(AnimationTypeC)
                    return
                }
                targetView?.post { expandFromEmpty(targetView, mContainer) }
                return
            } else if (mCurrentView != null && item == null) {
                Logger2.d(
                    "NoiseReductionChildModeManager",
                    "switch item to empty mCurrentAnimType:" + animType.get()
                )
                // While a collapse is already running, nothing is reposted; otherwise any queued
                // collapse is replaced by a new one.
                if (animType.get() != 1) {
                    if (emptySwitchRunnable != null) {
                        mCurrentView?.removeCallbacks(emptySwitchRunnable)
                    }
                    // Posting rather than running at once lets a switch that arrives first remove
                    // it again.
                    val runnable = Runnable { collapseToEmpty(mCurrentView, mContainer) }
                    emptySwitchRunnable = runnable
                    mCurrentView?.post(runnable)
                }
            }
        } else {
            Logger2.d(
                "NoiseReductionChildModeManager",
                "switch between to ChildItem mSwitchEmptyRunnable:" + (emptySwitchRunnable != null)
            )
            if (emptySwitchRunnable != null) {
                mCurrentView?.removeCallbacks(emptySwitchRunnable)
                emptySwitchRunnable = null
            }
            val targetView = item.getContainer(mContainer, modeType, state)
            val future = switchFuture
            // Cancels while a collapse is running or when the running expand is for another view;
            // an expand into the same target is left to finish. The cancel comes before
            // hideAllChildren, so whatever the old completion shows is hidden again.
            if (future != null && !future.isDone && (animType.get() == AnimationTypeM || currentView != targetView)) {
                switchFuture?.cancel(true)
            }
            hideAllChildren(mContainer)
            // Heights go back to wrap content, because an interrupted animation can leave them at
            // any value, including 0.
            mCurrentView?.layoutParams?.height = -2
            targetView?.layoutParams?.height = -2
            targetView?.visibility = View.VISIBLE
            animType.set(AnimationTypeC)
            mContainer.requestLayout()
        }
    }

    // Grows the target view from zero height, then leaves it as the only visible child.
    private fun expandFromEmpty(target: View?, group: ViewGroup) {
        // Measures at the group's exact width with unbounded height to find the natural height,
        // then animates from 0 up to it. With a measured 180 px, the height steps from 0 to 180
        // and then becomes wrap content. The completion also runs on cancel and resets the state
        // to idle.
        val view = target ?: return
        animType.set(AnimationTypeB)
        currentView = view
        view.measure(
            View.MeasureSpec.makeMeasureSpec(group.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        view.layoutParams.height = 0
        val future = CompletableFuture<Int>()
        switchFuture = future
        val animator = ValueAnimator.ofInt(0, view.measuredHeight)
        animator.addUpdateListener {
            view.layoutParams.height = it.animatedValue as Int
            view.requestLayout()
        }
        animator.addListener(ShowViewListener(view, future, animator))
        future.whenComplete { _, _ ->
            hideAllChildren(group)
            view.visibility = View.VISIBLE
            view.layoutParams.height = -2
            view.requestLayout()
            view.visibility = View.VISIBLE
            animType.set(AnimationTypeC)
        }
        animator.start()
    }

    // Shrinks the visible view to zero height, then hides all children.
    private fun collapseToEmpty(current: View?, group: ViewGroup) {
        // Animates from the view's current height to 0. The animator sits in an ObjectRef shared
        // with HeightCollapseListener, so both act on the same instance.
        val view = current ?: return
        animType.set(AnimationTypeM)
        val future = CompletableFuture<Int>()
        switchFuture = future
        val animatorRef = Ref.ObjectRef<ValueAnimator>()
        animatorRef.element = ValueAnimator.ofInt(view.height, 0)
        animatorRef.element.addUpdateListener {
            view.layoutParams.height = it.animatedValue as Int
            view.requestLayout()
        }
        animatorRef.element.addListener(HeightCollapseListener(view, future, animatorRef))
        future.whenComplete { _, _ ->
            if (future.isCancelled) {
                animatorRef.element.removeAllListeners()
                animatorRef.element.removeAllUpdateListeners()
                animatorRef.element.cancel()
            }
            Logger2.d(
                "NoiseReductionChildModeManager",
                "switch item to empt 3 mCurrentAnimType:" + animType.get()
            )
            // Children are hidden only if no other switch has changed the state since this
            // collapse started.
            if (animType.get() == AnimationTypeM) {
                hideAllChildren(group)
                animType.set(AnimationTypeC)
            }
        }
        animatorRef.element.start()
    }

    /**
     * End of a collapse started from ActionRunnable case 5: as in collapseToEmpty, the children
     * are hidden only if no other switch changed the state meanwhile.
     */
    class SwitchFallbackCallback(
        private val manager: NoiseReductionChildModeManager,
        private val group: ViewGroup
    ) : Function2<Any?, Throwable?, Unit> {
        override fun invoke(result: Any?, error: Throwable?) {
            if (manager.animType.get() == AnimationTypeM) {
                manager.hideAllChildren(group)
                manager.animType.set(AnimationTypeC)
            }
        }
    }

    companion object
    {
        private const val AnimationTypeB = 2
        private const val AnimationTypeM = 1
        private const val AnimationTypeC = 0
    }
}
