/*
 * Shows a device's spine-health screen. onCreate reads the device address and name from the host
 * activity's intent, then either finishes the activity or creates the view model. onViewCreated
 * sets up the toolbar, a seven-row exercise list, two ear-status texts and three switches, and
 * subscribes to six LiveData sources built from the device address. Each observer writes its value
 * into the list rows, the ear texts or one switch. The switch fields are public lateinit and are
 * read by the separate result callbacks, so those callbacks depend on onViewCreated having run.
 */
package spine.health

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixlalor.twspods.R
import com.oplus.melody.model.repository.earphone.EarStatusDTO
import com.oplus.melody.ui.widget.MelodyCompatToolbar
import com.oplus.melody.ui.widget.MelodySwitchPreference
import activity.BluetoothAwareFragment
import app.zaldario.CheckedChangeListener
import app.zaldario.SwitchCheckListener
import app.task.ConfigConstants
import app.task.EarphoneFunction
import app.task.DtoMapper
import app.utils.Logger2
import velrivio.CheckedChangeListener as SwitchStateListener
import app.common2.BundleFactory

class SpineHealthFragment: BluetoothAwareFragment() {

    /**
     * Assigned only on the success path of onCreate. The other lateinit fields are assigned after
     * onViewCreated's isInitialized check passes, so on a finished screen they stay unassigned.
     */
    lateinit var mViewModel:ContentViewModel;
    lateinit var mRecyclerView:COUIRecyclerView;
    lateinit var mListAdapter:ContentAdapter;
    lateinit var mLeftEarStatusTV: TextView;
    lateinit var mRightEarStatusTV: TextView;
    /**
     * Public so the switch result callbacks can set their checked state. Assigned in
     * onViewCreated.
     */
    lateinit var mRealTime: MelodySwitchPreference;
    lateinit var mTiredHint: MelodySwitchPreference;
    lateinit var mSpineExercise: MelodySwitchPreference;

    /**
     * Both start as empty strings and are replaced by intent extras in onCreate, which may be
     * null; TextUtils.isEmpty treats null and empty alike.
     */
    var deviceAddress: String? = "";
    var deviceName: String? = "";


