/*
 * Walks the user through a sequence of earphone guide pages using messages on a main-looper
 * Handler. Binding fills the adapter and queues the first advance. Each reported operation becomes
 * a success or failure status, which shows feedback on the page and clears it two seconds later; a
 * success also advances one second after that. Passing the last page opens the finish route with
 * the same device arguments and closes the activity. The binding and the handler callback share
 * currentIndex and totalPages, and the lateinit fields require bindPages to run before any message
 * is handled.
 */
package app.control

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.viewpager2.widget.ViewPager2
import app.model.banner.AnimationStageConfig
import app.utils.AppContext
import com.oplus.melody.ui.component.control.guide.GuidePageAdapter
import wellevel.CommandStatus
import wellevel.WelleVelViewModel
import wellevel.GuideControlPagesConfig
import wellevel.GuideItemInfo
import wellevel.GuideStepConfig
import ui.navigation.MelodyUiManager

/**
 * GuidePage controller
 */
class GuidePageController : DetailLifecycleListener() {

    private val handlerCallback = GuideHandlerCallback()
    /**
     * Bound to the main looper, so every page step and adapter update runs on the UI thread in the
     * order the messages are queued.
     */
    private var mainHandler: Handler

    private var activity: Activity? = null
    private lateinit var pageAdapter: GuidePageAdapter
    private lateinit var guideViewPager: ViewPager2
    private lateinit var guideVo: GuideControlPagesConfig
    private lateinit var welleVelVm: WelleVelViewModel

    private var fromRoute: Boolean = false
    /**
     * A value of -1 means no page is open yet; a value equal to totalPages means the guide is
     * over.
     */
    private var currentIndex: Int = -1

    private var totalPages: Int = 0
    /**
     * These are copied from the current page's step config at each advance; controlAction is what
     * onOperation compares reported operations against.
     */
    private var controlAction: Int = -1
    private var earType: Int = -1
    @JvmField
    var guideStepCode: Int = -1
    private var button: Int = -1

    private var deviceName: String? = null
    private var productColor: String? = null
    private var deviceMac: String? = null
    private var productId: String? = null

    init {
        mainHandler = Handler(Looper.getMainLooper(), handlerCallback)
    }

    override fun onLifecycleChanged(i: Int) {}

    /**
     * Joins the guide's pager, its adapter and view model with the page config of the earphone
     * that the arguments name, and opens the first page; the command statuses then step the pages.
     */
    fun bindPages(activity: Activity, viewPager: ViewPager2, adapter: GuidePageAdapter, config: GuideControlPagesConfig, vm: WelleVelViewModel, args: Bundle) {
        this.activity = activity
        guideViewPager = viewPager
        pageAdapter = adapter
        guideVo = config
        welleVelVm = vm
        deviceMac = args.getString("device_mac_info")
        productId = args.getString("product_id")
        deviceName = args.getString("device_name")
        productColor = args.getString("product_color")
        fromRoute = args.getBoolean("route_value3")
        val pages = config.getControlPages() ?: emptyList()
        adapter.getItems().clear()
        for (page in pages) {
            adapter.getItems().add(GuideItemInfo(page.getAnimation() ?: AnimationStageConfig(), config.getRootPath() ?: "",
                page.getTitle() ?: "", page.getIntro() ?: "", page.getGuideHint() ?: ""))
        }
        adapter.notifyDataSetChanged()
        totalPages = pages.size
        currentIndex = -1
        // Message 1 moves the index from -1 to page 0, so the first page opens through the same
        // path as every later one.
        mainHandler.sendEmptyMessage(1)
    }

    override fun onStatusChanged(commandStatus: CommandStatus) {
        // Status 0 queues the success step (message 3) and status 1 queues the failure step
        // (message 2); any other status is ignored.
        when (commandStatus.operationStatus) {
            0 -> {
                mainHandler.sendEmptyMessage(3)
            }
            1 -> {
                mainHandler.sendEmptyMessage(2)
            }
        }
    }

    /**
     * An operation that the earphone reports while a page is open: the page's own action succeeds
     * (status 0), any other fails (1); the status goes through the view model to the controllers
     * bound to it.
     */
    fun onOperation(operation: Int) {
        if (currentIndex in 0 until totalPages) {
            welleVelVm.commandStatusData.setValue(CommandStatus(operation, if (operation == controlAction) 0 else 1))
        }
    }

