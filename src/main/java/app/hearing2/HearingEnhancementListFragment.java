/*
 * Shows the hearing-enhancement records for one earphone address as a list with a header, and lets
 * the user start a new detection or switch to a multi-select edit mode. onViewCreated binds the
 * views, builds the adapter with its header and listener objects, reads the initial records from
 * the intent and subscribes to status and record sources for the view's lifetime; each of those
 * listener and observer objects holds this fragment. The adapter's mode is the shared edit state
 * (2 editing, 1 normal), and toggleEditMode, the toolbar handlers and refreshToolbar keep the
 * views and menus in step with it. Methods that touch views or the adapter need onViewCreated to
 * have run first.
 */
package app.hearing2;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProvider;

import com.garberex.appcompat.checkbox.COUICheckBox;
import com.garberex.appcompat.couiswitch.COUISwitch;
import com.ixlalor.twspods.R;
import com.oplus.melody.model.db.HearingEnhancementEntity;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.model.repository.hearingenhance.HearingEnhancementRepository;
import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementActivity;
import com.oplus.melody.ui.component.hearingenhance.HearingLinearLayoutManager;
import com.oplus.melody.ui.widget.MelodyCompatCheckBox;
import com.oplus.melody.ui.widget.MelodyCompatNavigationView;
import com.oplus.melody.ui.widget.MelodyCompatToolbar;
import com.oplus.melody.ui.widget.MelodyPercentWidthRecyclerView;

import app.alertdialog.AdaptiveAlertDialogBuilder;
import app.executor.ThreadPools;
import app.utils.ActivityLauncher;
import app.utils.AppContext;
import app.utils.IntentUtils;
import app.utils.Logger2;
import app.utils.ScreenUtils;
import activity.BluetoothAwareFragment;
import async.FutureHandlers;
import format.IntLogFormatter;
import app.common2.BundleFactory;
import app.common2.LogHelper;
import app.common2.StringUtils;
import guide.ChangeObserver;
import guide.DataObserver;
import guide.EarphoneMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

public final class HearingEnhancementListFragment extends BluetoothAwareFragment implements View.OnClickListener {

    private static final String TAG = "HearingEnhancementListFragment";

    public static final int INITIAL_STATE = 0;
    /**
     * Created in onViewCreated; isEditMode, getSelectedCountText and refreshListData read it
     * without a null check, so they need the view to have been created.
     */
    public HearingEnhancementListAdapter adapter;
    /**
     * 标识耳机开关状态，默认为关
     */
    public boolean switchStatus = false;
    /**
     * Read only in onDestroy; when true, the view model's deleteHearingEnhance runs for the
     * current earphone address before the fragment is torn down.
     */
    public boolean needsCleanup;

    public TextView chooseNumView;
    public TextView signText;
    public View myRecordView;
    public Button startDetectButton;
    public Activity activity;
    public AlertDialog limitDialog;
    /** The delete confirmation on show, if any. */
    public AlertDialog pendingDialog;
    public MenuItem deleteMenuItem;
    public View emptyView;
    public MelodyPercentWidthRecyclerView recyclerView;
    /**
     * Initial records read from the host intent's detection_list_data extra; when it is null,
     * onViewCreated skips the first refreshListData.
     */
    public List<HearingEnhancementEntity> detectionList;
    public HearingEnhancementViewModel viewModel = null;
    /**
     * Handed to the adapter as selectedEntity on every refreshListData.
     */
    public HearingEnhancementEntity currentEntity = null;

    public View buttonBootomLayout;
    public MelodyCompatToolbar toolbar;
    public ActionBar actionBar;
    public MelodyCompatCheckBox selectAllCheckBox;
    public MelodyCompatNavigationView navigationView;
    public Toast resultToast;
    public AlertDialog mConnectInterruptDialog = null;

    /** True while the fragment is added and its activity is neither finishing nor destroyed. */
    public final boolean isAlive() {
        Activity host = getActivity();
        return host != null && !host.isFinishing() && !host.isDestroyed() && isAdded();
    }

    /**
     * Cancels and forgets the last result toast so a new one does not stack on it; any exception
     * is logged rather than thrown.
     */
    public final void dismissResultToast() {
        try {
            if (resultToast != null) {
                resultToast.cancel();
                resultToast = null;
            }
        } catch (Exception e) {
            Logger2.e(TAG, "dismissResultToast, error: " + e);
        }
    }

