/*
 * Shows a paged guide for one Bluetooth device, whose address comes from the "address" intent
 * extra. Each ViewPager2 page shows either a Lottie animation or a static drawable above a nested
 * list of title and summary rows. onCreate builds the pages with GuideObject.initGuideList,
 * filtered by GuideObject::isGuide, and attaches the outer adapter and a callback that mirrors
 * scrolling into the page indicator. Each page holder owns its own TitleSummaryAdapter, which
 * receives the page's GuideObject on every bind. The selected page survives recreation through
 * onSaveInstanceState, and the callbacks registered with DeviceConnectionManager in onCreate are
 * removed in onDestroy.
 */
package com.brilanex.onepluspods.settings.functionlist.introduction

import android.bluetooth.BluetoothAdapter
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.indicator.PageIndicatorView
import com.ixlalor.twspods.R
import com.ixlalor.twspods.databinding.LayoutGuideItemItemBinding
import com.ixlalor.twspods.databinding.LayoutGuidePageBinding
import com.brilanex.onepluspods.utils.AppPrefs
import com.brilanex.onepluspods.settings.DeviceConnectionManager
import com.brilanex.onepluspods.settings.functionlist.devicecontrol.CommandSender
import com.brilanex.onepluspods.support.BaseActivity

class GuideActivity : BaseActivity() {
    companion object {
        private const val TAG = "GuideActivity"
    }
    /**
     * Suffix added to Lottie asset names to choose the night or day file; for example, image "x"
     * loads "x_night.json" in night mode and "x.json" otherwise.
     */
    private var mLottieAppend: String? = null
    private var mAddress: String = ""
    private var mPageList: List<GuideObject>? = null
    private var mPageIndicator: PageIndicatorView? = null
    private var mViewPager: ViewPager2? = null
    private var mIsBluetoothConnected: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.oneplus_guide_title)
        LayoutInflater.from(this).inflate(R.layout.activity_guide, findViewById(R.id.main_content), true)

        // Without the extra, onCreate stops here, so no pages are built and no device callback is
        // registered.
        mAddress = intent.getStringExtra("address") ?: return
        mIsBluetoothConnected = CommandSender.isConnected(mAddress)

        mViewPager = findViewById(R.id.viewPager)
        mPageIndicator = findViewById(R.id.pageIndicator)

        DeviceConnectionManager.getInstance().registerCallback(bluetoothConnectCallback)
        DeviceConnectionManager.getInstance().registerAddress(mAddress)

        mLottieAppend = if (AppPrefs.isNightMode(this))  "_night.json" else ".json"
        mPageList = GuideObject.initGuideList(this, mAddress, null, GuideObject::isGuide)
        // Keeps the dot count equal to the pager's item count, and falls back to 0 when the list
        // is null, as getItemCount does.
        mPageIndicator?.numPages = mPageList?.size ?: 0
        mViewPager?.apply {
            adapter = mViewPagerAdapter
            overScrollMode = View.OVER_SCROLL_NEVER
            // Restores the page stored under TAG by onSaveInstanceState, or 0 on first launch; the
            // indicator is set to the same index so both agree before any scroll event.
            val index = savedInstanceState?.getInt(TAG) ?: 0
            currentItem = index
            mPageIndicator?.setPosition(index)
            registerOnPageChangeCallback(mPageChangedCallback)
        }
    }

    /**
     * onPageScrolled passes the fractional offset so the indicator moves between dots; for
     * example, position 1 with offset 0.5 sits halfway to dot 2. onPageSelected then settles it on
     * the chosen page.
     */
    private val mPageChangedCallback = object: ViewPager2.OnPageChangeCallback() {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            mPageIndicator?.setProgress(position, positionOffset)
        }

        override fun onPageSelected(position: Int) {
            mPageIndicator?.setPosition(position)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        DeviceConnectionManager.getInstance().unregisterCallback(bluetoothConnectCallback)
        DeviceConnectionManager.getInstance().unregisterAddress(mAddress)
        mViewPager?.unregisterOnPageChangeCallback(mPageChangedCallback)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the indicator's selection, which onPageSelected keeps in step with the pager,
        // rather than reading the pager itself.
        outState.putInt(TAG, mPageIndicator?.selection ?: 0)
    }

    inner class TitleSummaryAdapter : RecyclerView.Adapter<TitleSummaryAdapter.TitleSummaryViewHolder>() {
        /**
         * The page whose rows this list shows. ViewPagerViewHolder.bind replaces it and then calls
         * notifyDataSetChanged, so the row count and texts follow the new page.
         */
        var guideObject: GuideObject? = null
            set(value) {
                synchronized(this) {
                    field = value
                }
            }

        inner class TitleSummaryViewHolder(val db: LayoutGuideItemItemBinding) :
            RecyclerView.ViewHolder(db.root) {
            val vm = GuideItemItemViewModel()

            init {
                db.setVm(vm)
            }

            fun bind(position: Int) {
                val activity = this@GuideActivity
                synchronized(this) {
                    // Draws nothing while no page has been assigned; otherwise setTitleAndSummary
                    // fills the two text views with the entry at this row position.
                    guideObject?.also { obj ->
                        GuideObject.setTitleAndSummary(activity, db.titleText, db.summaryText,
                            obj, mAddress, position)
                    }
                }
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): TitleSummaryViewHolder {
            val binding = DataBindingUtil.inflate(
                LayoutInflater.from(this@GuideActivity),
                R.layout.layout_guide_item_item, parent, false) as LayoutGuideItemItemBinding
            val holder = TitleSummaryViewHolder(binding)
            binding.lifecycleOwner = this@GuideActivity
            return holder
        }

        override fun onBindViewHolder(holder: TitleSummaryViewHolder, position: Int) {
            holder.bind(position)
        }



        override fun getItemCount(): Int {
            synchronized(this) {
                // Row count depends on the title's type: a String gives 1 row and an ArrayList
                // gives one row per element, so a 3-element list gives 3. A null title or any
                // other type gives 0.
                if (guideObject?.title is String) return 1
                if (guideObject?.title is ArrayList<*>) {
                    return (guideObject?.title as ArrayList<*>).size
                }
            }
            return 0
        }
    }

    inner class ViewPagerAdapter : RecyclerView.Adapter<ViewPagerAdapter.ViewPagerViewHolder>() {
        inner class ViewPagerViewHolder(val db: LayoutGuidePageBinding) :
            RecyclerView.ViewHolder(db.root) {
            val vm = GuideItemViewModel()

            init {
                db.setVm(vm)
            }

            fun bind(guideObject: GuideObject) {
                // Image type 1 is a Lottie animation, 2 is a static drawable
                guideObject.imageType?.apply {
                    if (this == 1) {
                        vm.lottieVisibility.postValue(View.VISIBLE)
                        vm.imageVisibility.postValue(View.GONE)
                        // Visibility goes through LiveData postValue, so the bound views update on
                        // a later main-thread pass. The Lottie asset name is the image name plus
                        // the night or day suffix.
                        db.lottieView.setAnimation(guideObject.image + mLottieAppend)
                    } else if (this == 2) {
                        vm.lottieVisibility.postValue(View.GONE)
                        vm.imageVisibility.postValue(View.VISIBLE)
                        try {
                            // getIdentifier returns 0 when no drawable has that name, and
                            // getDrawable(0) then throws. The catch only logs, so staticImage
                            // keeps whatever value it held before.
                            val id = resources.getIdentifier(guideObject.image, "drawable", packageName)
                            vm.staticImage.postValue(this@GuideActivity.getDrawable(id))
                        } catch (e: Exception) {
                            Log.e(TAG, "staticImg postValue ${guideObject.image}")
                        }
                    }

                }
                // A recycled holder keeps the row adapter created in onCreateViewHolder, so
                // swapping its page and notifying redraws the rows for the new page.
                val adapter = (db.titleSummaryList.adapter as TitleSummaryAdapter)
                adapter.guideObject = guideObject
                db.titleSummaryList.adapter?.notifyDataSetChanged()
            }

        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): ViewPagerViewHolder {
            val db = DataBindingUtil.inflate(
                LayoutInflater.from(this@GuideActivity),
                R.layout.layout_guide_page, parent, false) as LayoutGuidePageBinding
            val holder = ViewPagerViewHolder(db)
            db.lifecycleOwner = this@GuideActivity
            // Row adapter and layout manager are created once per page holder, not on every bind.
            db.titleSummaryList.adapter = TitleSummaryAdapter()
            db.titleSummaryList.layoutManager = LinearLayoutManager(this@GuideActivity)
            return holder
        }

        override fun onBindViewHolder(holder: ViewPagerViewHolder, position: Int) {
            // mPageList is not null here, because getItemCount returns 0 when it is null and no
            // positions are then bound.
            holder.bind(GuideActivity@mPageList!![position])
        }

        override fun getItemCount(): Int {
            return mPageList?.size ?: 0
        }
    }
    /**
     * Initialised when the activity is constructed, so it already exists when onCreate assigns it
     * to the pager.
     */
    private val mViewPagerAdapter = ViewPagerAdapter()

    private val bluetoothConnectCallback = object: DeviceConnectionManager.BluetoothCallback {
        override fun onBluetoothStateChanged(state: Int) {
            // Closes the guide as soon as Bluetooth is turning off or is off; all other states are
            // ignored.
            if (BluetoothAdapter.STATE_OFF == state || BluetoothAdapter.STATE_TURNING_OFF == state) {
                finish()
            }
        }

        override fun onDeviceConnectionChanged(address: String, isConnected: Boolean) {
            // Ignores events for other devices and compares addresses without regard to case. A
            // match rebinds every page through the outer adapter.
            if (mAddress.equals(address, ignoreCase = true)) {
                mIsBluetoothConnected = isConnected
                mViewPager?.adapter?.notifyDataSetChanged()
            }
        }
    }
}