    private inner class GuideHandlerCallback : Handler.Callback {
        override fun handleMessage(msg: Message): Boolean {
            // After the last page, delayed messages still arrive, and this guard turns them into
            // no-ops. With zero pages, the first advance sets currentIndex to 0, which equals
            // totalPages, so no page opens and no finish route is taken.
            if (currentIndex >= totalPages) {
                return true
            }
            when (msg.what) {
                1 -> {
                    // Go to next page
                    currentIndex++
                    if (currentIndex < totalPages) {
                        guideViewPager.setCurrentItem(currentIndex, true)
                        val mPageAdvanceTask = PageAdvanceTask(this@GuidePageController)
                        // Integer.decode accepts decimal, 0x or # hex and leading-zero octal text,
                        // and it throws on malformed text.
                        controlAction = Integer.decode((guideVo.getControlPages().get(currentIndex) as GuideStepConfig).getAction())
                        earType = Integer.decode((guideVo.getControlPages().get(currentIndex) as GuideStepConfig).getEarType())
                        guideStepCode = (guideVo.getControlPages().get(currentIndex) as GuideStepConfig).getGuideStepCode()
                        button = (guideVo.getControlPages().get(currentIndex) as GuideStepConfig).getButton()
                        // updatePage for the new index is deferred by 200 ms after the smooth
                        // scroll is requested.
                        mainHandler.postDelayed(mPageAdvanceTask, 200)
                    }
                    // Only the advance that steps past the last page gets here; for example, with
                    // 3 pages the third success makes currentIndex 3 and opens the finish route.
                    if (totalPages > 0 && currentIndex == totalPages) {
                        welleVelVm.isLoading = true
                        // The view model's page index is reset to 0 only when the app's package
                        // name equals this value.
                        val z = "com.heytap.headset" == AppContext.getContext().getPackageName()
                        if (z) {
                            welleVelVm.pageIndexLiveData.value = 0
                        }
                        val resolveRoute = MelodyUiManager.getInstance().resolveRoute("/control/guide/finish")
                        resolveRoute.withParam("device_mac_info", deviceMac)
                        resolveRoute.withParam("product_id", productId)
                        resolveRoute.withParam("device_name", deviceName)
                        resolveRoute.withParam("product_color", productColor)
                        resolveRoute.intent.putExtra("route_value3", fromRoute)
                        resolveRoute.doNavigate(activity!!, null, -1)
                        val activity2 = activity
                        if (activity2 != null) {
                            activity2.finish()
                        }
                    }
                }

                2 -> {
                    // A pending message 4 means the feedback from the previous status is still
                    // showing, so a failure within those 2 seconds is dropped.
                    if (mainHandler.hasMessages(4)) {
                        return true
                    }
                    if (currentIndex == -1) {
                        return true
                    }
                    if ((pageAdapter.getItems().get(currentIndex) as GuideItemInfo).feedback == 1) {
                        // 已经成功, 不再处理失败
                        return true
                    }
                    (pageAdapter.getItems().get(currentIndex) as GuideItemInfo).feedback = 2
                    pageAdapter.updatePage(2, 0)
                    mainHandler.sendEmptyMessageDelayed(4, 2000)
                }

                3 -> {
                    // A queued advance means this page has already succeeded; without this check,
                    // a repeated success would queue a second advance and skip a page.
                    if (mainHandler.hasMessages(1)) {
                        return true
                    }
                    (pageAdapter.getItems().get(currentIndex) as GuideItemInfo).feedback = 1
                    pageAdapter.updatePage(1, 0)
                    mainHandler.sendEmptyMessageDelayed(4, 2000)
                    // After a success, the feedback clears at 2000 ms and the next page opens at
                    // 3000 ms.
                    mainHandler.sendEmptyMessageDelayed(1, 3000)
                }

                4 -> {
                    pageAdapter.updatePage(-1, 0)
                }
            }
            return true
        }

        /**
         * Reads currentIndex when it runs, not when it was posted.
         */
        private inner class PageAdvanceTask(private val guide: GuidePageController) : Runnable {

            override fun run() {
                guide.pageAdapter.updatePage(0, guide.currentIndex)
            }
        }
    }
}
