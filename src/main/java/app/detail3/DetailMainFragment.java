/*
 * Runs the detail page for one Bluetooth earphone: it works out the device address from the
 * launching intent or a stored preference, fills a recycler list through a data binder and the
 * activity's shared view model, and keeps the options menu in step with Bluetooth, connection and
 * account-binding state. The fragment lifecycle fixes the order: onCreate creates the view model
 * and divider offsets, onCreateView inflates the layout and finds the app bar divider,
 * onViewCreated builds the data binder and scroll listeners, and onActivityCreated resolves the
 * address, binds data and starts the LiveData observers. Scrolling feeds updateAppBarDivider,
 * which fades and widens the divider. Menu items open a rename bottom sheet, remove the device,
 * open the about page, or start account binding, which may first pass through an external
 * statement screen whose result comes back to mUserStatementLauncher.
 */
package app.detail3;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.util.Preconditions;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.COUIRecyclerView;
import androidx.recyclerview.widget.RecyclerView;

import com.garberex.appcompat.buttonBar.COUIButtonBarLayout;
import com.garberex.appcompat.panel.COUIPanelContentLayout;
import com.ixlalor.twspods.R;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneHelper;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.ui.widget.MelodyCompatToolbar;
import com.oplus.melody.ui.widget.StretchScrollView;

import accountsync.AccountSyncHelper;
import activity.BaseActivity;
import activity.BluetoothAwareFragment;
import app.account.AccountRepository;
import app.alertdialog.AdaptiveAlertDialogBuilder;
import app.config2.ProductInfo;
import app.dorvelin.BindAccountManager;
import app.dispatch2.ObserverDispatcher;
import app.event.EventDispatcher;
import app.executor.BluetoothHelper;
import app.executor.FragmentLoader;
import app.executor.ThreadPools;
import app.task.ScrollChangeListener;
import app.task.TypedArg;
import app.track.BindAccountTrackBlock;
import app.ui.click.DispatchingClickListener;
import app.ui.click.ViewClickDispatcher;
import app.utils.ActivityLauncher;
import app.utils.AppConfig2;
import app.utils.AppContext;
import app.utils.FeatureSupportUtils;
import app.utils.IntentUtils;
import app.utils.Logger2;
import app.utils.ScreenUtils;
import app.utils2.BleSupportChecker;
import bluetooth.ToastUtils;
import kotlin.jvm.internal.Intrinsics;
import app.common2.LogHelper;
import app.common2.StringUtils;
import ui.detail.DetailDataObserver;
import device.DeviceInfo2;
import guide.DetailPanelController;
import guide.GuideUtils;
import melody.whitelist.WhiteListRepository;
import multiselect.DismissListener;
import observer.MelodyObserverRouter;
import analytics.TrackEvent2;
import ui.dialog.SecondaryDialogClickListener;
import ui.navigation.MelodyUiManager;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