    override fun onCreate(savedInstanceState: Bundle?) {
        // The extras come from the host activity's intent, so this fragment relies on that
        // activity having been started with them.
        val intent = this.requireActivity().intent
        this.deviceAddress =
            intent.getStringExtra("device_mac_info")
        this.deviceName = intent.getStringExtra("device_name")
        var productId = intent.getStringExtra("product_id")
        var productColor = intent.getStringExtra("product_color")
        // When either extra is empty the activity finishes, and the options menu and mViewModel
        // are never set up on that path.
        if (TextUtils.isEmpty(this.deviceAddress)) {
            super.onCreate(savedInstanceState)
            Logger2.error("SpineHealthFragment", "onCreate mAddress is empty")
            this.requireActivity().finish()
        } else if (TextUtils.isEmpty(this.deviceName)) {
            super.onCreate(savedInstanceState)
            Logger2.error("SpineHealthFragment", "onCreate mDeviceName is empty")
            this.requireActivity().finish()
        } else {
            super.onCreate(savedInstanceState)
            // Turning on the options menu routes the toolbar's home button to
            // onOptionsItemSelected.
            this.setHasOptionsMenu(true)
            // ViewModelProvider(this) scopes the view model to this fragment, so the same instance
            // survives configuration changes.
            this.mViewModel = ViewModelProvider(this).get(ContentViewModel::class.java);
        }

    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.melody_ui_spine_health_content, container, false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        // Only the up arrow is handled, and it finishes the activity. False is returned in every
        // case, so the menu event continues to other handlers.
        if (itemId == android.R.id.home) {
            Logger2.info("SpineHealthFragment", "onOptionsItemSelected home")
            this.requireActivity().finish()
        }
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A screen that onCreate finished has no view model; its view is left as inflated.
        if (!this::mViewModel.isInitialized) {
            return
        }
        // The !! calls below require the host to be an AppCompatActivity; otherwise
        // supportActionBar is read as null and the screen throws.
        val hostActivity = activity as? AppCompatActivity
        val toolbar: MelodyCompatToolbar = view.findViewById<MelodyCompatToolbar>(R.id.toolbar)!!
        if (hostActivity != null) {
            // The toolbar must become the support action bar first, because supportActionBar is
            // read right after this.
            hostActivity.setSupportActionBar(toolbar)
        }
        val actionBar = if (hostActivity != null) hostActivity.supportActionBar else null
        actionBar!!.setTitle("颈椎健康")
        val actionBar2 = if (hostActivity != null) hostActivity.supportActionBar else null
        actionBar2!!.setDisplayShowHomeEnabled(true)
        val actionBar3 = if (hostActivity != null) hostActivity.supportActionBar else null
        actionBar3!!.setDisplayHomeAsUpEnabled(true)

        this.mRecyclerView = view.findViewById<COUIRecyclerView>(com.oplus.anim.R.id.content)!!;
        // The adapter starts with an empty list and then receives seven rows. Each row's position
        // is the index that the range and calibration handlers write into, so reordering these
        // rows changes which row a reading lands in.
        val list = mutableListOf<Item>();
        this.mListAdapter = ContentAdapter(list as List<Item>);
        this.mListAdapter.items = listOf<Item>(
        Item(0,deviceAddress, "开始矫准","结束矫准",0,-1f),
        Item(1,deviceAddress, "开始抬头","结束抬头",0,-1f),
        Item(2,deviceAddress, "开始低头","结束低头",0,-1f),
        Item(3,deviceAddress, "开始左侧屈","结束左侧屈",0,-1f),
        Item(4,deviceAddress, "开始右侧屈","结束右侧屈",0,-1f),
        Item(5,deviceAddress, "开始左旋","结束左旋",0,-1f),
            Item(6,deviceAddress, "开始右旋","结束右旋",0,-1f),
            )
        this.mRecyclerView.adapter = this.mListAdapter;
        this.mRecyclerView.layoutManager = LinearLayoutManager( this.activity);
        this.mListAdapter.viewModel = this.mViewModel;
        // Runs after the rows, the layout manager and the view model are set, so the list is
        // redrawn with all seven rows.
        this.mListAdapter.notifyDataSetChanged();

        this.mLeftEarStatusTV = view.findViewById<TextView>(R.id.left_status)!!;
        this.mRightEarStatusTV = view.findViewById<TextView>(R.id.right_status)!!;
        mRealTime = view.findViewById<MelodySwitchPreference>(R.id.real_time)!!
        mRealTime.setTitle("实时提醒")
        mTiredHint = view.findViewById<MelodySwitchPreference>(R.id.tired_hint)!!
        mTiredHint.setTitle("疲劳提醒")
        mSpineExercise = view.findViewById<MelodySwitchPreference>(R.id.spine_exercise)!!
        mSpineExercise.setTitle("颈椎操")
        mRealTime.setBackgroundType(2)
        mTiredHint.setBackgroundType(2)
        mSpineExercise.setBackgroundType(2)
        // Each listener receives this fragment and a number of its own; apart from that, the three
        // switches are wired the same way.
        mRealTime.setOnSwitchChangeListener(SwitchCheckListener(this,4))
        mTiredHint.setOnSwitchChangeListener(SwitchStateListener(this,6))
        mSpineExercise.setOnSwitchChangeListener(CheckedChangeListener(this,3))

        // Each source is read only after the view model is known to be initialized.
        var valueMutable: LiveData<*>
        // Each pipeline maps the source built for deviceAddress through the given function.
        // distinctUntilChanged then drops a value equal to the previous one, so an unchanged
        // reading does not redraw. Observing with viewLifecycleOwner removes the observer when the
        // view is destroyed, so a recreated view does not stack a second observer.
        valueMutable = mViewModel.let<ContentViewModel, LiveData<*>> { Transformations.distinctUntilChanged(Transformations.map<Any?, Any?>(BundleFactory.forAddress(this.deviceAddress), EarphoneFunction.SPINE_RANGE_DETECTION)) };
        // Each observer casts its value to the type its handler expects. The list and ear-status
        // handlers accept null and return early.
        valueMutable.observe(this.viewLifecycleOwner, Observer<Any?> { onSpineRangeDetectChanged(it as List<Number>?) })
        valueMutable = mViewModel.let<ContentViewModel, LiveData<*>> { Transformations.distinctUntilChanged(Transformations.map<Any?, Any?>(BundleFactory.forAddress(this.deviceAddress), EarphoneFunction.SPINE_CALIBRATION_RESULT)) };
        valueMutable.observe(this.viewLifecycleOwner, Observer<Any?> { onSpineCalibrationChanged(it as List<Number>?) })
        valueMutable = mViewModel.let<ContentViewModel, LiveData<*>> { Transformations.distinctUntilChanged(Transformations.map<Any?, Any?>(BundleFactory.forAddress(this.deviceAddress), ConfigConstants.EAR_STATUS)) };
        valueMutable.observe(this.viewLifecycleOwner, Observer<Any?> { onHeadsetWearStateChanged(it as EarStatusDTO?) })
        valueMutable = mViewModel.let<ContentViewModel, LiveData<*>> { Transformations.distinctUntilChanged(Transformations.map<Any?, Any?>(BundleFactory.forAddress(this.deviceAddress), DtoMapper.MAPPER_22)) };
        // The last three sources drive one switch each: MAPPER_22 feeds mRealTime,
        // SPINE_CERVICAL_STATUS feeds mTiredHint and MAPPER_23 feeds mSpineExercise.
        valueMutable.observe(this.viewLifecycleOwner, Observer<Any?> { onSpineLiveMonitorStatusChanged(it as Int) })
        valueMutable = mViewModel.let<ContentViewModel, LiveData<*>> { Transformations.distinctUntilChanged(Transformations.map<Any?, Any?>(BundleFactory.forAddress(this.deviceAddress), ConfigConstants.SPINE_CERVICAL_STATUS)) };
        valueMutable.observe(this.viewLifecycleOwner, Observer<Any?> { onSpineCervicalRemindStatusChanged(it as Int) })
        valueMutable = mViewModel.let<ContentViewModel, LiveData<*>> { Transformations.distinctUntilChanged(Transformations.map<Any?, Any?>(BundleFactory.forAddress(this.deviceAddress), DtoMapper.MAPPER_23)) };
        valueMutable.observe(this.viewLifecycleOwner, Observer<Any?> { onSpineExerciseRemindStatusChanged(it as Int) })
    }

