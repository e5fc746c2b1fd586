/*
 * Shows the earphone "About" settings screen as a preference list. onCreatePreferences inflates
 * the XML and prunes rows by build and cloud-control flags. Preference callbacks then route clicks
 * and switch changes to tracking, settings sync, in-app navigation or an external statement page.
 * onCreateView adjusts margins on large screens and captures the toolbar, which onViewCreated then
 * installs as the action bar before reading the device MAC from the host intent.
 */
package melody.ui.about

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.AndroidRuntimeException
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentActivity
import androidx.preference.Preference
import androidx.window.layout.DeferredPayloadAction
import analytics.TrackEvent2
import app.executor.ThreadPools
import app.track.PrivacyAgreeTrack
import app.triangle.sync.TriangleSettingsRunnable
import app.utils.ActivityLauncher
import app.utils.AppConfig2
import app.utils.AppContext
import app.utils.IntentUtils
import app.utils.Logger2
import app.utils2.BleSupportChecker
import app.utils.ProductUtils
import app.utils.ScreenUtils
import com.garberex.appcompat.preference.COUIJumpPreference
import com.garberex.appcompat.preference.COUIPreference
import com.garberex.appcompat.preference.COUIPreferenceFragment
import com.garberex.appcompat.preference.COUISwitchWithDividerPreference
import com.ixlalor.twspods.R
import com.oplus.melody.ui.widget.MelodyCompatToolbar
import device.DeviceInfo2
import java.util.concurrent.TimeUnit
import ui.navigation.MelodyUiManager

/**
 * 关于耳机页面
 *
 */
public class MelodyAboutFragment : COUIPreferenceFragment(), Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener, COUISwitchWithDividerPreference.OnCheckedChangeListener {

    companion object {
        /**
         * Log tag shared by every Logger2 call in this fragment.
         */
        private const val MELODY_LOG = "MelodyAboutFragment"

        const val DEFAULT_INDEX: Int = 0
    }

    /**
     * Holds the user-experience switch, or null when onCreatePreferences removes it, so later safe
     * calls on it do nothing.
     */
    private var userExperiencePref: COUISwitchWithDividerPreference? = null

    /**
     * Device MAC taken from the host activity's "device_mac_info" extra in onViewCreated; null
     * until then, or if the extra is absent.
     */
    @JvmField
    var mDeviceMac: String? = null


