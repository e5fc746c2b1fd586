/*
 * Closing screen of the guide. onCreate copies the device details and route flag from the host
 * activity's intent and registers a back handler. onViewCreated sets up the action bar, binds the
 * views and starts the finish animation. It also hides retry when device details are missing. Both
 * the finish button and back schedule a RunnableTask with code 22 on the work executor after 500
 * ms, then close the activity. Retry reopens "/control/guide/detect" with the same details, then
 * closes this activity.
 */
package wellevel

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import app.executor.ThreadPools
import app.task.RunnableTask
import activity.BluetoothAwareFragment
import com.airbnb.lottie.LottieAnimationView
import com.ixlalor.twspods.R
import com.oplus.melody.ui.widget.MelodyCompatButton
import com.oplus.melody.ui.widget.MelodyCompatTextView
import ui.navigation.MelodyUiManager

class WelleVelFinishFragment : BluetoothAwareFragment(), View.OnClickListener {
    private lateinit var mFinishBtn: MelodyCompatButton
    private lateinit var mRetryBtn: MelodyCompatTextView
    private lateinit var mFinishAnimView: LottieAnimationView
    /**
     * Passed as route_from when retry navigates, so the detect screen can tell where it was opened
     * from.
     */
    val routeFrom: String = "WelleVelFinishFragm"
    /** Set when the guide was opened from the guide entrance, which is then shown again. */
    var showGuideEntrance: Boolean = false
    /**
     * The empty defaults are replaced in onCreate by the intent extras, which are null when an
     * extra is absent.
     */
    var deviceMacInfo: String? = ""
    var productId: String? = ""
    var deviceName: String? = ""
    var productColor: String? = ""

    companion object {
        const val DEFAULT_CODE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = activity?.intent
        deviceMacInfo = intent?.getStringExtra("device_mac_info")
        deviceName = intent?.getStringExtra("device_name")
        productColor = intent?.getStringExtra("product_color")
        productId = intent?.getStringExtra("product_id")
        // Comparing to true makes a missing activity or intent count as false.
        showGuideEntrance = intent?.getBooleanExtra("route_value3", false) == true
        activity?.apply {
            val callback = object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // Back performs the same steps as the finish button: delayed task, then
                    // finishing the activity.
                    ThreadPools.runOnWorkExecutorDelay(RunnableTask(this@WelleVelFinishFragment, 22), 500L)
                    activity?.finish()
                }
            }
            // Added without a lifecycle owner, so the callback stays registered with the
            // activity's dispatcher for its lifetime.
            onBackPressedDispatcher.addCallback(callback)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val inflate: View = inflater.inflate(R.layout.melody_ui_control_guide_finish_layout, container, false)
        return inflate
    }

    override fun onClick(view: View?) {
        val id = view?.id
        // Ids are compared explicitly, so clicks from other views fall through and do nothing.
        if (id != null && id == R.id.melody_ui_control_guide_finish) {
            ThreadPools.runOnWorkExecutorDelay(RunnableTask(this@WelleVelFinishFragment, 22), 500L)
            activity?.finish()
        } else if (id != null && id == R.id.melody_ui_control_guide_retry) {
            // Forwards exactly the values read in onCreate, including the route flag, so the
            // detect screen targets the same device.
            MelodyUiManager.getInstance().resolveRoute("/control/guide/detect")
                .withParam("route_from", routeFrom)
                .putString("device_mac_info", deviceMacInfo)
                .putString("device_name", deviceName)
                .putString("product_id", productId)
                .putString("product_color", productColor)
                .putExtra("route_value3", showGuideEntrance)
                .navigate(this@WelleVelFinishFragment)
            activity?.finish()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (activity as AppCompatActivity?)?.supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
            setTitle(R.string.melody_common_control_guide_title)
        }
        // The non-null assertions throw if the layout lacks any of these ids.
        this.mFinishBtn = view.findViewById<MelodyCompatButton>(R.id.melody_ui_control_guide_finish)!!
        this.mRetryBtn = view.findViewById<MelodyCompatTextView>(R.id.melody_ui_control_guide_retry)!!
        this.mFinishAnimView = view.findViewById<LottieAnimationView>(R.id.control_guide_anim_finish)!!
        mFinishBtn.setOnClickListener(this)
        mRetryBtn.setOnClickListener(this)
        mFinishAnimView.playAnimation()
        // Retry would forward these values, so it is hidden when any of address, product id or
        // name is null or empty.
        if (TextUtils.isEmpty(deviceMacInfo) || TextUtils.isEmpty(productId) || TextUtils.isEmpty(deviceName)) {
            mRetryBtn.visibility = View.GONE
        }
    }
}