    /**
     * Builds the header count text from the adapter's selected set; a null set counts as 0, and
     * the count is both the plural quantity and the format argument, so 3 selected picks the
     * plural form for 3 and fills in 3.
     */
    public final String getSelectedCountText() {
        int selectedCount;
        Set<HearingEnhancementEntity> set = adapter.selectedSet;
        if (set == null) {
            selectedCount = 0;
        } else {
            selectedCount = set.size();
        }
        return this.activity
                .getResources()
                .getQuantityString(R.plurals.melody_ui_hearing_enhancement_choose_item_num_new, selectedCount, selectedCount);
    }

    /**
     * 判断字符串是否为整数（可带负号）
     */
    public final boolean isInteger(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        // A single leading minus is allowed: "-12" checks "12" and is true, a lone "-" is false,
        // and "--5" is false because "-5" is not all digits.
        if (text.indexOf("-") == 0) {
            if (text.length() > 1) {
                return TextUtils.isDigitsOnly(text.substring(1));
            }
            return false;
        }
        return TextUtils.isDigitsOnly(text);
    }

    /**
     * 判断是编辑模式
     */
    public boolean isEditMode() {
        // Mode 2 is the edit mode that toggleEditMode enters and mode 1 is normal; the adapter
        // must already exist.
        return this.adapter.mode == 2;
    }

    public final void refreshListData(List<HearingEnhancementEntity> detectionList) {
        // A null or empty list returns before the adapter is touched, so the items shown before
        // stay on screen.
        if (detectionList == null || detectionList.isEmpty()) {
            return;
        }
        Logger2.i(TAG,
                StringUtils.builder("refreshListData mSwitchStatus: ")
                    .append(switchStatus)
                    .append(", list.size: ")
                    .append(detectionList.size())
                .toString());
        // Sorts the passed list in place with the shared comparator, so the caller's list is
        // reordered too.
        detectionList.sort(androidx.core.provider.HearingEnhancementOrder.d);
        List<Object> list = new ArrayList<>();
        // A plain Object sits at index 0 ahead of the entities, so 3 records give the adapter 4
        // items and the first record is at index 1.
        list.add(new Object());
        list.addAll(detectionList);
        adapter.items = list;
        // Rows are selectable only while switchStatus is on; refreshSwitchStatus must run first
        // for the value to match the earphone.
        adapter.selectable = switchStatus;
        adapter.selectedEntity = currentEntity;
        adapter.notifyDataSetChanged();

    }

    /**
     * Reads the cached earphone state; status 1 means hearing enhancement is in use. When the
     * earphone is unknown, the previous switchStatus is kept.
     */
    public final void refreshSwitchStatus() {
        // Uses viewModel, so this can only run after onViewCreated has set it.
        EarphoneDTO data = EarphoneRepository.getInstance().getEarphone(viewModel.earAddress);
        if (data == null) {
            return;
        }
        this.switchStatus = data.getHearingEnhanceUsageStatus() == 1;
        LogHelper.logBoolean("refresh mSwitchStatus", this.switchStatus, TAG);
    }


    public final void setSelectAllState(int state) {
        COUICheckBox checkBox = this.selectAllCheckBox;
        if (checkBox != null) {
            checkBox.setState(state);
        }
    }

    public final void setSwitchStatus(COUISwitch switchView, HearingEnhancementEntity hearingEntity, boolean isChecked) {
        if (hearingEntity != null) {
            Logger2.d(TAG,
                    BundleFactory.buildMessage("setSwitchStatus, open: ", isChecked, ", entity addr: ")
                        .append(hearingEntity.getAddress())
                        .append(", name: ").append(hearingEntity.getName())
                        .append(", index: ").append(hearingEntity.getLocalIndex())
                    .toString(), null);
        }
        // The repository call returns a future at once; SwitchStatusConsumer applies the outcome
        // on the main-thread executor so it may touch views, and an exception from either the call
        // or the consumer goes to the shared handler.
        CompletableFuture task = HearingEnhancementRepository.getInstance().setHearingEnabled(viewModel.earAddress, isChecked);
        int cpuCount = ThreadPools.cpuCount;
        task.thenAcceptAsync(new SwitchStatusConsumer(this, isChecked, hearingEntity, switchView),
        ThreadPools.MainAndSerialExecutors.mainThreadExecutor).exceptionally(FutureHandlers.EXCEPTION_HANDLER);
    }

