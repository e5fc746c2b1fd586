/*
 * Routes callbacks from several Android and app components to the object held in target, using the
 * integer kind to choose which concrete type target is cast to and which action runs. Each
 * instance is built once with a fixed target and kind, and both fields are final, so an instance
 * takes the same branch of every method on every call. In run, apply and onActivityResult, a kind
 * that matches no case reaches that method's default branch, which casts target to yet another
 * type. A mismatched kind and target therefore shows up as a ClassCastException only when the
 * callback fires. b, e and d ignore kind entirely.
 */
package app.task;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.view.View;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.preference.CheckBoxPreference;

import app.earphone2.PersonalNoiseCheckDialog;
import app.widget.RuntimePermissionAlert;
import app.debuglog.AppLog;
import settings.ToggleHandler;
import app.dress.AlbumSaveSupplier;
import app.dress.DressViewModel;
import app.dress.FileLoadCallback;
import app.dress.MimeUtils;
import app.melody.equalizer.CustomEqFragment;
import app.formatting.ChannelController;
import app.executor.ThreadPools;
import androidx.arch.core.util.Function;
import melody.ui.fragment.ZenModeFragment;
import app.utils.Logger2;
import app.gamesound.DeviceConnectionInfo;
import toast.ToastUtils;
import app.codec.EarphoneStatus;
import app.codec.HighAudioViewModel;
import app.codec.ItemSelectController;
import ui.dialog.StatementDialogHolder;
import app.renmezo.connect.AnalyticsTracker;
import app.renmezo.connect.CallbackAdapter;
import app.utils2.RegionUtils;
import action.ActionController;
import app.autoswitch.ExpandableCardController;

import com.garberex.appcompat.checkbox.COUICheckBox;
import com.garberex.appcompat.indicator.COUIPageIndicator;
import com.ixlalor.twspods.R;
import com.oplus.epona.Response;
import com.oplus.melody.component.discovery.DiscoveryDialogViewModel;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepositoryServerImpl;
import com.oplus.melody.ui.component.detail.dress.custom.CustomDressActivity;
import com.oplus.melody.ui.component.detail.equalizer.CustomEqPreference;
import com.oplus.melody.ui.component.detail.zenmode.scene.ZenSceneFragment;

import java.util.List;
import java.util.concurrent.CompletableFuture;

/**
 * Consolidated callback dispatcher for Melody.
 * Implements several single-method callback interfaces and forwards each call,
 * selected by {@link #kind}, to the object stored in {@link #target}.
 */
