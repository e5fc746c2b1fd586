/*
 * Builds and refreshes a horizontal row of device mode controls inside a ConstraintLayout, with
 * one view per ModeItem and a divider between neighbours. submitModeList is the entry point: it
 * rebuilds the row through setModeItems when the ordered id list changes, and otherwise rebinds
 * each existing view, found by its id tag, through updateModeView. The low bits of order pick the
 * view type: 0x01 a switch, 0x02 a stepper, 0x04 an enum slider, and anything else a switch. Value
 * changes from steppers and sliders reach actionListener through a main-thread Handler, and the
 * time of each delivery blocks rebinding that item for 200 ms.
 */
package com.oplus.iotui

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.util.Log
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.mode.ModeItem
import com.ixlalor.twspods.R
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

class DeviceControlWidget(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
    /**
     * Holds the list last passed to submitModeList as the same object, not a copy; setEnable reads
     * it to restore or dim the views.
     */
    private var modeItems: MutableList<ModeItem> = ArrayList()
    /**
     * Delivers mode value changes on the main thread; its queue is cleared when the widget is
     * detached.
     */
    private val handler = DetailLifecycleListener(Looper.getMainLooper())

    companion object {
        private const val MSG_MODE_CHANGE = 1000
        // Window after a delivered value change during which isShouldUpdate refuses to rebind that
        // item's stepper or slider.
        private const val DELAY_TIME_MS = 200L
        private const val TAG = "UDeviceActionContainer"

    }


    var actionListener: OnActionListener? = null

    /**
     * Returns a snapshot copy, so callers cannot change the stored list through it.
     */
    val modeList: List<ModeItem>
        get() = modeItems.toList()
    /**
     * Maps an item id to the time its last value change was delivered to actionListener;
     * isShouldUpdate reads it.
     */
    private var lastUpdateTimes = ConcurrentHashMap<String, Long>()
    private inner class DetailLifecycleListener(looper: Looper) : Handler(looper) {
        // Stamps the delivery time before calling the listener, so a refresh that the listener
        // triggers right away already falls inside the 200 ms window. An item with a null id
        // throws here.
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_MODE_CHANGE -> {
                    val item: ModeItem = msg.obj as ModeItem
                    lastUpdateTimes[item.id!!] = System.currentTimeMillis()
                    actionListener?.onModeValueChanged(item, msg.arg1)
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops any queued change so the listener is not called after the widget leaves the
        // window.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Removing MSG_MODE_CHANGE first cancels a change still pending for any item, so when several
     * changes are posted before the main loop runs, only the last one is delivered.
     */
    private fun postModeChange(item: ModeItem,value:Int) {
        val newMsg = Message.obtain()
        newMsg.what = MSG_MODE_CHANGE
        newMsg.obj = item
        newMsg.arg1 = value
        handler.removeMessages(MSG_MODE_CHANGE)
        handler.sendMessageDelayed(newMsg, 0)
    }
    /**
     * True when more than DELAY_TIME_MS has passed since the item's last delivered change. An item
     * that never changed reads as time 0 and passes. For example, a change delivered at t=1000
     * blocks rebinding until after t=1200.
     */
    fun isShouldUpdate(item: ModeItem): Boolean {
        val now = System.currentTimeMillis()
        val lastTime = lastUpdateTimes.get(item.id) ?: 0L
        val result = now - lastTime > DELAY_TIME_MS
        Log.d(TAG, "isShouldUpdate: modeItem id:${item.id},lastTime:$lastTime,result:$result")
        return result
    }

    /**
     * Rebinds the existing view whose tag equals the item id. It uses the same bit precedence as
     * setModeItems, so the cast in each bind method meets the view type that was built; order 6,
     * for example, has 0x02 set and binds a stepper. When no view carries that tag, it only logs.
     */
    fun updateModeView(modeItem: ModeItem) {
        val map = modeItem.id;
        val order = modeItem.order ?: 0
        var view=findViewWithTag<View?>(map)
        if(view!=null) {
            if ((order and 0x01) == 0x01) {
                bindButtonView(modeItem, view)
            } else if ((order and 0x02) == 0x02) {
                bindStepperView(modeItem, view)
            } else if ((order and 0x04) == 0x04) {
                bindSliderView(modeItem, view)
            } else {
                bindButtonView(modeItem, view)
            }
        }else{
            Log.d(TAG, "mode name:${modeItem.name} not exist.")
        }
    }
    /**
     * Each item becomes a view tagged with its id, and a divider goes between neighbours. So n
     * items give 2n-1 children, with mode views at even indexes and dividers at odd ones; 3 items
     * give view, line, view, line, view. The children are then linked into a horizontal chain
     * through a ConstraintSet cloned from the current layout.
     */
    private fun setModeItems(items: List<ModeItem>) {
        var map = items.map {
            modeItem ->
            val order = (modeItem.order ?: 0)
            val modeView: View = if((order and 0x01) == 0x01){
                val modeButton = IotSwitchView(context).apply {
                    id = generateViewId()
                    bindButtonView(modeItem, this)
                }
                modeButton
            }else if((order and 0x02) == 0x02){
                val modeStepper = StepperView(context).apply {
                    id = generateViewId()
                    inflateLayout(false)
                    bindStepperView(modeItem, this)
                }
                modeStepper
            }else if((order and 0x04) == 0x04) {
                val modeSliderView = EnumModeButton(context).apply {
                    id = generateViewId()
                    bindSliderView(modeItem, this)
                }
                modeSliderView
            }else{
                val modeButton = IotSwitchView(context).apply {
                    id = generateViewId()
                    bindButtonView(modeItem, this)
                }
                modeButton
            }
            modeView.tag = modeItem.id
            modeView
        }
        // Clears the old row so child indexes line up with the order the constraint loop below
        // expects.
        removeAllViews()
        map.forEachIndexed { index, it->
            addView(it)
            if (index < map.size-1) {
                val lineView: View =
                    inflate(context, R.layout.melody_ui_normal_mode_button_line, null)
                lineView.id = generateViewId()
                addView(lineView)
            }

        }
        val constraintSet = ConstraintSet()
        constraintSet.clone(this)
        val bottomMargin = resources.getDimensionPixelOffset(R.dimen.melody_ui_iot_mode_action_list_bottom_margin)
        val sideMargin = resources.getDimensionPixelOffset(R.dimen.melody_ui_iot_mode_action_list_left_margin)
        // At the ends of the row a neighbour id stays 0. That equals ConstraintSet.PARENT_ID, so
        // the first child's left side and the last child's right side attach to the parent's own
        // sides.
        for (totalIndex in 0 until map.size*2-1){
            val targetView = getChildAt(totalIndex)
            var leftViewId=0
            var rightViewId=0
            if(totalIndex-1>=0){
                leftViewId = getChildAt(totalIndex - 1).id
            }
            if((totalIndex+1)<map.size*2-1){
                rightViewId = getChildAt(totalIndex + 1).id
            }
            //水平方向约束
            constraintSet.connect(targetView.id,
                ConstraintSet.LEFT,leftViewId,if(leftViewId==0) ConstraintSet.LEFT else ConstraintSet.RIGHT, 0)
            constraintSet.connect(targetView.id,
                ConstraintSet.RIGHT,rightViewId, if(rightViewId==0) ConstraintSet.RIGHT else ConstraintSet.LEFT, 0)

            // Links are set in both directions, as a ConstraintLayout chain requires.
            if(leftViewId!=0){
                constraintSet.connect(leftViewId,ConstraintSet.RIGHT,targetView.id, ConstraintSet.LEFT, 0)
            }

            if(rightViewId!=0){
                constraintSet.connect(rightViewId,ConstraintSet.LEFT,targetView.id, ConstraintSet.RIGHT, 0)
            }

            // Chain style 1 is ConstraintSet.CHAIN_SPREAD_INSIDE.
            constraintSet.getConstraint(targetView.id).layout.horizontalChainStyle = 1

            if(totalIndex%2==1){
                // divider line
                constraintSet.getConstraint(targetView.id).layout.mWidth = 0
                // Aligns the line's top with the top of the first mode view.
                constraintSet.connect(targetView.id,ConstraintSet.TOP,map.get(0).id,ConstraintSet.TOP, 0)
            }else{
                // mode view
                constraintSet.connect(targetView.id,ConstraintSet.TOP, ConstraintSet.PARENT_ID,ConstraintSet.TOP)
                constraintSet.getConstraint(targetView.id).layout.bottomMargin = bottomMargin
                // With exactly two items, each view is also constrained to both parent edges and
                // given a bias; the two biases sum to 1, which mirrors the views around the
                // centre. In this case no side padding is applied afterwards.
                if(map.size==2){
                    if(totalIndex==0){
                        //left mode
                        constraintSet.connect(targetView.id,ConstraintSet.START,ConstraintSet.PARENT_ID,ConstraintSet.START)
                        constraintSet.connect(targetView.id,ConstraintSet.END,ConstraintSet.PARENT_ID,ConstraintSet.END)
                        constraintSet.getConstraint(targetView.id).layout.horizontalBias = 0.1984f
                    }else{
                        //right mode
                        constraintSet.connect(targetView.id,ConstraintSet.START,ConstraintSet.PARENT_ID,ConstraintSet.START)
                        constraintSet.connect(targetView.id,ConstraintSet.END,ConstraintSet.PARENT_ID,ConstraintSet.END)
                        constraintSet.getConstraint(targetView.id).layout.horizontalBias = 0.8016f
                    }
                }
            }


        }

        (map.get(0) as? IotSwitchView)?.setEdgeFlags(1, 8)
        (map.lastOrNull() as? IotSwitchView)?.setEdgeFlags(16, 8)

        // 应用约束变更
        constraintSet.applyTo(this)
        // Clears any ConstraintSet held by the layout and requests a layout pass with the
        // constraints just applied.
        setConstraintSet(null)
        requestLayout()
        // Rows of any other size get equal side padding from the left-margin dimension instead of
        // the two-item biases.
        if (map.size!=2){
            setPadding(sideMargin, paddingTop, sideMargin, paddingBottom);
        }
    }

    /**
     * Binds an enum slider from the item's extra JSON: currValue becomes the current mode, and
     * enumList, when present, replaces the whole mode list in order. It is skipped while
     * isShouldUpdate is false. Malformed extra makes JSONObject throw, which submitModeList
     * catches and logs.
     */
    fun bindSliderView(modeItem: ModeItem, view: View) {
        if(isShouldUpdate(modeItem) == false)return
        val stepView: EnumModeButton = view as EnumModeButton
        val context: Context = this.context
        stepView.config = modeItem
        val extra: String? = modeItem.extra
        var obj: JSONObject? = null
        if (extra != null) {
            obj = JSONObject(extra)
        }
        if (obj != null) {
            val modeListJson = obj.optJSONArray("enumList")
            val currentModeJson = obj.optJSONObject("currValue")
            if (currentModeJson != null) {
                stepView.currentMode = stepView.createMode(context, currentModeJson)
            }
            modeListJson?.let { array ->
                stepView.modes.clear()
                for (index in 0 until array.length()) {
                    val jsonObject = array.getJSONObject(index)
                    // Enum modes are appended to the list returned by getModes. That list is
                    // cleared first.
                    stepView.modes.add(stepView.createMode(context, jsonObject))
                }
            }
        }
        // Refreshes only after the current mode and the list are set. The change listener captures
        // this modeItem, so later changes are reported with the item from the most recent bind.
        stepView.refreshView()
        stepView.setListener(ModeToggleListener(stepView))
        if(modeItem.iconRes!=null){
            stepView.setSelectedColor(modeItem.iconRes)
        }
        stepView.setOnChangeListener(object : EnumModeButton.OnModeChangeListener{
            override fun onModeChanged(value: Int) {
                postModeChange(modeItem,value)
                Log.d(TAG, "stepView onChanged value=$value")
            }
        })
    }

    /**
     * Binds a switch's name, icon, selected colour and state. When description is null, the icon
     * is set directly instead of being loaded. It has no isShouldUpdate check, so it rebinds on
     * every refresh. Clicks go to onModeSelected through ModeClickListener, not through the
     * Handler.
     */
    fun bindButtonView(modeItem: ModeItem, view: View) {
        val switchView = view as IotSwitchView
        modeItem.name?.let { switchView.setName(it) }
        modeItem.description?.let { switchView.loadIcon(it, modeItem.icon) }?:run{
            modeItem.icon?.let { switchView.setIcon(it) }
        }
        if(modeItem.iconRes!=null){
            switchView.setSelectedColor(modeItem.iconRes)
        }
        switchView.updateState(modeItem.selected, modeItem.enabled, modeItem.isLoading)
        switchView.setListener(ModeClickListener(modeItem, this@DeviceControlWidget))
    }

    /**
     * Enabling resubmits the stored list, which rebinds each view from its own enabled flag when
     * the ids are unchanged. Disabling binds copies with enabled set to false, so the stored items
     * keep their flags for the next enable. Every child, dividers included, then gets alpha 1 or
     * 0.3.
     */
    fun setEnable(enable:Boolean){
        if(enable){
            submitModeList(modeItems)
        }else{
            val enableModeItems = modeItems.map { it.copy() }
            enableModeItems.forEach {
                it.enabled = enable
                updateModeView(it)
            }
        }

        if (childCount > 0) {
            for (index in 0 until childCount) {
                // 获取当前索引对应的子视图
                var child = this.getChildAt(index)
                child?.setAlpha(if (enable) 1f else 0.3f)
            }
        }
    }
    fun setOnActionListener(listener: OnActionListener) {
        actionListener = listener
    }

    /**
     * Binds a stepper from the extra JSON keys value, max, min, step and unit; a missing numeric
     * key reads as 0. The add and sub buttons get content descriptions formatted from string
     * resources with the item name. When extra is null, only the name is set. It is skipped while
     * isShouldUpdate is false.
     */
    fun bindStepperView(modeItem: ModeItem, view: View) {
        if(isShouldUpdate(modeItem) == false)return
        val modeStepView = view as StepperView
        modeStepView.apply {
            modeItem.name?.let { setName(it) }
        }
        modeItem.extra?.let { JSONObject(it) }?.let {
            val value = it.optInt("value")
            val max = it.optInt("max")
            val min = it.optInt("min")
            val step = it.optInt("step")
            val unit = it.optString("unit")
            val subButtonDescription = String.format(resources.getString(R.string.melody_ui_iot_sub_button),modeItem.name)
            val addButtonDescription = String.format(resources.getString(R.string.melody_ui_iot_add_button),modeItem.name)
            modeStepView.apply {
                addButton.contentDescription = addButtonDescription
                subButton.contentDescription = subButtonDescription
                setMaxValue(max)
                setMinValue(min)
                setValue(value)
                setStep(step)
                setUnit(unit)
                setEnable(modeItem.enabled)
                setOnChangedListener(object : StepperView.OnChangedListener {
                    override fun onValueChanged(value: Int) {
                        postModeChange(modeItem,value)
                        Log.d(TAG, "stepView onChanged value=$value")
                    }
                })
            }
        }
    }

    /**
     * Any change in ids, their count or their order rebuilds the row; otherwise the views are
     * rebound in place. Errors are logged, and the new list is stored even when binding failed, so
     * the next call compares against it.
     */
    fun submitModeList(modeList: MutableList<ModeItem>) {
        Log.d(TAG, "submitModeList ${modeList.size}")
        try {

            val oldIds = modeItems.map { it.id }
            val newIds = modeList.map { it.id }

            if(oldIds!=newIds){
                setModeItems(modeList)
            }else{
                modeList.forEach {
                    updateModeView(it)
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "submit list error:${e.message}")
        }
        modeItems = modeList
    }

    /**
     * onModeSelected comes straight from switch clicks; onModeValueChanged comes from steppers and
     * sliders through the main-thread Handler.
     */
    interface OnActionListener {
        fun onModeSelected(modeItem: ModeItem, selected: Boolean, isLoading: Boolean)
        fun onModeValueChanged(modeItem: ModeItem, value: Int)
    }
}