public final class DetailMainFragment extends BluetoothAwareFragment {
    public static final int DEFAULT_CODE = 0;
    /**
     * Created collapsed in onCreate; onStop removes its panel fragment from the parent fragment
     * manager.
     */
    public DetailPanelController mPanelController;
    /**
     * Scoped to the host activity through ViewModelProvider(getActivity()), so other fragments of
     * the same activity see the same instance; null until onCreate.
     */
    public NoiseSelectArgs mViewModel;
    public StretchScrollView mScrollView;
    public COUIRecyclerView mRecyclerView;
    public View mDividerLine;
    public ViewGroup.LayoutParams mDividerLayoutParams;
    /**
     * Created in onViewCreated and bound in onActivityCreated. onDestroy checks it for null
     * because onDestroy can run without a view ever having been created.
     */
    public DetailDataBinder mDataBinder;
    public DetailDataObserver mDataObserver;
    /**
     * Set in onActivityCreated. If it is not a valid Bluetooth address there, the activity is
     * finished before any observer starts.
     */
    public String mAddress = null;
    /**
     * When true, updateOptionsMenu hands the menu to MenuRefreshTask kind 0 instead of rebuilding
     * it here, and onStart syncs device info for the account.
     */
    public boolean mIsConnected = false;
    public String mDeviceName = null;
    public String mRenameText = null;
    public com.garberex.appcompat.panel.PanelBottomSheetDialog mRenameDialog = null;
    public Button mSaveButton = null;
    public EditText mRenameEditText = null;
    /**
     * Reset to false each time a rename dialog is shown.
     */
    public boolean mRenameChanged = false;
    /**
     * True means the menu offers bind, because this address is not in the account's bound list;
     * false offers unbind. It is volatile so a write made on one thread is seen by readers on
     * another.
     */
    public volatile boolean mIsBindAccount = false;
    public BluetoothDevice mBluetoothDevice;
    /**
     * Scroll position at which the divider starts to widen. mAlphaStartOffset is derived from it
     * in onCreate, so the fade ends exactly where widening begins.
     */
    public int mWidthStartOffset = 182;
    /**
     * Running scroll total, used only when the layout has no StretchScrollView. RecyclerView
     * reports deltas, not positions, so onScrolled adds each dy here.
     */
    public int mScrollY = 0;
    public int mWidthChangeOffset;
    public int mAlphaChangeOffset;
    public int mAlphaStartOffset;
    /**
     * Divider width at scroll 0: screen width minus both side margins. It is set in a post from
     * onViewCreated and stays 0 until that runnable runs.
     */
    public int mDividerStartWidth;
    public int mDividerMarginTotal;
    /**
     * Held from onCreateOptionsMenu so the receiver, the account list observer and onResume can
     * rebuild the menu later; null before that, and updateOptionsMenu then only logs.
     */
    public Menu mMenu = null;
    public androidx.appcompat.app.AlertDialog mAccountDialog = null;
    /**
     * Registered on the activity in onCreate and unregistered in onDestroy. Every adapter state
     * change re-evaluates the menu, which is cleared while Bluetooth is off.
     */
    public BroadcastReceiver mBluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.bluetooth.adapter.action.STATE_CHANGED")) {
                updateOptionsMenu();
            }
        }
    };
    /**
     * True only when the earphone's DTO says it supports account binding; set by
     * refreshDeviceList.
     */
    public volatile boolean mAccountStatusReady = false;
    /** Set once the page has checked, after the earphone's link, whether to offer the multi-connect guide. */
    public boolean mObveToGuideChecked = false;
    /**
     * Registered as a field initializer, so it exists before the fragment reaches CREATED, which
     * registerForActivityResult requires. The callback first clears the pending statement request
     * and then records an auth result: 100 for OK, 101 for any other code, and -1 when the result
     * is not an ActivityResult. Only OK with a connection state of 2 goes straight to the account
     * dialog and returns. Every other path, including OK with no DTO, posts a refreshAccountState
     * with action 1. OK with no view model or an empty address returns early and posts nothing.
     */
    public androidx.activity.result.ActivityResultLauncher mUserStatementLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new androidx.activity.result.ActivityResultCallback() {
        @Override
        public void onActivityResult(Object obj) {
            BindAccountManager.getInstance().requestMyDeviceStatement(false);
            if (obj instanceof ActivityResult) {
                StringBuilder builder = StringUtils.builder("onActivityResult getResultCode = ");
                builder.append(((ActivityResult) obj).getResultCode());
                Logger2.info("DetailMainFragment", builder.toString());
                // -1 is Activity.RESULT_OK, so this branch means the statement screen finished
                // with acceptance.
                if (((ActivityResult) obj).getResultCode() == -1) {
                    BindAccountManager.getInstance().setAuthResult(100, true);
                    NoiseSelectArgs detailViewModel = DetailMainFragment.this.mViewModel;
                    // Without an address there is no earphone to look up, so the callback ends
                    // with no dialog and no toast.
                    if (detailViewModel == null || TextUtils.isEmpty(detailViewModel.address)) {
                        return;
                    }
                    NoiseSelectArgs detailViewModel2 = DetailMainFragment.this.mViewModel;
                    EarphoneDTO earphoneDto = detailViewModel2.getEarphoneDto(detailViewModel2.address);
                    if (earphoneDto != null && earphoneDto.getConnectionState() == 2) {
                        DetailMainFragment detailMainFragment = DetailMainFragment.this;
                        detailMainFragment.showAccountDialog(detailMainFragment.mIsBindAccount);
                        return;
                    }
                } else {
                    BindAccountManager.getInstance().setAuthResult(101, true);
                }
            } else {
                BindAccountManager.getInstance().setAuthResult(-1, true);
                Logger2.error("DetailMainFragment", "onActivityResult not instanceof ActivityResult, result = " + obj);
            }
            DetailMainFragment detailMainFragment2 = DetailMainFragment.this;
            detailMainFragment2.refreshAccountState(detailMainFragment2.mIsBindAccount, 1);
        }
    });

    /**
     * Needs a view model, a non-empty address and a non-empty account id (ssoid); if any is
     * missing it only logs. The work runs in a helper class loaded by name through FragmentLoader,
     * whose bindOrUnbindAccount returns a CompletableFuture. This method returns at once.
     * BindResultConsumer handles success on whatever thread completes the future, and
     * BindOrUnbindAccountFunction handles an exception, receiving the loader, the ssoid and the
     * flag. If the invoke yields null, nothing further happens and no toast is posted.
     */
    public final void bindOrUnbindAccount(boolean isBindAccount) {
        LogHelper.logBoolean("bindOrUnbindAccount isBindAccount = ", isBindAccount, "DetailMainFragment");
        NoiseSelectArgs detailViewModel = this.mViewModel;
        if (detailViewModel == null) {
            Logger2.warn("DetailMainFragment", "bindOrUnbindAccount mViewModel is null!");
        } else if (TextUtils.isEmpty(detailViewModel.address)) {
            Logger2.warn("DetailMainFragment", "bindOrUnbindAccount adr is empty!");
        } else {
            String ssoid = this.mViewModel.getSsoid();
            if (TextUtils.isEmpty(ssoid)) {
                Logger2.info("DetailMainFragment", "bindOrUnbindAccount ssoid is empty!");
                return;
            }
            FragmentLoader wrap = FragmentLoader.load("com.oplus.melody.triangle.utils.BindAccountUtils");
            CompletableFuture completableFuture = (CompletableFuture) wrap.invoke("bindOrUnbindAccount", new TypedArg(String.class, this.mViewModel.address), new TypedArg(String.class, ssoid), new TypedArg(Boolean.TYPE, Boolean.valueOf(isBindAccount)));
            Logger2.info("DetailMainFragment", "bindOrUnbindAccount ReflectHelper future = " + completableFuture);
            if (completableFuture != null) {
                completableFuture.thenAccept(new BindResultConsumer(this, isBindAccount, 0)).exceptionally(new BindOrUnbindAccountFunction(this, wrap, ssoid, isBindAccount));
            }
        }
    }

    /**
     * Builds and shows a bottom warning dialog for either binding or unbinding, naming the current
     * account; a null account name becomes "" so the formatted message never shows "null". Each
     * call replaces mAccountDialog, and onDestroy dismisses only the latest one. The show and
     * dismiss listeners receive this fragment.
     */
    public final void showAccountDialog(boolean isBindAccount) {
        Objects.requireNonNull(this.mViewModel);
        String accountName = AccountRepository.getInstance().getAccountName();
        if (accountName == null) {
            accountName = "";
        }
        if (isBindAccount) {
            AdaptiveAlertDialogBuilder adaptiveAlertDialogBuilder = new AdaptiveAlertDialogBuilder(requireContext(), R.style.COUIAlertDialog_BottomWarning);
            adaptiveAlertDialogBuilder.readStyleAttributes();
            adaptiveAlertDialogBuilder.setTitleRes(R.string.melody_common_bind_account);
            adaptiveAlertDialogBuilder.setMessageText(getContext().getString(R.string.melody_common_bind_account_dialog_message, accountName));
            adaptiveAlertDialogBuilder.setNeutralButtonRes(R.string.melody_common_bind_account_action, new DialogClickListener(this, 0));
            adaptiveAlertDialogBuilder.setPositiveButtonRes(R.string.melody_ui_common_cancel, new SecondaryDialogClickListener(this, 2));
            this.mAccountDialog = adaptiveAlertDialogBuilder.create();
        } else {
            AdaptiveAlertDialogBuilder adaptiveAlertDialogBuilder2 = new AdaptiveAlertDialogBuilder(requireContext(), R.style.COUIAlertDialog_BottomWarning);
            adaptiveAlertDialogBuilder2.readStyleAttributes();
            adaptiveAlertDialogBuilder2.setTitleRes(R.string.melody_common_dialog_unbind_account);
            adaptiveAlertDialogBuilder2.setMessageText(getContext().getString(R.string.melody_common_unbind_account_dialog_message, accountName));
            adaptiveAlertDialogBuilder2.setNeutralButtonRes(R.string.melody_common_unbind_account_action, new app.utils2.DialogClickListener(this, 3));
            adaptiveAlertDialogBuilder2.setPositiveButtonRes(R.string.melody_ui_common_cancel, new DialogClickListener(this, 1));
            this.mAccountDialog = adaptiveAlertDialogBuilder2.create();
        }
        this.mAccountDialog.setOnShowListener(new DialogHideListener(this));
        this.mAccountDialog.setOnDismissListener(new DismissListener(this, 1));
        this.mAccountDialog.show();
    }

    /**
     * Posts the toast for a bind or unbind result code (BindAccountToast) to the main handler, so
     * it shows on the main thread even when this is called from a future's callback thread.
     */
    public final void refreshAccountState(boolean isBindAccount, int action) {
        ThreadPools.MainAndSerialExecutors.mainHandler.post(new BindAccountToast(this, isBindAccount, action));
    }

    /**
     * Sends a bind or unbind analytics event for this earphone on the IO executor. androidx
     * Preconditions throws IllegalArgumentException for a negative userAction before anything is
     * sent. The event is dropped, with only a warning, when the serial number is empty or
     * DeviceInfo2 rejects the serial and address pair.
     */
    public final void trackAccountAction(boolean isBindAccount, int userAction) {
        NoiseSelectArgs detailViewModel = this.mViewModel;
        if (detailViewModel == null) {
            Logger2.warn("DetailMainFragment", "trackAccountActionInDetailPage mViewModel is null!");
            return;
        }
        String deviceSn = detailViewModel.deviceSn;
        String address = detailViewModel.address;
        String displayName = EarphoneHelper.getDeviceName(detailViewModel.getEarphoneDto(address));
        Preconditions.checkArgumentNonnegative(userAction, "userAction");
        if (TextUtils.isEmpty(deviceSn) || !DeviceInfo2.isValidEarAddress(deviceSn, address)) {
            Logger2.warn("AppTrackHelper", LogHelper.concatValue("trackAccountActionInDetailPage, someone is null, earbudsId: ", deviceSn));
            return;
        }
        BindAccountTrackBlock trackBlock = new BindAccountTrackBlock(isBindAccount, userAction, deviceSn, address, displayName);
        TrackEvent2 trackEvent = new TrackEvent2("melody_account_action_in_detail_page", "10610001", null, 4);
        // The holder's executor is cast to ThreadPoolExecutor to submit the deferred track action,
        // so that executor must be a ThreadPoolExecutor or the cast throws.
        Executor executor = ThreadPools.IoExecutorHolder.executor;
        ((ThreadPoolExecutor) executor).execute(new androidx.window.layout.DeferredPayloadAction(trackBlock, trackEvent, 11));
    }

    /**
     * Sets the action bar title from the system alias of mBluetoothDevice, falling back to
     * mDeviceName when the alias is empty. The view model receives the raw alias before the
     * fallback, so its aliasName stays null or empty when the device has no alias. mViewModel must
     * already exist. A missing activity or action bar only logs.
     */
    public final void updateAliasName() {
        String alias;
        BluetoothDevice bluetoothDevice = this.mBluetoothDevice;
        if (bluetoothDevice != null) {
            alias = ToastUtils.getDeviceAlias(bluetoothDevice);
        } else {
            alias = null;
        }
        this.mViewModel.aliasName = alias;
        if (TextUtils.isEmpty(alias)) {
            alias = this.mDeviceName;
        }
        StringBuilder builder = StringUtils.builder("updateAliasName ");
        builder.append(Logger2.maskName(alias));
        Logger2.info("DetailMainFragment", builder.toString());
        BaseActivity baseActivity = (BaseActivity) getActivity();
        if (baseActivity == null) {
            Logger2.warn("DetailMainFragment", "updateAliasName activity is null");
            return;
        }
        androidx.appcompat.app.ActionBar actionBar = baseActivity.getSupportActionBar();
        if (actionBar == null) {
            Logger2.warn("DetailMainFragment", "updateAliasName actionBar is null");
        } else {
            actionBar.setTitle(alias);
        }
    }

    /**
     * Maps a scroll position to divider alpha and width. Alpha rises linearly from 0 at
     * mAlphaStartOffset to 1 at mAlphaStartOffset + mAlphaChangeOffset. The width offset is
     * clamped to 0..mWidthChangeOffset past mWidthStartOffset. Example with an alpha range of 40
     * (so alpha start 142) and a width range of 60: scrollY 162 gives alpha (162-142)/40 = 0.5,
     * and scrollY 212 gives offset 30, fraction 0.5, width = start width + half of both margins.
     * At full offset the width is start width + mDividerMarginTotal, which is the screen width.
     */
    public final void updateAppBarDivider(int scrollY) {
        View view = this.mDividerLine;
        if (view == null) {
            Logger2.info("DetailMainFragment", "updateAppBarDividerLine mDividerLine is null");
            return;
        }
        int alphaStart = this.mAlphaStartOffset;
        // At or above the top of the fade zone the divider is fully transparent, so an unscrolled
        // page shows no line.
        if (scrollY <= alphaStart) {
            view.setAlpha(0.0f);
        } else {
            int alphaRange = this.mAlphaChangeOffset;
            if (scrollY < alphaStart + alphaRange) {
                this.mDividerLine.setAlpha(((scrollY - alphaStart) * 1.0f) / alphaRange);
            } else {
                this.mDividerLine.setAlpha(1.0f);
            }
        }
        int widthStart = this.mWidthStartOffset;
        int widthOffset;
        if (scrollY < widthStart) {
            widthOffset = 0;
        } else {
            int widthEnd = this.mWidthChangeOffset + widthStart;
            // Past widthStart + mWidthChangeOffset the offset is capped, so the fraction below
            // never exceeds 1.
            widthOffset = scrollY < widthEnd ? scrollY - widthStart : this.mWidthChangeOffset;
        }
        float fraction = (Math.abs(widthOffset) * 1.0f) / this.mWidthChangeOffset;
        this.mDividerLayoutParams.width = (int) (this.mDividerStartWidth + (this.mDividerMarginTotal * fraction));
        this.mDividerLine.setLayoutParams(this.mDividerLayoutParams);
    }

    /**
     * Resolves the device in order: a BluetoothDevice parcel under "device"; otherwise the
     * "device_mac_info" string, replaced by the saved "launcher_address" preference when invalid,
     * with the name taken from "device_name" or from the adapter's remote device. A null intent
     * leaves mAddress null, and the check below then finishes the activity. Once the address is
     * valid it is saved back to the preference. It is pushed into the view model, the data binder
     * is bound, and the observers are attached to the view lifecycle so they stop with the view.
     */
    @Override
    public void onActivityCreated(Bundle bundle) {
        BluetoothDevice remoteDevice;
        super.onActivityCreated(bundle);
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            BluetoothDevice bluetoothDevice = (BluetoothDevice) IntentUtils.getParcelableExtra(intent, "device");
            this.mBluetoothDevice = bluetoothDevice;
            if (bluetoothDevice != null) {
                this.mDeviceName = BluetoothHelper.INSTANCE.getDeviceName(this.mBluetoothDevice);
                this.mAddress = this.mBluetoothDevice.getAddress();
            } else {
                this.mAddress = intent.getStringExtra("device_mac_info");
                if (!BluetoothAdapter.checkBluetoothAddress(this.mAddress)) {
                    this.mAddress = BleSupportChecker.getPreferences().getString("launcher_address", null);
                }
                this.mDeviceName = intent.getStringExtra("device_name");
                BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
                // Only looks up a remote device when an adapter exists and an address was found;
                // that device then fills mBluetoothDevice, and its name is used if the intent gave
                // none.
                if (!(defaultAdapter == null || this.mAddress == null || (remoteDevice = defaultAdapter.getRemoteDevice(this.mAddress)) == null)) {
                    this.mBluetoothDevice = remoteDevice;
                    if (TextUtils.isEmpty(this.mDeviceName)) {
                        this.mDeviceName = BluetoothHelper.INSTANCE.getDeviceName(remoteDevice);
                    }
                }
            }
            updateAliasName();
        }
        if (!BluetoothAdapter.checkBluetoothAddress(this.mAddress)) {
            StringBuilder failBuilder = StringUtils.builder("onActivityCreated checkBluetoothAddress failed! mAddress = ");
            Logger2.error("DetailMainFragment", StringUtils.appendToString(this.mAddress, failBuilder));
            getActivity().finish();
            return;
        }
        StringBuilder builder = StringUtils.builder("onActivityCreated mAddress = ");
        builder.append(this.mAddress);
        builder.append(", mDeviceName = ");
        builder.append(this.mDeviceName);
        Logger2.debug("DetailMainFragment", builder.toString(), null);
        // Stored so a later launch whose intent lacks a valid address falls back to this device.
        BleSupportChecker.getPreferences().edit().putString("launcher_address", this.mAddress).apply();
        this.mViewModel.setDeviceAddress(this.mAddress);
        NoiseSelectArgs detailViewModel = this.mViewModel;
        detailViewModel.deviceName = this.mDeviceName;
        // The parent fragment manager is handed to the view model for code that needs to show
        // fragments on this page.
        detailViewModel.fragmentManager = getParentFragmentManager();
        DetailDataBinder detailDataBinder = this.mDataBinder;
        // The binder's helper is created only once. Before that, a known non-empty device name is
        // pushed to the earphone repository, with null and -1 for the other two arguments.
        if (detailDataBinder.helper == null) {
            NoiseSelectArgs detailViewModel2 = detailDataBinder.viewModel;
            String deviceAddress = detailViewModel2.address;
            String deviceName = detailViewModel2.deviceName;
            if (deviceName != null && !deviceName.isEmpty()) {
                EarphoneRepository.getInstance().updateEarphoneInfo(deviceAddress, deviceName, null, -1);
            }
            detailDataBinder.helper = detailDataBinder.new DetailMainRunnable();
        }
        detailDataBinder.helper.bind(detailDataBinder.adapter, detailDataBinder.dataSource);
        // Device state goes to ObserverDispatcher kind 10, and distinct earphone updates go to
        // EventDispatcher kind 14, both with this fragment.
        this.mViewModel.observeDeviceState(this.mAddress).observe(getViewLifecycleOwner(), new ObserverDispatcher(this, 10));
        EarphoneRepository.getInstance().getDistinctEarphone(this.mAddress).observe(getViewLifecycleOwner(), new EventDispatcher(this, 14));
        // The account bound list is observed only when accounts are supported; each change reaches
        // this fragment through MelodyObserverRouter kind 15.
        if (AppConfig2.isAccountSupported(AppContext.context)) {
            Objects.requireNonNull(this.mViewModel);
            LiveData observeStatus = BindAccountManager.getInstance().getAccountBondDeviceAdrListLiveData();
            if (observeStatus != null) {
                observeStatus.observe(getViewLifecycleOwner(), new MelodyObserverRouter(this, 15));
            }
        }
    }

    /**
     * Called when the account's list of bound devices changes. The account menu item shows when
     * the device supports binding: as bind while the device is not in the list, else as unbind.
     */
    public final void refreshDeviceList() {
        LiveData<List<String>> bondList = BindAccountManager.getInstance().getAccountBondDeviceAdrListLiveData();
        List<String> addresses = bondList != null ? bondList.getValue() : null;
        EarphoneDTO earphone = this.mViewModel.getEarphoneDto(this.mAddress);
        this.mAccountStatusReady = earphone != null && earphone.getSupportBindAccount();
        // A null list counts as unbound, so bind is offered. Example: a list holding this address
        // gives false, and the menu offers unbind.
        this.mIsBindAccount = addresses == null || !addresses.contains(this.mAddress);
        updateOptionsMenu();
    }

    /**
     * Called while the earphone is linked. Once it reports the multi-device connection, the page
     * offers its guide (MenuRefreshTask kind 1), once: for a product whose entry names the
     * function, while the earphone's switch is off and the guide entrance was not answered for it.
     */
    public final void checkShowObveToGuide() {
        if (this.mObveToGuideChecked || !GuideUtils.isSupportedDevice(this.mAddress)) {
            return;
        }
        // The flag is set before the product checks, so a device that fails them is not checked
        // again for the life of this fragment.
        this.mObveToGuideChecked = true;
        ProductInfo product = WhiteListRepository.getInstance().getByModelAndName(this.mViewModel.modelId, this.mViewModel.deviceName);
        if (product != null && product.getFunction() != null && FeatureSupportUtils.isSupported(product.getFunction().getMultiDevicesConnect())
                && this.mViewModel.getEarphoneDto(this.mAddress).getObveToSwitchStatus() != 1 && !BleSupportChecker.getBooleanByHash(this.mAddress)) {
            // The guide is posted to the main handler, so it runs on the main thread whichever
            // thread observed the link.
            ThreadPools.MainAndSerialExecutors.mainHandler.post(new MenuRefreshTask(this, 1));
        }
    }

    /**
     * Drops rename when the app config hides it, and the account item when accounts are
     * unsupported. findItem guards each removal, so calling this on a menu that lacks the items is
     * harmless.
     */
    public final void removeUnusedMenuItems() {
        if (AppConfig2.isRenameHidden(AppContext.context) && this.mMenu.findItem(R.id.rename) != null) {
            this.mMenu.removeItem(R.id.rename);
        }
        if (!AppConfig2.isAccountSupported(AppContext.context) && this.mMenu.findItem(R.id.bindOrUnbindAccount) != null) {
            this.mMenu.removeItem(R.id.bindOrUnbindAccount);
        }
    }

    /**
     * Three outcomes. Bluetooth off clears the menu. Connected delegates to MenuRefreshTask kind 0
     * on the main-thread executor. Otherwise the menu is rebuilt from melody_ui_detailmain_menu,
     * but only if the fragment is still added to an activity.
     */
    public final void updateOptionsMenu() {
        if (this.mMenu == null) {
            Logger2.info("DetailMainFragment", "updateOptionsMenu mMenu is null!");
        } else if (BluetoothHelper.INSTANCE.isBluetoothEnabled()) {
            if (this.mIsConnected) {
                ThreadPools.MainAndSerialExecutors.mainThreadExecutor.execute(new MenuRefreshTask(this, 0));
                return;
            }
            this.mMenu.clear();
            Activity activity = getActivity();
            if (activity == null || !isAdded()) {
                Logger2.error("DetailMainFragment", "updateOptionsMenu activity is null! or not added!");
                return;
            }
            activity.getMenuInflater().inflate(R.menu.melody_ui_detailmain_menu, this.mMenu);
            // SDK_INT > 30 means API 31 and later; there the freshly inflated menu is cleared
            // again, leaving no items while disconnected. Older versions keep the menu minus
            // disconnect.
            if (Build.VERSION.SDK_INT > 30) {
                this.mMenu.clear();
            } else {
                this.mMenu.removeItem(R.id.disconnect);
            }
            removeUnusedMenuItems();
        } else {
            Logger2.info("DetailMainFragment", "updateOptionsMenu bluetooth not enabled!");
            this.mMenu.clear();
        }
    }

    /**
     * The receiver is registered on the activity, so onDestroy must unregister it on that same
     * activity. setHasOptionsMenu makes the framework call onCreateOptionsMenu. The alpha start is
     * placed one alpha range before the width start: with a range of 40 it is 182 - 40 = 142.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        getActivity().registerReceiver(this.mBluetoothStateReceiver, intentFilter);
        setHasOptionsMenu(true);
        this.mViewModel = new androidx.lifecycle.ViewModelProvider(getActivity()).get(NoiseSelectArgs.class);
        this.mAlphaChangeOffset = getResources().getDimensionPixelSize(R.dimen.melody_ui_preference_line_alpha_range_change_offset);
        this.mWidthChangeOffset = getResources().getDimensionPixelOffset(R.dimen.melody_ui_preference_divider_width_change_offset);
        this.mDividerMarginTotal = getResources().getDimensionPixelOffset(R.dimen.melody_ui_divider_line_common_margin) * 2;
        getResources().getDimensionPixelOffset(R.dimen.melody_ui_preference_divider_width_start_count_offset);
        this.mAlphaStartOffset = this.mWidthStartOffset - this.mAlphaChangeOffset;
        this.mPanelController = new DetailPanelController(this.mViewModel);
        this.mPanelController.setExpanded(false);
    }

    /**
     * Only stores the menu and delegates; the real contents come from updateOptionsMenu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        LogHelper.logBuilder(StringUtils.builder("onCreateOptionsMenu mIsConnected = "), this.mIsConnected, "DetailMainFragment");
        this.mMenu = menu;
        updateOptionsMenu();
    }

    /**
     * The layout depends on the window mode: multi-window first, then an unfolded screen, else the
     * default layout. The divider is looked up in the container's root view, not in the inflated
     * fragment view. So the container must already sit in a hierarchy that contains divider_line,
     * because its layout params are read straight away.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view;
        if (ActivityLauncher.isInMultiWindow(requireActivity())) {
            view = layoutInflater.inflate(R.layout.melody_ui_fragment_detail_main_in_magic, viewGroup, false);
        } else if (ActivityLauncher.isUnfolded(requireActivity())) {
            view = layoutInflater.inflate(R.layout.melody_ui_fragment_detail_square, viewGroup, false);
        } else {
            view = layoutInflater.inflate(R.layout.melody_ui_fragment_detail_main, viewGroup, false);
        }
        View view2 = view;
        this.mDividerLine = viewGroup.getRootView().findViewById(R.id.divider_line);
        this.mDividerLayoutParams = this.mDividerLine.getLayoutParams();
        // The observer is tied to the view lifecycle owner and starts watching data now; onStart
        // and onStop then call start and stop on it.
        this.mDataObserver = new DetailDataObserver(getViewLifecycleOwner(), getContext(), this.mViewModel, view2);
        this.mDataObserver.observeData();
        return view2;
    }

    /**
     * Releases what the fragment holds. It unregisters the Bluetooth receiver, passes a
     * still-showing rename dialog to u(false), dismisses a still-showing account dialog, and then
     * calls onDestroy on each non-null lifecycle listener of the data binder.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(this.mBluetoothStateReceiver);
        Dialog dialog = this.mRenameDialog;
        if (dialog != null && dialog.isShowing()) {
            this.mRenameDialog.u(false);
        }
        Dialog dialog2 = this.mAccountDialog;
        if (dialog2 != null && dialog2.isShowing()) {
            this.mAccountDialog.dismiss();
        }
        DetailDataBinder detailDataBinder = this.mDataBinder;
        if (detailDataBinder != null) {
            for (DetailLifecycleListener detailLifecycleListener : detailDataBinder.lifecycleListeners) {
                if (detailLifecycleListener != null) {
                    detailLifecycleListener.onDestroy();
                }
            }
        }
    }

    /**
     * Always returns false, so the framework carries on offering the item to other handlers after
     * this one runs. Home maps to the activity's back handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem != null) {
            if (menuItem.getItemId() == android.R.id.home) {
                Logger2.info("DetailMainFragment", "onOptionsItemSelected home");
                getActivity().onBackPressed();
            } else if (menuItem.getItemId() == R.id.rename) {
                Context context = getContext();
                // Renaming needs both a context and a BluetoothDevice. When the device came only
                // from a string address that the adapter could not resolve, this branch only logs.
                if (context == null || this.mBluetoothDevice == null) {
                    Logger2.error("DetailMainFragment", "showRenameDialog mBluetoothDevice is null!");
                } else {
                    Dialog dialog = this.mRenameDialog;
                    // A rename dialog still showing is passed to u(true) before a new one replaces
                    // it, so a second tap does not leave two sheets alive.
                    if (dialog != null && dialog.isShowing()) {
                        this.mRenameDialog.u(true);
                    }
                    View inflate = LayoutInflater.from(context).inflate(R.layout.melody_ui_rename_dialog, (ViewGroup) null);
                    this.mRenameDialog = new com.garberex.appcompat.panel.PanelBottomSheetDialog(context, R.style.DefaultBottomSheetDialog);
                    this.mRenameDialog.setOnShowListener(new DialogShowListener(this));
                    this.mRenameDialog.setOnDismissListener(new DialogDismissListener(this, 0));
                    this.mRenameDialog.setContentView(inflate);
                    this.mRenameDialog.Q(new ActionUpTouchListener(this));
                    this.mRenameDialog.setOnKeyListener(new BackKeyListener(this));
                    // The drag handle is hidden (4 is View.INVISIBLE), so the sheet is not dragged
                    // by it.
                    this.mRenameDialog.y_2.getDragView().setVisibility(4);
                    com.garberex.appcompat.panel.PanelBottomSheetDialog renameDialog = this.mRenameDialog;
                    String cancelText = getString(R.string.melody_ui_common_cancel);
                    DispatchingClickListener dispatchingClickListener = new DispatchingClickListener(this, 3);
                    String saveText = getString(R.string.melody_ui_detail_main_rename_dialog_save);
                    ViewClickDispatcher viewClickDispatcher = new ViewClickDispatcher(this, 5);
                    renameDialog.y_2.setDividerVisibility(false);
                    COUIButtonBarLayout coUIButtonBarLayout = (COUIButtonBarLayout) renameDialog.y_2.findViewById(R.id.bottom_bar);
                    // The button bar is hidden (8 is View.GONE) only when every label is empty.
                    // Otherwise cancel goes on button2 and save on button3, and button1 gets no
                    // label or listener.
                    if (TextUtils.isEmpty(cancelText) && TextUtils.isEmpty(saveText) && TextUtils.isEmpty(null)) {
                        coUIButtonBarLayout.setVisibility(8);
                    } else {
                        coUIButtonBarLayout.setVisibility(0);
                        COUIPanelContentLayout cOUIPanelContentLayout = renameDialog.y_2;
                        coUIButtonBarLayout.setVerButDividerVerMargin(cOUIPanelContentLayout.getContext().getResources().getDimensionPixelOffset(R.dimen.coui_panel_bottom_bar_padding_top));
                        COUIPanelContentLayout cOUIPanelContentLayout2 = renameDialog.y_2;
                        coUIButtonBarLayout.setVerButVerPadding(cOUIPanelContentLayout2.getContext().getResources().getDimensionPixelOffset(R.dimen.coui_panel_bottom_button_vertical_padding));
                        COUIPanelContentLayout cOUIPanelContentLayout3 = renameDialog.y_2;
                        coUIButtonBarLayout.setVerPaddingBottom(cOUIPanelContentLayout3.getContext().getResources().getDimensionPixelOffset(R.dimen.coui_panel_bottom_bar_padding_bottom));
                        coUIButtonBarLayout.setVerButPaddingOffset(0);
                        Button button = (Button) renameDialog.y_2.findViewById(android.R.id.button2);
                        Button button2 = (Button) renameDialog.y_2.findViewById(android.R.id.button3);
                        Button button3 = (Button) renameDialog.y_2.findViewById(android.R.id.button1);
                        renameDialog.y_2.a(button, cancelText, dispatchingClickListener);
                        renameDialog.y_2.a(button2, saveText, viewClickDispatcher);
                        renameDialog.y_2.a(button3, null, null);
                    }
                    if (this.mRenameDialog.y_2.getBtnBarLayout() != null) {
                        Dialog dialog1 = this.mRenameDialog;
                        // mSaveButton is button3, the one that received the save label, read from
                        // the dialog window. It stays null when the window is not available.
                        this.mSaveButton = dialog1.getWindow() != null
                                ? (Button) dialog1.getWindow().findViewById(android.R.id.button3) : null;
                    }
                    MelodyCompatToolbar melodyCompatToolbar = (MelodyCompatToolbar) inflate.findViewById(R.id.normal_bottom_sheet_toolbar);
                    this.mRenameEditText = (EditText) inflate.findViewById(R.id.normal_bottom_sheet_edit_text);
                    String deviceAlias = ToastUtils.getDeviceAlias(this.mBluetoothDevice);
                    if (TextUtils.isEmpty(deviceAlias)) {
                        this.mRenameEditText.setText("");
                    } else {
                        // The current alias is pre-filled and fully selected, so typing replaces
                        // it; with no alias the field starts empty.
                        this.mRenameEditText.setText(new SpannableStringBuilder(deviceAlias));
                        this.mRenameEditText.setSelection(0, deviceAlias.length());
                    }
                    this.mRenameEditText.setOnTouchListener(new DisallowInterceptTouchListener(this));
                    this.mRenameEditText.addTextChangedListener(new InputTextWatcher(this));
                    if (melodyCompatToolbar != null) {
                        melodyCompatToolbar.setTitle(R.string.melody_ui_detail_main_menu_rename);
                        melodyCompatToolbar.setIsTitleCenterStyle(true);
                    }
                    this.mRenameEditText.setFocusable(true);
                    this.mRenameEditText.requestFocus();
                    this.mRenameDialog.show();
                    // Cleared after show, so the text watcher only marks changes the user makes in
                    // this dialog.
                    this.mRenameChanged = false;
                    Window window = this.mRenameDialog.getWindow();
                    if (window != null) {
                        window.setSoftInputMode(5);
                    }
                }
            } else if (menuItem.getItemId() == R.id.disconnect) {
                // Disconnect removes the device from the earphone repository. When the device is
                // bound (mIsBindAccount false) and the account item exists in the menu, the
                // account manager is also told this was a manual disconnect.
                NoiseSelectArgs detailViewModel = this.mViewModel;
                if (detailViewModel != null && !TextUtils.isEmpty(detailViewModel.address)) {
                    NoiseSelectArgs detailViewModel2 = this.mViewModel;
                    String address = detailViewModel2.address;
                    Objects.requireNonNull(detailViewModel2);
                    EarphoneRepository.getInstance().removeDevice(address);
                    if (!this.mIsBindAccount) {
                        Menu menu = this.mMenu;
                        if (!(menu == null || menu.findItem(R.id.bindOrUnbindAccount) == null)) {
                            NoiseSelectArgs detailViewModel3 = this.mViewModel;
                            String address2 = detailViewModel3.address;
                            Objects.requireNonNull(detailViewModel3);
                            BindAccountManager.getInstance().manualDisconnect(address2);
                        }
                    }
                }
            } else if (menuItem.getItemId() == R.id.about) {
                // Opens the about page through the UI router, passing this device's address as
                // "device_mac_info".
                MelodyUiManager.RouteBuilder resolveRoute = MelodyUiManager.getInstance().resolveRoute("/home/detail/about");
                resolveRoute.withParam("device_mac_info", this.mViewModel.address);
                resolveRoute.doNavigate(requireContext(), null, -1);
            } else if (menuItem.getItemId() == R.id.bindOrUnbindAccount) {
                // With the statement already accepted the dialog opens directly. Otherwise the
                // request is flagged and the statement activity is launched; its result lands in
                // mUserStatementLauncher, which clears the flag. If no activity handles the
                // intent, only an error is logged.
                if (BindAccountManager.getInstance().isMyDeviceStatementAccepted()) {
                    showAccountDialog(this.mIsBindAccount);
                } else {
                    Logger2.verbose("DetailMainFragment", "onOptionsItemSelected showUserStatement");
                    try {
                        BindAccountManager.getInstance().requestMyDeviceStatement(true);
                        Intent intent = new Intent();
                        intent.setAction("com.oplus.mydevices.action.USER_STATEMENT");
                        intent.setPackage("com.heytap.mydevices");
                        this.mUserStatementLauncher.launch(intent, null);
                    } catch (ActivityNotFoundException e) {
                        StringBuilder builder = StringUtils.builder("onOptionsItemSelected e = ");
                        builder.append(e.getMessage());
                        Logger2.error("DetailMainFragment", builder.toString());
                    }
                }
            }
        }
        return false;
    }

    /**
     * onPause reports state (1, 1) to the view model and onResume reports (1, 0); the meaning of
     * the pair belongs to the view model.
     */
    @Override
    public void onPause() {
        super.onPause();
        this.mViewModel.updateState(1, 1);
    }

    @Override
    public void onResume() {
        this.mViewModel.updateState(1, 0);
        super.onResume();
        // The title and menu are refreshed on every resume, so they reflect alias, Bluetooth or
        // connection changes made while the page was hidden.
        updateAliasName();
        updateOptionsMenu();
    }

    /**
     * Starts the data observer and marks the view model as foreground. A connected device also
     * triggers an account device-info sync with this activity and view model.
     */
    @Override
    public void onStart() {
        super.onStart();
        DetailDataObserver detailDataObserver = this.mDataObserver;
        if (detailDataObserver != null) {
            detailDataObserver.start();
        }
        NoiseSelectArgs detailViewModel = this.mViewModel;
        if (detailViewModel != null) {
            detailViewModel.foreground = true;
        }
        if (this.mIsConnected) {
            AccountSyncHelper.syncDeviceInfo(this.mAddress, getActivity(), this.mViewModel);
        }
    }

    /**
     * Mirrors onStart, then removes the panel fragment. commitAllowingStateLoss is used because
     * onStop can run after the state is saved, where a plain commit would throw
     * IllegalStateException. Intrinsics.checkNotNull throws if the controller has no panel.
     */
    @Override
    public void onStop() {
        super.onStop();
        DetailDataObserver detailDataObserver = this.mDataObserver;
        if (detailDataObserver != null) {
            detailDataObserver.stop();
        }
        NoiseSelectArgs detailViewModel = this.mViewModel;
        if (detailViewModel != null) {
            detailViewModel.foreground = false;
        }
        if (this.mPanelController != null) {
            FragmentManager manager = getParentFragmentManager();
            androidx.fragment.app.FragmentTransaction transaction = manager.beginTransaction();
            com.garberex.appcompat.panel.e panel = this.mPanelController.panel;
            Intrinsics.checkNotNull(panel);
            transaction.remove(panel);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        this.mRecyclerView = (COUIRecyclerView) view.findViewById(R.id.melody_ui_detail_recyclerview);
        // The decoration gets spacing between items, a top margin for the first item and a tail
        // interval, all read from dimension resources.
        this.mRecyclerView.addItemDecoration(new SpacingItemDecoration(0, getResources().getDimensionPixelSize(R.dimen.melody_ui_recyclerview_interval), getResources().getDimensionPixelSize(R.dimen.melody_ui_detail_recyclerview_margin_top), getResources().getDimensionPixelSize(R.dimen.melody_ui_recyclerview_tail_interval)));
        this.mDataBinder = new DetailDataBinder(this.mRecyclerView, this, this.mViewModel);
        androidx.appcompat.app.AppCompatActivity host = (androidx.appcompat.app.AppCompatActivity) getActivity();
        if (host != null) {
            androidx.appcompat.app.ActionBar actionBar = host.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowHomeEnabled(true);
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
        // Posting defers the width calculation to the divider's message queue. Until then
        // mDividerStartWidth is 0, so early scroll updates compute from that 0 start width.
        this.mDividerLine.post(new Runnable() {
            @Override
            public void run() {
                DetailMainFragment.this.mDividerStartWidth = ScreenUtils.getScreenWidth(host) - DetailMainFragment.this.mDividerMarginTotal;
            }
        });
        this.mScrollView = (StretchScrollView) view.findViewById(R.id.melody_ui_detail_scrollview);
        StretchScrollView stretchScrollView = this.mScrollView;
        // With a StretchScrollView its listener drives the divider. Its first child also gets a
        // layout-change listener so the offsets can follow content size changes.
        if (stretchScrollView != null) {
            stretchScrollView.setOnScrollChangeListener(new ScrollChangeListener(this, 5));
            if (this.mScrollView.getChildCount() > 0) {
                this.mScrollView.getChildAt(0).addOnLayoutChangeListener(new ScrollOffsetListener(this, 0));
            }
        } else {
            this.mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int i) {
                    super.onScrollStateChanged(recyclerView, i);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int i, int i2) {
                    super.onScrolled(recyclerView, i, i2);
                    DetailMainFragment detailMainFragment = DetailMainFragment.this;
                    // RecyclerView gives deltas, so the position is the running sum of every dy;
                    // scrolling down 30 and then up 10 leaves mScrollY at 20.
                    detailMainFragment.mScrollY = detailMainFragment.mScrollY + i2;
                    detailMainFragment.updateAppBarDivider(detailMainFragment.mScrollY);
                }
            });
            this.mRecyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view2, int i, int i2, int i3, int i4) {
                    // Adds this callback's vertical value to the running sum only for the divider
                    // calculation and does not store it; mScrollY is changed only in onScrolled.
                    if (i2 != 0) {
                        DetailMainFragment detailMainFragment = DetailMainFragment.this;
                        detailMainFragment.updateAppBarDivider(detailMainFragment.mScrollY + i2);
                    }
                }
            });
        }
    }
}