public final class MelodyCallbackDispatcher
    implements
        Function,
        com.oplus.epona.AsyncCallback,
        COUIPageIndicator.b,
        AnalyticsTracker.ItemClickListener,
        androidx.activity.result.ActivityResultCallback,
        COUICheckBox.b,
        PersonalNoiseCheckDialog.Callback {
    /**
     * Selects the branch in run, apply and onActivityResult. Each method handles different values,
     * for example 5, 13 and 3 in apply but 8 to 18 in run, and any other value reaches that
     * method's default branch.
     */
    public final int kind;
    /**
     * The object every branch acts on. Its required type depends on kind and on which method is
     * called, and it is cast without any check.
     */
    public final Object target;

    /**
     * Argument order is target first, then kind. Nothing is validated here, so a mismatched pair
     * fails only when a callback runs.
     */
    public MelodyCallbackDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        // Cases 8 to 16 pass target to a static onEvent of the matching class. Case 18 and default
        // both end in ZenSceneFragment.refresh, but default expects a ZenSceneFragment.Callback
        // and refreshes the fragment that it holds.
        switch (this.kind) {
            case 8:
                ExpandableCardController.onEvent((ExpandableCardController) this.target);
                return;
            case 9:
                ToggleHandler.onEvent((ToggleHandler) this.target);
                return;
            case 12:
                ItemSelectController.onEvent((ItemSelectController) this.target);
                return;
            case 14:
                ActionController.onEvent((ActionController) this.target);
                return;
            case 16:
                ChannelController.onEvent((ChannelController) this.target);
                return;
            case 18:
                ZenSceneFragment zenSceneFragment = (ZenSceneFragment) this.target;
                zenSceneFragment.refresh();
                return;
            default:
                ZenSceneFragment zenSceneFragment2 = ((ZenSceneFragment.Callback) this.target).fragment;
                zenSceneFragment2.refresh();
                return;
        }
    }

    @Override // androidx.arch.core.util.Function
    public Object apply(Object obj) {
        // Case 5 and the default use obj as a lookup input, case 13 maps a DTO to a status, and
        // case 3 notifies the view model and then passes the list through.
        switch (this.kind) {
            case 5:
                // Looks the earphone up by the String passed in, so obj must be a String or the
                // cast throws.
                return ((EarphoneRepositoryServerImpl) this.target).getEarphone((String) obj);
            case 13:
                HighAudioViewModel highAudioViewModel = (HighAudioViewModel) this.target;
                EarphoneDTO earphoneDTO = (EarphoneDTO) obj;
                // The selected codec and the Hi-Res default are refreshed on every call, whatever
                // codecChanged holds.
                highAudioViewModel.setSelectedCodec(earphoneDTO.getCodecType());
                // Only a status of exactly 1 counts as on; 0, 2 or any other value gives false.
                boolean hiResOn = earphoneDTO.getHighToneQualityStatus() == 1;
                highAudioViewModel.setDefaultHiResOn(hiResOn);
                // codecStatus is seeded from the first DTO seen. Once this block sets codecChanged
                // to true, later calls leave codecStatus as it is while that flag stays true.
                if (!highAudioViewModel.getCodecChanged()) {
                    highAudioViewModel.getCodecStatus().setCodec(highAudioViewModel.getSelectedCodec());
                    highAudioViewModel.getCodecStatus().setHiResOpened(hiResOn);
                    highAudioViewModel.setCodecChanged(true);
                }
                Logger2.i("HighAudioViewModel", "getHiResStatus: " + highAudioViewModel.getSelectedCodec() + " " + highAudioViewModel.getDefaultHiResOn());
                // A new EarphoneStatus wraps the DTO on every call, even when nothing else
                // changed.
                return new EarphoneStatus(earphoneDTO);
            case 3:
                List list = (List) obj;
                DiscoveryDialogViewModel.onDeviceListChanged((DiscoveryDialogViewModel) this.target, list);
                // Returns the same list object, so this mapping is a pass-through with a side
                // effect.
                return list;
            default:
                // In this branch target is a String address, and obj is the DeviceConnectionInfo
                // being mapped.
                String str = (String) this.target;
                DeviceConnectionInfo deviceConnectionInfo = (DeviceConnectionInfo) obj;
                Logger2.d("MultiDevicesConnectViewModel", "is this dev " + str.equals(deviceConnectionInfo.getAddress()) + " " + deviceConnectionInfo.getAddress(), null);
                // Yields the elements only when the address matches exactly under String.equals,
                // which is case-sensitive. For example, target "A" and address "B" give null, and
                // a null address also gives null.
                return str.equals(deviceConnectionInfo.getAddress()) ? deviceConnectionInfo.getElements() : null;
        }
    }

    /**
     * Ignores kind; target must be an prinodor request. A RemoteException while forwarding the
     * response is logged and not rethrown, so the caller never sees it.
     */
    @Override
    public void b(Response response) {
        com.oplus.epona.e request = (com.oplus.epona.e) this.target;
        try {
            request.b(response);
        } catch (RemoteException e) {
            AppLog.error("Prinodor->RemoteTransfer", "failed to asyncCall and exception is %s", e.toString());
        }
    }

    @Override
    public void onActivityResult(Object obj) {
        // Case 10 handles a file picked from the album for CustomDressActivity. Any other kind
        // treats obj as a Boolean permission result for ZenModeFragment.
        switch (this.kind) {
            case 10:
                CustomDressActivity customDressActivity = (CustomDressActivity) this.target;
                ActivityResult activityResult = (ActivityResult) obj;
                // -1 is Activity.RESULT_OK. A cancelled pick, a missing Intent or Uri, a null
                // resolver or a null MIME type each return without touching the UI.
                if (activityResult.getResultCode() == -1) {
                    Intent data = activityResult.getData();
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            ContentResolver resolver = customDressActivity.getContentResolver();
                            if (resolver == null) {
                                return;
                            }
                            String type = resolver.getType(uri);
                            if (type != null) {
                                Logger2.v("CustomDressActivity", "mAlbumLauncher type:" + type + " uri:" + uri);
                                // A type is accepted only when MimeUtils.EXTENSIONS_BY_MIME has an
                                // entry for it; otherwise the user sees a format hint and nothing
                                // loads.
                                if (!(MimeUtils.EXTENSIONS_BY_MIME.get(type) != null)) {
                                    Logger2.v("CustomDressActivity", "mAlbumLauncher no support type:" + type);
                                    ToastUtils.showToast(customDressActivity, customDressActivity.getString(R.string.melody_ui_pick_file_format_no_support_hint));
                                    return;
                                }
                                // Any exception thrown while opening the descriptor or checking
                                // limits is only logged. The pick then goes ahead with no size
                                // check.
                                try {
                                    ContentResolver contentResolver = customDressActivity.getContentResolver();
                                    ParcelFileDescriptor descriptor;
                                    Long size;
                                    // size stays null when no resolver or descriptor is available.
                                    // Both limit checks below treat a null size as too big, so
                                    // such a video or GIF is rejected.
                                    if (contentResolver != null && (descriptor = contentResolver.openFileDescriptor(uri, "r")) != null) {
                                        size = descriptor.getStatSize();
                                    } else {
                                        size = null;
                                    }
                                    // Videos and GIFs are limited to 100 MB
                                    if (kotlin.jvm.internal.Intrinsics.areEqual("video", MimeUtils.getMimeMajorType(type))) {
                                        // 104857600 is 100 × 1024 × 1024 bytes, so a file of
                                        // exactly that size passes and one byte more is rejected.
                                        if (size == null || size > 104857600L) {
                                            ToastUtils.showToast(customDressActivity, customDressActivity.getString(R.string.melody_ui_pick_file_size_too_big_hint));
                                            return;
                                        }
                                        ImageView imageView = customDressActivity.mResLoadingView;
                                        if (imageView == null) {
                                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mResLoadingView");
                                            throw null;
                                        }
                                        // 0 is View.VISIBLE: the loading view appears only for an
                                        // accepted video, before the load starts.
                                        imageView.setVisibility(0);
                                    }
                                    // GIFs get the same limit in a separate check. Other image
                                    // types get no size check here.
                                    if (kotlin.jvm.internal.Intrinsics.areEqual(type, "image/gif") && (size == null || size > 104857600L)) {
                                        ToastUtils.showToast(customDressActivity, customDressActivity.getString(R.string.melody_ui_pick_file_size_too_big_hint));
                                        return;
                                    }
                                } catch (Exception e) {
                                    Logger2.e("CustomDressActivity", "mAlbumLauncher, error: ", e);
                                }
                                // Hides the pick layout and then the limit layout (8 is
                                // View.GONE). Each throw null after the Kotlin
                                // uninitialized-property helper is unreachable, because that
                                // helper throws first.
                                View view = customDressActivity.mPickResLayout;
                                if (view == null) {
                                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mPickResLayout");
                                    throw null;
                                }
                                view.setVisibility(8);
                                View view2 = customDressActivity.mLimitLayout;
                                if (view2 == null) {
                                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mLimitLayout");
                                    throw null;
                                }
                                view2.setVisibility(8);
                                // mPickedType is updated on the calling thread before the async
                                // load begins.
                                customDressActivity.mPickedType = type;
                                DressViewModel dressViewModel = customDressActivity.viewModel;
                                if (dressViewModel != null) {
                                    AlbumSaveSupplier supplier = new AlbumSaveSupplier(dressViewModel, type, uri);
                                    int poolSize = ThreadPools.cpuCount;
                                    // AlbumSaveSupplier runs on the IO executor. whenCompleteAsync
                                    // hands its result, or its failure, to the CallbackAdapter
                                    // wrapping FileLoadCallback on the main-thread executor.
                                    CompletableFuture future = CompletableFuture.supplyAsync(supplier, ThreadPools.IoExecutorHolder.executor);
                                    FileLoadCallback callback = new FileLoadCallback(customDressActivity, type);
                                    future.whenCompleteAsync(new CallbackAdapter(callback, 8), ThreadPools.MainAndSerialExecutors.mainThreadExecutor);
                                    return;
                                } else {
                                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                                    throw null;
                                }
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            default:
                ZenModeFragment zenModeFragment = (ZenModeFragment) this.target;
                Boolean bool = (Boolean) obj;
                int zenCode = ZenModeFragment.DEFAULT_CODE;
                if (bool.booleanValue()) {
                    Logger2.i("ZenModeFragment", "user granted permission");
                    // 32 is PhoneStateListener.LISTEN_CALL_STATE, so after a grant the fragment's
                    // phoneStateListener starts receiving call-state changes.
                    zenModeFragment.telephonyManager.listen(zenModeFragment.phoneStateListener, 32);
                    return;
                } else {
                    Logger2.e("ZenModeFragment", "user refused permission");
                    // After a refusal, follow-up UI appears only when the rationale
                    // check returns false, and permissionRequested is not set. Otherwise nothing
                    // happens.
                    if (!zenModeFragment.shouldShowRequestPermissionRationale("android.permission.READ_PHONE_STATE") && !zenModeFragment.permissionRequested) {
                        // Chooses between sending the user to the app's system settings page and
                        // showing the fragment's own permission dialog.
                        if (RegionUtils.isLegacyStatementNotRequired()) {
                            RuntimePermissionAlert.jumpToAppSettings(zenModeFragment.requireActivity());
                            return;
                        } else {
                            zenModeFragment.showPermissionDialog();
                            return;
                        }
                    }
                    return;
                }
        }
    }

    @Override // com.garberex.appcompat.checkbox.COUICheckBox.b
    public void e(COUICheckBox checkBox, int state) {
        // Acts only while mode is 2 and ignoreChange is set. In any other mode, or for a state
        // other than 0 or 2, the call does nothing.
        CustomEqFragment customEqFragment = (CustomEqFragment) this.target;
        if (customEqFragment.mode == 2 && customEqFragment.ignoreChange) {
            if (state == 2) {
                // Checks every CustomEqPreference in the category; preferences of other types fail
                // the instanceof test and are left alone.
                for (int index = 0; index < customEqFragment.customCategory.getPreferenceCount(); index++) {
                    if (customEqFragment.customCategory.getPreference(index) instanceof CustomEqPreference) {
                        ((CheckBoxPreference) customEqFragment.customCategory.getPreference(index)).setChecked(true);
                    }
                }
                if (customEqFragment.customCategory.getPreferenceCount() == 0) {
                    customEqFragment.toolbarTitle.setText(customEqFragment.getString(R.string.melody_ui_equalizer_custom_edit_select_title));
                } else {
                    // The number shown is one less than the category's preference count, so 4
                    // preferences give the plural string 3. An empty category shows the plain
                    // select title instead.
                    int count = customEqFragment.customCategory.getPreferenceCount() - 1;
                    customEqFragment.toolbarTitle.setText(customEqFragment.getResources().getQuantityString(R.plurals.melody_ui_hearing_enhancement_choose_item_num_new, count, Integer.valueOf(count)));
                }
                customEqFragment.deleteMenuItem.setEnabled(true);
                return;
            }
            // State 0 reverses the state 2 branch: it clears every custom preference, restores the
            // plain title and disables delete.
            if (state == 0) {
                for (int index = 0; index < customEqFragment.customCategory.getPreferenceCount(); index++) {
                    if (customEqFragment.customCategory.getPreference(index) instanceof CustomEqPreference) {
                        ((CheckBoxPreference) customEqFragment.customCategory.getPreference(index)).setChecked(false);
                    }
                }
                customEqFragment.toolbarTitle.setText(customEqFragment.getString(R.string.melody_ui_equalizer_custom_edit_select_title));
                customEqFragment.deleteMenuItem.setEnabled(false);
            }
        }
    }

    /**
     * Ignores kind. target must be a StatementDialogHolder, which is passed to showStatementPage.
     */
    public void d() {
        StatementDialogHolder.showStatementPage((StatementDialogHolder) this.target);
    }
}
