/*
 * Shows a lab preference screen for one earphone, driven by the address, name, product id and
 * colour extras of the launching activity's intent. onCreate stores those extras before the base
 * class builds the preferences, so the support check run during that setup can see them. If the
 * check passes, the auto volume entry is shown and forwards clicks to onPreferenceClick, which
 * opens the auto volume route with the same four extras and a source marker. onCreateView adjusts
 * the layout and keeps the toolbar, which onViewCreated then installs as the action bar with an up
 * button.
 */
package ui.lab

import activity.BluetoothStateFragment
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.preference.Preference
import app.config2.ProductInfo
import app.utils.ActivityLauncher
import app.utils.FeatureSupportUtils
import app.utils.Logger
import com.garberex.appcompat.preference.COUIJumpPreference
import com.ixlalor.twspods.R
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneHelper
import com.oplus.melody.model.repository.earphone.EarphoneRepository
import com.oplus.melody.ui.widget.MelodyCompatToolbar
import melody.whitelist.WhiteListRepository
import ui.navigation.MelodyUiManager

class MelodyLabFragment : BluetoothStateFragment(),
    Preference.OnPreferenceClickListener {
    private var velriVioPreference: COUIJumpPreference? = null
    /**
     * Assigned in onCreateView and read in onViewCreated, so it must not be used before the view
     * exists.
     */
    private lateinit var mToolbar: MelodyCompatToolbar
    /**
     * These four are nullable because getStringExtra returns null when an extra is missing.
     */
    private var mAddress: String? = ""
    private var mDeviceName: String? = ""
    private var mProductId: String? = ""
    private var mProductColor: String? = ""

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.melody_ui_lab)
        initPreferenceView()
    }

    private fun initPreferenceView() {
        // The support check runs twice, once for this log and once below, and both calls read the
        // same stored extras.
        Logger.d("MelodyLabFragment", "initPreferenceView: ${isVelriVioSupported(23)}")
        // The preference only gets this listener when auto volume is supported; otherwise
        // velriVioPreference stays null.
        if (isVelriVioSupported(23)) {
            // If the XML has no such key, findPreference returns null and the field stays null.
            this.velriVioPreference =
                findPreference<COUIJumpPreference>("pref_auto_volume")?.apply {
                    isVisible = true
                    onPreferenceClickListener = this@MelodyLabFragment
                }
        }
    }

    // Needs the product's auto volume flag and capability 28 on the connected earphone
    private fun isVelriVioSupported(capability: Int): Boolean {
        // A missing white-list entry, or an entry without function info, returns false before the
        // earphone lookup.
        val function: ProductInfo.FunctionInfo =
            WhiteListRepository.getInstance().getByModelAndName(
                mProductId,
                mDeviceName
            )?.function ?: return false
        val earphoneDTO: EarphoneDTO? = EarphoneRepository.getInstance().getEarphone(mAddress)
        // All parts must hold, and the argument must equal 23: for example, with no stored
        // earphone for the address, the result is false.
        return capability == 23
                && FeatureSupportUtils.isSupported(function.controlVelriVioSupport)
                && earphoneDTO != null && EarphoneHelper.hasCapability(
            earphoneDTO.earCapability,
            28
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // These are read before super.onCreate because that call builds the preferences, and the
        // support check needs the address, name and product id.
        val intent = this.requireActivity().intent
        this.mAddress = intent.getStringExtra("device_mac_info")
        this.mDeviceName = intent.getStringExtra("device_name")
        this.mProductId = intent.getStringExtra("product_id")
        this.mProductColor = intent.getStringExtra("product_color")
        // The preferences are set up first, as the framework needs; an empty or absent address or
        // device name then finishes the activity.
        super.onCreate(savedInstanceState)
        if (TextUtils.isEmpty(this.mAddress)) {
            Logger.e("MelodyLabFragment", "onCreate mAddress is empty")
            this.requireActivity().finish()
            // Returning here skips setHasOptionsMenu, so an activity that is finishing gets no
            // menu.
            return
        }
        if (TextUtils.isEmpty(this.mDeviceName)) {
            Logger.e("MelodyLabFragment", "onCreate mDeviceName is empty")
            this.requireActivity().finish()
            return
        }
        // This is needed for the toolbar's home press to reach onOptionsItemSelected.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The !! throws if the base class returns no view.
        val view = super.onCreateView(inflater, container, savedInstanceState)!!
        // Lets the list take part in nested scrolling with its parent views.
        this.listView?.isNestedScrollingEnabled = true
        // On fold devices and tablets, the list container gets equal start and end margins from
        // one dimension. The cast throws unless its layout params are CoordinatorLayout params.
        if (ActivityLauncher.isFoldDevice(this.requireActivity()) || ActivityLauncher.isTablet(
                this.requireActivity()
            )
        ) {
            val frameLayout: FrameLayout = view.findViewById<android.view.View>(
                android.R.id.list_container
            ) as FrameLayout
            val layoutParams: CoordinatorLayout.LayoutParams =
                frameLayout.layoutParams as CoordinatorLayout.LayoutParams
            // toInt truncates the pixel value, so 24.7 becomes 24.
            layoutParams.setMarginStart(
                this.resources.getDimension(R.dimen.melody_ui_finddevice_layout_margin_left_in_magic)
                    .toInt()
            )
            layoutParams.setMarginEnd(
                this.resources.getDimension(R.dimen.melody_ui_finddevice_layout_margin_left_in_magic)
                    .toInt()
            )
        }
        // The cast throws if tool_bar is not a MelodyCompatToolbar.
        this.mToolbar = view.findViewById<View>(
            R.id.tool_bar
        ) as MelodyCompatToolbar
        return view
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        Logger.d("MelodyLabFragment", "onPreferenceClick: ${preference.key}")
        // Only this key navigates, but every click still returns true as handled.
        if (preference.key == "pref_auto_volume") {
            val builder: MelodyUiManager.RouteBuilder =
                MelodyUiManager.getInstance().resolveRoute("/control/auto/volume")
            builder.withParam("device_mac_info", this.mAddress)
            builder.withParam("device_name", this.mDeviceName)
            builder.withParam("product_id", this.mProductId)
            builder.withParam("product_color", this.mProductColor)
            // Tells the target screen that it was opened from the lab.
            builder.withParam("route_from", "lab")
            builder.navigate(this.requireActivity(), null, -1)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            Logger.i("MelodyLabFragment", "onOptionsItemSelected home")
            this.requireActivity().finish()
        }
        // Returns false even after finishing, so other handlers may still act on the item.
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without an AppCompatActivity host, the toolbar is not installed as the action bar.
        val appCompatActivity = this.activity as? AppCompatActivity ?: return
        appCompatActivity.setSupportActionBar(this.mToolbar)
        appCompatActivity.supportActionBar!!.setTitle(R.string.melody_ui_lab_title_new)
        // The up arrow's press arrives in onOptionsItemSelected as android.R.id.home.
        appCompatActivity.supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        appCompatActivity.supportActionBar!!.setDisplayShowHomeEnabled(true)
    }
}