    private fun onSpineRangeDetectChanged(values:List<Number>?){
        // values is read as [row index, status, result]; for example, [3, 1, 25.5] sets row 3's
        // resultStatus to 1 and its result to 25.5f. The list must hold at least three entries,
        // and the first must be between 0 and 6. toInt truncates, so an index of 3.7 also selects
        // row 3.
        values ?: return;
        val value1 = values[0].toFloat();
        val value2 = values[1].toFloat();
        val value3 = values[2].toFloat();
        (this.mListAdapter.items[value1.toInt()] as Item).result = value3;
        (this.mListAdapter.items[value1.toInt()] as Item).resultStatus = value2.toInt();
        // The row was changed in place, and this call rebinds every row so the new values show.
        this.mListAdapter.notifyDataSetChanged();
        Logger2.debug(
            "SpineHealthFragment",
            "onSpineRangeDetectChanged: " + value2 + ", "+value1 +" "+ value3
        )
    }

    private fun onSpineCalibrationChanged(values:List<Number>?){
        // Only the first entry is used, for both fields of row 0, so the list needs at least one
        // entry. For example, [2] gives resultStatus 2 and result 2.0f, and 2.6 becomes 2 in both
        // fields.
        values ?: return;

        (this.mListAdapter.items[0] as Item).result =  values[0].toInt().toFloat();
        (this.mListAdapter.items[0] as Item).resultStatus = values[0].toInt();
        this.mListAdapter.notifyDataSetChanged();
        Logger2.debug(
            "SpineHealthFragment",
            "onSpineRangeDetectChanged: " + values
        )
    }

    private fun onHeadsetWearStateChanged(status:EarStatusDTO?){
        // No status is reported yet: the texts stay as they are.
        status ?: return;
        // Only status 2 counts as worn. Every other value, on either side, shows the not-in-ear
        // text.
        if(status.leftStatus == 2){
            this.mLeftEarStatusTV.setText("在耳")
        }else {
            this.mLeftEarStatusTV.setText("不在耳")
        }
        if(status.rightStatus == 2){
            this.mRightEarStatusTV.setText("在耳")
        }else {
            this.mRightEarStatusTV.setText("不在耳")
        }
        Logger2.debug("SpineHealthFragment",
            "onHeadsetWearStateChanged: leftStatus=" + status.leftStatus +
                "  rightStatus=" + status.rightStatus
        )
    }

    private fun onSpineLiveMonitorStatusChanged(value:Int){
        // Only 1 checks the switch; 0 or any other value unchecks it.
        this.mRealTime.setChecked(value == 1)
    }

    private fun onSpineCervicalRemindStatusChanged(value:Int){
        // Same rule as above: 1 checks mTiredHint, and any other value unchecks it.
        this.mTiredHint.setChecked(value == 1)
    }

    private fun onSpineExerciseRemindStatusChanged(value : Int){
        // Same rule: 1 checks mSpineExercise, and any other value unchecks it.
        this.mSpineExercise.setChecked(value == 1)
    }

    companion object {
        const val DEFAULT_STATUS: Int = 0

        /** Read by the shared parsers and consumers before they handle a value of this class. */
        const val INIT_TOKEN: Int = 0
    }
}