    public final void showEmptyView() {
        Logger2.i(TAG, "showEmptyView");
        this.emptyView.setVisibility(View.VISIBLE);
        TextView empty_tips = (TextView) this.emptyView.findViewById(R.id.empty_tips);
        // The empty-state text follows ear-scan support, matching the summary chosen in
        // onViewCreated.
        boolean isEarScanSupported = this.viewModel.isEarScanSupported();
        empty_tips.setText(
                isEarScanSupported ?
                   R.string.melody_common_gold_hearing_summary :
                   R.string.melody_ui_hearing_enhancement_summary);

        // Edit mode is left first so the adapter returns to mode 1 and the bottom button layout is
        // visible again.
        if (isEditMode()) {
            toggleEditMode();
        }
        this.recyclerView.setVisibility(View.GONE);
        this.myRecordView.setVisibility(View.GONE);
        // Passing true clears the toolbar menu without inflating it again, so an empty list offers
        // no edit entry.
        refreshToolbar(true);
    }

    /**
     * 显示开关使用失败的提示，并将开关复位为关闭
     */
    public final void showUsageError(COUISwitch switchView) {
        // Cancelling the previous toast first keeps only one on screen; stopLoading runs before
        // setChecked so the switch ends idle and off.
        dismissResultToast();
        resultToast = Toast.makeText(AppContext.context, getString(R.string.melody_ui_hearing_enhancement_usage_error_tips), Toast.LENGTH_SHORT);
        resultToast.show();
        switchView.stopLoading();
        switchView.setChecked(false);
    }

