/*
 * Runs the hearing enhancement flow inside one fragment container. Every page change goes through
 * transferFragment, which creates the page from its class name, hands it the intent's extras as
 * arguments and records it in mCurrentFragment. Any data a page needs (the profile list, a
 * detection id, an entity, the just-detecting flag) is therefore written into the intent first and
 * then copied into the new page's arguments. onCreate fills the view model from the launching
 * intent before any load, because profiles are looked up by the ear address. Back handling, the
 * stop dialog and the permission flow all branch on the page recorded as current.
 */
package com.oplus.melody.ui.component.hearingenhance;

import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.ixlalor.twspods.R;
import com.oplus.melody.component.discovery.DiscoveryResultFunction;
import com.oplus.melody.model.db.HearingEnhancementEntity;
import com.oplus.melody.model.db.MultiCaseConsumer;

import java.util.ArrayList;
import java.util.List;

import activity.BaseActivity;
import app.alertdialog.AdaptiveAlertDialogBuilder;
import app.dispatch3.TaskDispatcher;
import app.executor.ThreadPools;
import app.hearing2.HearingEnhancementClickListener;
import app.hearing2.HearingEnhancementDetectCompleteFragment;
import app.hearing2.HearingEnhancementDetectingFragment;
import app.hearing2.HearingEnhancementKeyListener;
import app.hearing2.HearingEnhancementListFragment;
import app.hearing2.HearingEnhancementPrepareDetectFragment;
import app.hearing2.HearingEnhancementViewModel;
import app.ui.handler.ActionRunnable;
import app.utils.IntentUtils;
import app.utils.Logger2;
import ui.dialog.SecondaryDialogClickListener;

/**
 * The hearing enhancement screen ("/home/detail/hearing_enhance"): shows one app/hearing2 page at a
 * time, the saved hearing profiles, the prepare page, the detecting page and a profile's result,
 * and hands each page its data in this activity's intent extras, where the pages read it.
 */
public class HearingEnhancementActivity extends BaseActivity {
    /** Request code of the RECORD_AUDIO permission. */
    public static final int REQUEST_CODE = 10001;
    public static final int DEFAULT_STATE = 0;

    /**
     * Obtained from ViewModelProvider with this activity as owner, so the same instance survives
     * configuration changes.
     */
    public HearingEnhancementViewModel viewModel;
    /** The page on show; saved as "current_fragment". */
    public Fragment mCurrentFragment;
    /** True when the earphone has no saved profile, so stopping a detection closes the screen. */
    public boolean mIsNoData;
    /**
     * Written only through setLoadState in the code here.
     */
    public int mLoadState = DEFAULT_STATE;
    /** Asks whether to stop a running detection. */
    public AlertDialog confirmDialog;

    /** Refreshes the page once a permission result is in. */
    public static final class ActivityCallback {
        public final HearingEnhancementActivity outer;

        public ActivityCallback(HearingEnhancementActivity outer) {
            this.outer = outer;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // This must come first, because every later step of onCreate writes into or reads from
        // this model.
        viewModel = new ViewModelProvider(this).get(HearingEnhancementViewModel.class);
        // The MAC address from the intent; the profile queries here are made with it.
        String address = IntentUtils.getStringExtra(getIntent(), "device_mac_info");
        viewModel.earAddress = address;
        // The view model looks the product up by this field with WhiteListRepository.getByName:
        // it holds the earphone's name, and sessionAddress its product id (the control resource's).
        viewModel.deviceAddress = IntentUtils.getStringExtra(getIntent(), "device_name");
        viewModel.sessionAddress = IntentUtils.getStringExtra(getIntent(), "product_id");
        // This query and the one in showContent run separately; this result goes to a
        // TaskDispatcher bound to this activity.
        viewModel.getHearingEnhancements(address).thenAccept(new TaskDispatcher(this, 7));
        // bundle is null on a fresh start; after recreation it may carry the page stored under
        // "current_fragment".
        showContent(bundle);
    }