    /**
     * Found in onCreateView and read in onViewCreated, which runs after it.
     */
    private var mToolbar: MelodyCompatToolbar? = null

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.melody_ui_about_preference)
        // The switch is kept only when both DeviceInfo2 and AppConfig2 checks pass; otherwise it
        // is removed and the field cleared.
        userExperiencePref = findPreference("pref_user_experience_key") as COUISwitchWithDividerPreference?
        if (!DeviceInfo2.isUpgradeFreeCloudControl() || !AppConfig2.isSupportedBuild()) {
            ScreenUtils.removePreference(userExperiencePref)
            userExperiencePref = null
        } else {
            userExperiencePref?.onPreferenceChangeListener = this
            // Tapping the row body calls onMainLayoutClick, while toggling the switch goes through
            // onPreferenceChange.
            userExperiencePref?.onMainLayoutClickListener = this
            // The initial switch state mirrors whether the privacy statement is currently
            // accepted.
            userExperiencePref?.isChecked = BleSupportChecker.isPrivacyStatementAccepted()
        }

        val openSourceStatement = findPreference("pref_open_source_key") as COUIJumpPreference?
        openSourceStatement?.onPreferenceClickListener = this

        val breversion = findPreference("pref_demo_testing_key") as COUIJumpPreference?
        if (config.AppConfig2.getInstance().isBeta) {
            breversion?.onPreferenceClickListener =
                DeviceInfoClickListener(this)
        } else {
            ScreenUtils.removePreference(breversion)
        }
        val dversion = findPreference("pref_demo_version_key") as COUIPreference?
        if (config.AppConfig2.getInstance().isRelease) {
            ScreenUtils.removePreference(dversion)
        } else {
            if (dversion != null) {
                val context: Context = requireContext()
                if (AppConfig2.getAppVersion() == null) {
                    AppConfig2.initAppVersion(context)
                }
                dversion.setSummary(AppConfig2.getAppVersion())
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed so onOptionsItemSelected receives the toolbar home click.
        setHasOptionsMenu(true)
    }

    /**
     * Returns true in every case, so the switch always takes the new value.
     */
    override fun onPreferenceChange(preference: Preference?, newValue: Any?): Boolean {
        Logger2.debug(MELODY_LOG, "onPreferenceChange, key: " + preference?.getKey() + ", " + newValue)
        if (preference?.getKey() == "pref_user_experience_key") {
            // A non-Boolean value skips all work but is still accepted.
            val isChecked = newValue as? Boolean ?: return true
            // Only turning the switch off while the statement is accepted queues a tracking action
            // on the IO executor; turning it on records nothing here.
            if (!isChecked && BleSupportChecker.isPrivacyStatementAccepted()) {
                val state = if (ProductUtils.isOldVersion()) "v1.1" else "v6.3"
                ThreadPools.IoExecutorHolder.executor.execute(
                    DeferredPayloadAction(
                        PrivacyAgreeTrack(5, state, "0"),
                        TrackEvent2("melody_privacy_agree", "10610001"),
                        11
                    )
                )
            }
            // Runs for both on and off: a TriangleSettingsRunnable carrying the new value is
            // scheduled 100 ms later.
            ThreadPools.MainAndSerialExecutors.scheduledExecutor.schedule(TriangleSettingsRunnable(isChecked, 1), 100.toLong(), TimeUnit.MILLISECONDS)
        }
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The !! assumes the superclass always returns a view.
        val result = super.onCreateView(inflater, parent, savedInstanceState)!!
        listView?.setNestedScrollingEnabled(true)
        // On tablets and foldables, the list container gets start and end margins from the same
        // dimension, so it stays centered.
        if (ActivityLauncher.isTablet(requireActivity()) || ActivityLauncher.isFoldDevice(
                requireActivity()
            )
        ) {
            // The safe cast yields null when the container's parent isn't a CoordinatorLayout, and
            // the margins are then left unchanged.
            val layoutParams: ViewGroup.MarginLayoutParams? =
                result.findViewById<FrameLayout?>(android.R.id.list_container)
                    ?.layoutParams as? CoordinatorLayout.LayoutParams
            if (layoutParams != null) {
                layoutParams.setMarginStart(
                    resources.getDimension(R.dimen.melody_ui_finddevice_layout_margin_left_in_magic)
                        .toInt()
                )
                layoutParams.setMarginEnd(
                    resources.getDimension(R.dimen.melody_ui_finddevice_layout_margin_left_in_magic)
                        .toInt()
                )
            }
        }
        mToolbar = result.findViewById<MelodyCompatToolbar>(R.id.tool_bar)
        return result
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        Logger2.debug(MELODY_LOG, "onPreferenceClick, key: " + preference.getKey())
        // Only the open-source row is acted on; any other key is still reported as handled.
        if (TextUtils.equals("pref_open_source_key", preference.getKey())) {
            val mgr: MelodyUiManager.RouteBuilder = MelodyUiManager.getInstance().resolveRoute("/device_detail/privacy")
            // Opens the privacy route with the "open_source" type.
            mgr.withParam("privacy_type", "open_source")
            mgr.navigate(requireActivity(), null, -1)
        }
        return true
    }

    public override fun onMainLayoutClick() {
        try {
            val intent: Intent = Intent()
            // The legal-notices action is used only on overseas builds where that package is
            // installed; every other case opens the statement page with flag 3.
            if (AppConfig2.isOverseas()) {
                if (AppConfig2.isPackageInstalled(AppContext.context, "com.oplus.opusermanual")) {
                    intent.setAction("android.oem.intent.action.OP_LEGAL")
                    intent.putExtra("op_legal_notices_type", 5)
                } else {
                    intent.setAction("com.oplus.bootreg.activity.statementpage")
                    intent.putExtra("statement_intent_flag", 3)
                }
            } else {
                intent.setAction("com.oplus.bootreg.activity.statementpage")
                intent.putExtra("statement_intent_flag", 3)
            }
            // Added because the start may come from a context outside the activity task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            Logger2.debug(MELODY_LOG, "onMainLayoutClick, intent: $intent")
            ActivityLauncher.startActivity(requireContext(), intent)
        } catch (notFoundException: ActivityNotFoundException) {
            Logger2.error(MELODY_LOG, "onMainLayoutClick jump to statement page, NOT_FOUND", notFoundException)
        } catch (runtimeException: AndroidRuntimeException) {
            Logger2.error(MELODY_LOG, "onMainLayoutClick jump to statement page, RUNTIME", runtimeException)
        }
    }

    /**
     * Finishes the host activity on home, yet returns false for every item.
     */
    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val i: Int = item.getItemId()
        if (i == android.R.id.home) {
            Logger2.info(MELODY_LOG, "onOptionsItemSelected home")
            requireActivity().finish()
        }
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger2.info(MELODY_LOG, "onViewCreated toolbar: $mToolbar, view: $view")
        val s: FragmentActivity? = activity
        val mainActivity: AppCompatActivity? = s as? AppCompatActivity
        if (mainActivity != null) {
            if (mToolbar != null) {
                // Installed only when onCreateView found a toolbar; the following null checks
                // cover hosts without one.
                mainActivity.delegate.setSupportActionBar(mToolbar)
            }
            if (mainActivity.supportActionBar != null) {
                mainActivity.supportActionBar!!.setTitle(R.string.melody_common_device_detail_about)
            }
            if (mainActivity.supportActionBar != null) {
                mainActivity.supportActionBar!!.setDisplayShowHomeEnabled(true)
            }
            if (mainActivity.supportActionBar != null) {
                mainActivity.supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            }
        }
        val mactivity: Activity? = activity
        // The safe call on the host activity leaves the MAC null when the fragment is detached.
        mDeviceMac = IntentUtils.getStringExtra(mactivity?.getIntent(), "device_mac_info")
    }
}