    @Override // androidx.fragment.app.Fragment
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Only called because onViewCreated calls setHasOptionsMenu(true).
        menuInflater.inflate(R.menu.melody_ui_hearing_enhancement_menu, menu);
    }

    /**
     * 切换编辑样式
     */
    public void toggleEditMode() {
        // Without an adapter the call does nothing; the views it changes all come from
        // onViewCreated.
        HearingEnhancementListAdapter adapter = this.adapter;
        if (adapter == null) {
            return;
        }
        int mode = adapter.mode;
        IntLogFormatter.logInt("toggleEditMode, currentMode: ", mode, TAG);
        // Leaving edit mode brings back the summary and the start button layout and hides the
        // count and the delete navigation.
        if (mode == 2) {
            this.signText.setVisibility(View.VISIBLE);
            this.chooseNumView.setVisibility(View.GONE);
            this.adapter.setMode(1);
            this.navigationView.setVisibility(View.GONE);
            this.buttonBootomLayout.setVisibility(View.VISIBLE);
        } else {
            // Entering edit mode shows the current selected count and disables the delete item, so
            // nothing can be deleted straight after entering.
            this.signText.setVisibility(View.GONE);
            this.chooseNumView.setVisibility(View.VISIBLE);
            this.chooseNumView.setText(this.getSelectedCountText());
            this.adapter.setMode(2);
            this.navigationView.setVisibility(View.VISIBLE);
            this.deleteMenuItem.setEnabled(false);
            this.buttonBootomLayout.setVisibility(View.GONE);
        }
        // Rebinds every row so each picks up the new adapter mode.
        this.adapter.notifyDataSetChanged();
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated with attachToRoot false because the fragment machinery adds the returned view
        // to the container.
        View view = layoutInflater.inflate(R.layout.melody_ui_fragment_hearing_enhancement_list, viewGroup, false);
        Logger2.i(TAG, "onCreateView");
        if (this.activity == null) {
            this.activity = getActivity();
        }
        return view;
    }

    public final void updateListMargins() {
        if (this.recyclerView != null) {
            // Landscape or folded screens get no side margin; otherwise both sides get the
            // standard start margin from resources.
            int max = ActivityLauncher.isLandscape(requireContext()) || ActivityLauncher.isFolded(requireContext()) ? 0 : (int) getResources().getDimension(R.dimen.melody_common_all_margin_start);
            // The cast needs the list's parent to be a CoordinatorLayout; any other parent throws
            // ClassCastException here.
            ViewGroup.MarginLayoutParams layoutParams = (CoordinatorLayout.LayoutParams) this.recyclerView.getLayoutParams();
            layoutParams.leftMargin = max;
            layoutParams.rightMargin = max;
            // Start and end are set as well as left and right so right-to-left layouts get the
            // same margins.
            layoutParams.setMarginStart(max);
            layoutParams.setMarginEnd(max);
        }
    }

    /**
     * Deletion happens before super.onDestroy() so the view model is still in place.
     */
    @Override // androidx.fragment.app.Fragment
    public void onDestroy() {
        // viewModel must be non-null when needsCleanup is set, which holds once onViewCreated has
        // run.
        if (this.needsCleanup) {
            HearingEnhancementViewModel viewModel = this.viewModel;
            String earAddress = viewModel.earAddress;
            viewModel.deleteHearingEnhance(earAddress);
        }
        super.onDestroy();
    }

    @Override // androidx.fragment.app.Fragment
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Up while editing leaves edit mode and restores the normal toolbar instead of closing the
        // screen.
        if (menuItem.getItemId() == android.R.id.home) {
            Logger2.i(TAG, "onOptionsItemSelected home");
            if (isEditMode()) {
                refreshToolbar(false);
                toggleEditMode();
            } else {
                this.activity.finish();
            }
        } else if (menuItem.getItemId() == R.id.edit) {
            // Entering edit mode swaps the toolbar to a centred style with no up arrow or title
            // and the edit-mode menu, whose select_all action view becomes the select-all
            // checkbox.
            toggleEditMode();
            this.toolbar.setIsTitleCenterStyle(true);
            this.actionBar.setDisplayHomeAsUpEnabled(false);
            this.toolbar.getMenu().clear();
            this.toolbar.inflateMenu(R.menu.melody_ui_hearing_enhancement_menu_edit_mode);
            this.toolbar.setTitle(null);
            View actionView = this.toolbar.getMenu().findItem(R.id.select_all).getActionView();
            // The listener is attached only when the action view is the expected checkbox, so
            // selectAllCheckBox may stay null and setSelectAllState then does nothing.
            if (actionView instanceof MelodyCompatCheckBox) {
                this.selectAllCheckBox = (MelodyCompatCheckBox) actionView;
                this.selectAllCheckBox.setOnStateChangeListener(new SelectAllListener(this));
            }
        } else if (menuItem.getItemId() == R.id.cancel_select) {
            refreshToolbar(false);
            toggleEditMode();
        }
        // Always false, so the item is reported as not consumed.
        return false;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_start_detect) {
            Logger2.i(TAG, "onClick, btn_start_detect");
            HearingEnhancementListAdapter adapter = this.adapter;
            // With no adapter or fewer than 10 records a detection starts; for example 9 records
            // start one, while 10 show the limit dialog.
            if (adapter == null || adapter.getDataItemCount() < 10) {
                if (this.activity != null) {
                    ((HearingEnhancementActivity) this.activity).startDetection(false);
                }
                // After starting detection the list is put back into normal mode 1 and rebound.
                HearingEnhancementListAdapter hisAdapter = this.adapter;
                if (hisAdapter != null) {
                    hisAdapter.setMode(1);
                    this.adapter.notifyDataSetChanged();
                    return;
                }
                return;
            }
            AlertDialog alertDialog = this.limitDialog;
            // The first press at the limit builds the dialog; every press shows it. The dialog
            // cannot be dismissed by tapping outside.
            if (alertDialog == null) {
                AdaptiveAlertDialogBuilder builder = new AdaptiveAlertDialogBuilder(this.activity);
                builder.setTitleRes(R.string.melody_ui_hearing_enhancement_limit_tips);
                builder.setNeutralButtonRes(R.string.melody_ui_hearing_enhancement_detection_continue, new DialogClickListener(this, 0));
                builder.setPositiveButtonRes(R.string.melody_ui_common_cancel, null);
                builder.setCancelable(false);
                alertDialog = builder.create();
                this.limitDialog = alertDialog;
            }
            alertDialog.show();
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onConfigurationChanged(Configuration configuration) {
        // Dimensions are read again after the change, so the start button width and list margins
        // follow the new orientation or fold state.
        super.onConfigurationChanged(configuration);
        Button button = this.startDetectButton;
        if (button != null) {
            ((LinearLayout.LayoutParams) button.getLayoutParams()).width = (int) getResources().getDimension(R.dimen.melody_common_button_single_width);
        }
        updateListMargins();
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle bundle) {
        // Order matters here: the activity is cached first because the bar colours, toolbar and
        // intent reads use it, and the toolbar must be set as the support action bar before
        // getSupportActionBar can return it.
        if (this.activity == null) {
            this.activity = getActivity();
        }
        ScreenUtils.setStatusBarColor(this.activity, this.activity.getColor(R.color.melody_ui_hearing_enhancement_bg));
        ScreenUtils.setNavigationBarColor(this.activity, this.activity.getColor(R.color.melody_ui_hearing_enhancement_bg));
        // Scoped to the activity, so this fragment shares the view model and its earAddress with
        // the activity and its other fragments.
        this.viewModel = new ViewModelProvider(getActivity()).get(HearingEnhancementViewModel.class);
        Logger2.i(TAG, "onViewCreated");
        toolbar = (MelodyCompatToolbar) view.findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(this.activity.getColor(R.color.melody_ui_hearing_enhancement_bg));
        ((AppCompatActivity) this.activity).setSupportActionBar(this.toolbar);
        toolbar.setTitle(((HearingEnhancementActivity) this.activity).getToolbarTitle());
        this.actionBar = ((AppCompatActivity) this.activity).getSupportActionBar();
        setHasOptionsMenu(true);
        ActionBar actionBar = this.actionBar;
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            this.actionBar.setHomeButtonEnabled(true);
        }
        this.recyclerView = (MelodyPercentWidthRecyclerView) view.findViewById(R.id.melody_ui_hearing_enhancement_recyclerview);
        // The adapter starts without items; its header view and listeners are attached below,
        // before any data arrives.
        this.adapter = new HearingEnhancementListAdapter(null);
        this.recyclerView.setLayoutManager(new HearingLinearLayoutManager(this.activity));
        this.recyclerView.setAdapter(this.adapter);
        // The header is inflated with no parent, and its count, record and summary views are kept
        // for toggleEditMode and showEmptyView.
        View inflate = LayoutInflater.from(this.activity).inflate(R.layout.melody_ui_hearing_enhancement_list_header, null);
        this.chooseNumView = (TextView) inflate.findViewById(R.id.choose_num);
        this.myRecordView = inflate.findViewById(R.id.my_record);
        this.signText = (TextView) inflate.findViewById(R.id.info_summary);
        HearingEnhancementListAdapter adapter = this.adapter;
        adapter.headerView = inflate;
        // Each adapter callback is a separate listener object holding this fragment.
        adapter.itemClickListener = new SelectAllListener(this);
        adapter.checkListener = new SelectAllListener(this);
        adapter.selectionListener = new DeleteMenuListener(this);
        adapter.headerListener = new SelectAllListener(this);
        this.buttonBootomLayout = view.findViewById(R.id.button_layout);
        this.startDetectButton = (Button) view.findViewById(R.id.btn_start_detect);
        this.startDetectButton.setOnClickListener(this);
        this.navigationView = (MelodyCompatNavigationView) view.findViewById(R.id.navigation_tool);
        this.deleteMenuItem = this.navigationView.getMenu().findItem(R.id.navigation_delete);
        this.emptyView = view.findViewById(R.id.empty_layout);
        this.navigationView.setOnNavigationItemSelectedListener(new DeleteMenuListener(this));
        updateListMargins();
        if (this.activity.getIntent() != null) {
            this.detectionList = IntentUtils.getParcelableArrayListExtra(this.activity.getIntent(), "detection_list_data");
        }
        TextView textView = this.signText;
        boolean isEarScanSupported = this.viewModel.isEarScanSupported();
        textView.setText(isEarScanSupported ?
                               R.string.melody_common_gold_hearing_summary :
                               R.string.melody_ui_hearing_enhancement_summary);
        // Maps the earphone status source through the hearing-enhance mapper and notifies only
        // when the mapped value changes; like the three subscriptions after it, it is bound to the
        // view lifecycle and stops when the view is destroyed.
        androidx.lifecycle.Transformations.distinctUntilChanged(androidx.lifecycle.Transformations.map(
            BundleFactory.createStatusSource(this.viewModel.earAddress),
            EarphoneMapper.hearingEnhanceMapper)).observe(getViewLifecycleOwner(), new SwitchStatusObserver(this, 0));
        this.viewModel.getEnhancementEntity().observe(getViewLifecycleOwner(), new DataObserver(this, 2));
        HearingEnhancementRepository.getInstance().observeEntities(this.viewModel.earAddress).observe(getViewLifecycleOwner(), new ChangeObserver(this, 3));
        this.viewModel.getStatusLiveData(this.viewModel.earAddress).observe(getViewLifecycleOwner(), new SwitchStatusObserver(this, 1));
        // Switch status is read before the first refreshListData so the adapter's selectable flag
        // reflects the cached earphone state.
        refreshSwitchStatus();
        if (this.detectionList != null) {
            Logger2.d(TAG,
                    StringUtils.builder("initData, mAddress: ")
                        .append(viewModel.earAddress)
                        .append(", size: ")
                        .append(this.detectionList.size())
                    .toString(), null);
            refreshListData(this.detectionList);
        }
    }

    public void refreshToolbar(boolean editMode) {
        // Undoes the edit-mode toolbar from onOptionsItemSelected: title back, not centred, up
        // arrow shown. With true the menu stays empty, as showEmptyView needs; with false the
        // normal menu is inflated again.
        this.toolbar.getMenu().clear();
        this.toolbar.setIsTitleCenterStyle(false);
        this.toolbar.setTitle(((HearingEnhancementActivity) this.activity).getToolbarTitle());
        this.actionBar.setDisplayHomeAsUpEnabled(true);
        if (!editMode) {
            this.toolbar.inflateMenu(R.menu.melody_ui_hearing_enhancement_menu);
        }
    }

}