    /** Loads the saved profiles, then restores the saved page or opens the list (or the prepare page when there is none). */
    public void showContent(Bundle bundle) {
        // The consumer runs on the main thread executor because it changes fragments; a failure in
        // the load or in the consumer ends up in the DiscoveryResultFunction.
        viewModel.getHearingEnhancements(viewModel.earAddress)
                .thenAcceptAsync(new MultiCaseConsumer(this, bundle, 4), ThreadPools.MainAndSerialExecutors.mainThreadExecutor)
                .exceptionally(new DiscoveryResultFunction(this, 9));
    }

    /**
     * This and onUsageEnhanceFailed both just reload from the start through showContent, with the
     * given saved state.
     */
    public void showEnhanceFragment(Bundle bundle) {
        showContent(bundle);
    }

    public void onUsageEnhanceFailed(Bundle bundle) {
        showContent(bundle);
    }

    public void setLoadState(int state) {
        mLoadState = state;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // putFragment needs a fragment that is attached to this manager, hence the isAdded check;
        // with no page attached nothing is stored.
        if (mCurrentFragment != null && mCurrentFragment.isAdded()) {
            getSupportFragmentManager().putFragment(bundle, "current_fragment", mCurrentFragment);
        }
    }

    /** Replaces the page on show by a new one of this class, with the intent's extras as its arguments. */
    public void transferFragment(String className, int enterAnim, int exitAnim) {
        // The fragment is created through the FragmentFactory with this class loader, so className
        // must be the full name of a Fragment subclass that has a public no-arg constructor.
        Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), className);
        // The page gets every extra of the intent, including data put there earlier for other
        // pages.
        fragment.setArguments(getIntent().getExtras());
        // commitAllowingStateLoss lets a page change that arrives after onSaveInstanceState (for
        // example from an async load) go through instead of throwing; such a page may be lost on
        // recreation. The class name also serves as the tag.
        getSupportFragmentManager().beginTransaction().setCustomAnimations(enterAnim, exitAnim)
                .replace(R.id.melody_ui_fragment_container, fragment, className).commitAllowingStateLoss();
        // Recorded at once, although the commit is applied later, so isAdded can still be false
        // right after this.
        mCurrentFragment = fragment;
        Logger2.d("HearingEnhancementActivity", "transferFragment " + className);
    }

    private void transferFragment(Class<? extends Fragment> clazz, boolean animate) {
        // An animation resource of 0 means no animation in that direction.
        transferFragment(clazz.getName(), animate ? R.anim.coui_open_slide_enter : 0, animate ? R.anim.coui_open_slide_exit : 0);
    }

    public void showList(boolean animate, List<HearingEnhancementEntity> list) {
        // onStopConfirmed reads this flag; clearing it here makes a stopped detection return to
        // the profiles.
        mIsNoData = false;
        // The extra takes an ArrayList of Parcelables, so any List is copied into one first.
        getIntent().putParcelableArrayListExtra("detection_list_data", new ArrayList<>(list));
        transferFragment(HearingEnhancementListFragment.class, animate);
    }

    public void showEmptyState(boolean animate) {
        startDetection(animate);
    }

    /** Opens the prepare page of a new detection. */
    public void startDetection(boolean animate) {
        transferFragment(HearingEnhancementPrepareDetectFragment.class, animate);
    }

    public void showDetectingPage() {
        transferFragment(HearingEnhancementDetectingFragment.class, true);
    }

    public void startDetecting() {
        showDetectingPage();
    }

    /** Shows a profile's result: just measured, or opened from the list. */
    public void switchFragment(int detectionId, HearingEnhancementEntity info, boolean justDetecting) {
        // These three are written into the intent before the transfer because transferFragment
        // copies the intent's extras into the page's arguments; they stay in the intent for later
        // pages as well.
        getIntent().putExtra("detection_id", detectionId);
        getIntent().putExtra("detection_info", info);
        getIntent().putExtra("just_detecting", justDetecting);
        transferFragment(HearingEnhancementDetectCompleteFragment.class, true);
    }

    public void openDetail(int detectionId, HearingEnhancementEntity info, boolean justDetecting) {
        switchFragment(detectionId, info, justDetecting);
    }

    /** Reloads the saved profiles and shows them again. */
    public void updatePage(boolean animate, Bundle bundle) {
        showContent(bundle);
    }

    public void refreshPage() {
        updatePage(false, null);
    }

    /** Gives the profiles list the toolbar of its edit mode, or its plain one. */
    public void setEditMode(boolean editMode) {
        // Only the list page has an edit mode; on any other page this does nothing.
        if (mCurrentFragment instanceof HearingEnhancementListFragment) {
            ((HearingEnhancementListFragment) mCurrentFragment).refreshToolbar(editMode);
        }
    }

    public String getToolbarTitle() {
        return getString(R.string.melody_ui_hearing_enhancement_title);
    }

    public String getTitleText() {
        return getToolbarTitle();
    }

    /** Asks before a running detection is stopped; back on the dialog closes the screen. */
    public void exitDetection() {
        AdaptiveAlertDialogBuilder builder = new AdaptiveAlertDialogBuilder(this);
        builder.setTitleRes(R.string.melody_ui_hearing_enhancement_stop_detection_tips);
        builder.setPositiveButtonRes(R.string.melody_ui_hearing_enhancement_stop_detection, new HearingEnhancementClickListener(this, 0));
        builder.setNegativeButton(getString(R.string.melody_ui_common_cancel), new HearingEnhancementClickListener(this, 1));
        builder.setOnKeyListener(new HearingEnhancementKeyListener(this));
        // show() both creates and displays the dialog; the dialog it returns is kept in
        // confirmDialog.
        confirmDialog = builder.show();
    }

    /** The detection was stopped: back to the profiles, or out when there are none. */
    public void onStopConfirmed() {
        if (mIsNoData) {
            finish();
        } else {
            // Reloads through showContent with no saved state, so the page is chosen again from
            // the freshly loaded profiles.
            updatePage(true, null);
        }
    }

    public void requestAudioPermission() {
        // The answer comes back in onRequestPermissionsResult with REQUEST_CODE.
        ActivityCompat.requestPermissions(this, new String[]{"android.permission.RECORD_AUDIO"}, REQUEST_CODE);
    }

    /** Explains why the microphone is needed before asking for it; without a statement accepted only closing is offered. */
    public void showPermissionGuide(boolean canRequest) {
        AdaptiveAlertDialogBuilder builder = new AdaptiveAlertDialogBuilder(this);
        builder.setTitleRes(R.string.melody_ui_hearing_enhancement_audio_permission_tips);
        if (canRequest) {
            builder.setPositiveButtonRes(android.R.string.ok, new SecondaryDialogClickListener(this, 8));
        }
        builder.setNegativeButton(getString(R.string.melody_ui_common_cancel), null);
        builder.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes are left to the base class; the refresh is posted to the main thread
        // executor rather than run inside this callback.
        if (requestCode == REQUEST_CODE) {
            ThreadPools.MainAndSerialExecutors.mainThreadExecutor.execute(new ActionRunnable(new ActivityCallback(this), 8));
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves the list's edit mode first, as its up arrow does.
        if (mCurrentFragment instanceof HearingEnhancementListFragment && ((HearingEnhancementListFragment) mCurrentFragment).isEditMode()) {
            // The activity's toolbar is switched back first, and then the list leaves its edit
            // mode itself.
            setEditMode(false);
            ((HearingEnhancementListFragment) mCurrentFragment).toggleEditMode();
        } else if (mCurrentFragment instanceof HearingEnhancementDetectingFragment) {
            // Back on the detecting page never leaves at once; it only opens the stop dialog.
            exitDetection();
        } else {
            // All other pages, and the list when it is not in edit mode, get the base class's back
            // handling.
            super.onBackPressed();
        }
    }
}
