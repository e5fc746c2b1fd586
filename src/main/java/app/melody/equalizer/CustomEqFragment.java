/*
 * Runs the equalizer settings page for one earphone: a list of preset modes, a list of user-made
 * custom curves, and optional bass-engine and game-equalizer switches. onCreate reads the product
 * id, Bluetooth address and device name from the launching intent and looks up the product's
 * feature data. It fills both lists from EqRepository and registers LiveData observers that keep
 * them current. Taps either write equalizer settings back through EqRepository or send earphone
 * commands through EarphoneRepository, and those commands share one pendingRequest, so each new
 * command cancels the previous one. The mode field switches between normal selection and a
 * multi-select delete mode. While game sound is active, most changes first ask for confirmation in
 * a dialog.
 */
package app.melody.equalizer;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import activity.BluetoothStateFragment;
import app.common2.BundleFactory;
import app.common2.StringUtils;
import app.alertdialog.AdaptiveAlertDialogBuilder;
import app.config2.ProductInfo;
import app.zaldario.CommonDismissListener;
import app.zaldario.DismissDialogListener;
import app.equalizer.EqRepository;
import app.equalizer.EqSettings;
import app.executor.ThreadPools;
import app.firmware.upgrade.DialogClickListener;
import app.gamemode.GameSetViewModel;
import app.task.ConfigConstants;
import app.task.RunnableTask;
import app.task.MelodyCallbackDispatcher;
import app.task.TaskConstants;
import app.track.AppTrackHelper;
import app.utils.AppConfig2;
import app.utils.IntentUtils;
import app.utils.Logger2;
import app.utils.ActivityLauncher;
import app.utils.ScreenUtils;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.TwoStatePreference;
import androidx.recyclerview.widget.RecyclerView;

import com.garberex.appcompat.edittext.COUIEditText;
import com.garberex.appcompat.preference.COUIPreferenceCategory;
import com.garberex.appcompat.preference.COUISwitchPreference;
import com.ixlalor.twspods.R;
import com.oplus.melody.model.repository.earphone.EarphoneHelper;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.model.repository.earphone.SetCommandResult;
import com.oplus.melody.ui.component.detail.equalizer.AddCustomEqPreference;
import com.oplus.melody.ui.component.detail.equalizer.CustomEqPreference;
import com.oplus.melody.ui.widget.MelodyBassEngineSeekBarPreference;
import com.oplus.melody.ui.widget.MelodyCompatCheckBox;
import com.oplus.melody.ui.widget.MelodyCompatNavigationView;
import com.oplus.melody.ui.widget.MelodyCompatToolbar;

import melody.whitelist.WhiteListRepository;
import util.CollectionUtils;
import multiselect.DismissListener;
import obtatix.ActionRunnable;
import ui.dialog.PrimaryDialogClickListener;
import ui.dialog.SecondaryDialogClickListener;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Function;

public class CustomEqFragment extends BluetoothStateFragment implements Preference.OnPreferenceChangeListener {
    /**
     * The page starts in MODE_EDIT_DONE, where tapping an entry selects it. The edit menu item
     * switches to MODE_EDIT_MULTI_SELECT, where entries get checkboxes for bulk delete, and
     * exitEditMode switches back.
     */
    private static final int MODE_EDIT_DONE = 1;
    private static final int MODE_EDIT_MULTI_SELECT = 2;

    /**
     * setModeTag compares these values against each preset mode's getTag() to decide which label,
     * if any, the preset row shows.
     */
    private static final int TAG_CUSTOM = 3;
    private static final int TAG_EXCLUSIVE = 2;
    private static final int TAG_GAME = 0;
    private static final int TAG_TREBLE_PLUS = 1;

    /**
     * Six band positions handed to every CustomEqDialog and stored on new custom curves through
     * setFrequency. A slider index from the dialog addresses the same position here and in the
     * EqSettings dB array.
     */
    public static final int[] bandFrequencies = {62, 250, 1000, 4000, 8000, 16000};

    /**
     * productId, macAddress and deviceName come from intent extras in onCreate. The page finishes
     * unless macAddress passes BluetoothAdapter.checkBluetoothAddress, so later code can rely on
     * it being a well-formed address.
     */
    public String productId;
    public String macAddress;
    public String deviceName;

    /**
     * Starts at 3 and is replaced in onCreate by the product's getCustomEqMax, or by
     * MAX_CUST_EQ_SET when no feature data exists. Comparisons against it use customCategory's
     * count minus one, because one child of that category is not a custom curve.
     */
    public int maxCustomEq = 3;
    public int mode = 1;
    /**
     * Derived in onCreate from eqModes and the repository's current mode. refreshPresetList uses
     * it to pick which preset shows as checked, and onDestroy reports it, with 0 or less sent as
     * 99.
     */
    public int currentEqMode;
    /**
     * Is false only while onPreferenceTreeClick sets the select-all checkbox state itself, and is
     * restored to true right after.
     */
    public boolean ignoreChange = true;
    /**
     * toolbarTitleHeight and navigationHeight are pixel sizes used as top and bottom list padding
     * in multi-select mode, so the list clears the title and the bottom delete bar.
     */
    public int toolbarTitleHeight;
    public int navigationHeight;

    /**
     * Attached to every preset and custom entry, so checking any of them passes through the
     * game-sound confirmation.
     */
    public Preference.OnPreferenceChangeListener eqPreferenceChangeListener;
    public View.OnClickListener eqClickListener;

    /** The click listener of the EQ preferences' widgets; the game-sound dialog reaches the fragment through it. */
    public abstract class EqClickListener implements View.OnClickListener {
        public final CustomEqFragment fragment = CustomEqFragment.this;
    }

    /**
     * Loaded once in onCreate from EqRepository. refreshCustomEqList maps it onto the custom
     * entries by position, and onDestroy reports its size and the selected curve.
     */
    public List<EqSettings> eqProfiles;
    /**
     * The curve whose dB array onSliderChanged edits in place. It is set only when an existing
     * custom entry is opened through selectEqPreference.
     */
    public EqSettings editingEq;
    /**
     * Curves removed through the delete dialog are appended here after being sent to EqRepository
     * with code 3.
     */
    public List<EqSettings> deletedEqs;
    /**
     * Shared by the game-EQ switch, the bass switch and preset selection. Each sender cancels the
     * previous future before storing its own, so only the latest command still has its result
     * handlers pending.
     */
    public CompletableFuture<SetCommandResult> pendingRequest;
    /**
     * The most recently posted delayed save. onSliderChanged removes it from the main handler
     * before posting a new one.
     */
    public DelayedEqSave pendingSaveTask;
    /**
     * -1 means nothing is selected. It holds either a custom curve's id or a preset's protocol
     * index, depending on which list was tapped last.
     */
    public int selectedEqId;
    /**
     * setModeTag compares preset titles against this localized string to decide whether a
     * TAG_TREBLE_PLUS preset gets the exclusive label.
     */
    public String trebleTitle;
    public BassEngineViewModel bassEngineViewModel;
    public CustomEqViewModel customEqViewModel;
    public GameSetViewModel gameEqViewModel;
    public ArrayList<ProductInfo.EqMode> eqModes;
    public CustomEqDialog eqAdjustDialog;
    public androidx.appcompat.app.AlertDialog editNameDialog;
    public androidx.appcompat.app.AlertDialog currentDialog;
    /**
     * adjustDialogShowing and editNameShowing are set to true when the matching dialog is shown.
     * Each of those dialogs gets a FragmentDismissListener.
     */
    public boolean adjustDialogShowing;
    public boolean editNameShowing;
    /**
     * gameSoundValid and gameEqEnabled must both be true for isGameSoundValid, which gates the
     * confirmation dialogs.
     */
    public boolean gameSoundValid;
    public boolean gameEqEnabled;
    public boolean bassEngineReady;

    public MelodyCompatToolbar toolbar;
    public TextView toolbarTitle;
    public View listContainer;
    public MelodyCompatCheckBox selectAllCheckBox;
    public MelodyCompatNavigationView navigationView;
    public MenuItem deleteMenuItem;

    public COUIPreferenceCategory presetCategory;
    public COUIPreferenceCategory customCategory;
    public AddCustomEqPreference addCustomPreference;
    public COUISwitchPreference bassEngineSwitch;
    public COUIPreferenceCategory bassEngineCategory;
    public COUIPreferenceCategory gameEqCategory;
    public MelodyBassEngineSeekBarPreference bassEngineSeekBar;
    public COUISwitchPreference gameEqSwitch;

    /**
     * The constructor sets the initial flags and builds the two shared listeners as anonymous
     * classes that read fragment state when they fire, not at construction.
     */
    public CustomEqFragment() {
        this.deletedEqs = new ArrayList<>();
        this.pendingRequest = null;
        this.gameSoundValid = false;
        this.gameEqEnabled = false;
        this.bassEngineReady = false;
        this.editNameDialog = null;
        this.adjustDialogShowing = false;
        this.editNameShowing = false;
        // Vetoes a check only when the mode is MODE_EDIT_DONE, game sound is active and the new
        // value is true. In that case it shows a confirmation and returns false, so the entry
        // stays unchecked until the positive button's EqPreferenceClickListener acts on the stored
        // preference and value. Unchecking, multi-select mode, or pages without gameEqViewModel
        // all pass through with true.
        this.eqPreferenceChangeListener = new GameSoundPreferenceHandler(this) {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                StringBuilder str = StringUtils.newBuilder("mEqPreferenceChangeListener isGameSoundValid():");
                str.append(isGameSoundValid());
                str.append(" mMode:");
                str.append(mode);
                str.append(" newValue:");
                str.append(newValue);
                Logger2.d(TAG, str.toString());
                if (gameEqViewModel != null && (preference instanceof TwoStatePreference)) {
                    TwoStatePreference persistentPreference = (TwoStatePreference) preference;
                    if (mode == MODE_EDIT_DONE && isGameSoundValid() && (Boolean) newValue) {
                        AdaptiveAlertDialogBuilder adaptiveAlertDialogBuilder = new AdaptiveAlertDialogBuilder(getActivity());
                        adaptiveAlertDialogBuilder.setTitle(R.string.melody_ui_request_select_eq_in_game_title);
                        adaptiveAlertDialogBuilder.setMessage(R.string.melody_ui_request_select_eq_in_game_summary);
                        adaptiveAlertDialogBuilder.setNegativeButton(R.string.melody_ui_common_cancel, CommonDismissListener.DISMISS_PLAIN_A);
                        adaptiveAlertDialogBuilder.setPositiveButton(R.string.melody_ui_common_confirm, new EqPreferenceClickListener(this, preference, persistentPreference, newValue));
                        adaptiveAlertDialogBuilder.setCancelable(false);
                        // Kept in currentDialog so the delete menu handler can refuse to open a
                        // second dialog while this one is up.
                        currentDialog = adaptiveAlertDialogBuilder.create();
                        currentDialog.show();
                        return false;
                    }
                }
                return true;
            }
        };
        // Handles taps on a custom entry's widget. The tapped view's tag carries its
        // CustomEqPreference, and a tag of any other type is ignored. With game sound active, the
        // same confirmation is shown first. Otherwise selectCustomEq runs directly.
        this.eqClickListener = new EqClickListener() {
            @Override
            public void onClick(View view) {
                Object tag = view.getTag();
                if (tag instanceof CustomEqPreference) {
                    CustomEqPreference preference = (CustomEqPreference) tag;
                    if (gameEqViewModel != null && isGameSoundValid()) {
                        AdaptiveAlertDialogBuilder adaptiveAlertDialogBuilder = new AdaptiveAlertDialogBuilder(getActivity());
                        adaptiveAlertDialogBuilder.setTitle(R.string.melody_ui_request_select_eq_in_game_title);
                        adaptiveAlertDialogBuilder.setMessage(R.string.melody_ui_request_select_eq_in_game_summary);
                        adaptiveAlertDialogBuilder.setNegativeButton(R.string.melody_ui_common_cancel, CommonDismissListener.DISMISS_PLAIN_B);
                        // The confirm button receives the preference, so the selection can be
                        // finished after the user agrees.
                        adaptiveAlertDialogBuilder.setPositiveButton(R.string.melody_ui_common_confirm, new DialogClickListener(this, preference, 4));
                        adaptiveAlertDialogBuilder.setCancelable(false);
                        currentDialog = adaptiveAlertDialogBuilder.create();
                        currentDialog.show();
                    } else {
                        selectCustomEq(CustomEqFragment.this, preference);
                    }
                }
            }
        };
        this.toolbar = null;
    }

    /**
     * Selects a custom curve without opening the adjust dialog. It does nothing if the entry is
     * already checked, so a second tap sends no repeat write. Every preset child is cast to
     * CheckBoxPreference, while custom-category children are checked by type first so the
     * non-checkbox child is skipped. The curve is then written with code 2, the same code used by
     * selectEqPreference and DelayedEqSave.
     */
    public static void selectCustomEq(CustomEqFragment fragment, CustomEqPreference selectedPreference) {
        if (!selectedPreference.isChecked()) {
            selectedPreference.setChecked(true);
            for (int i = 0; i < fragment.presetCategory.getPreferenceCount(); ++i) {
                Preference preference = fragment.presetCategory.getPreference(i);
                if (selectedPreference != preference) {
                    ((CheckBoxPreference) preference).setChecked(false);
                }
            }
            for (int i = 0; i < fragment.customCategory.getPreferenceCount(); ++i) {
                Preference preference = fragment.customCategory.getPreference(i);
                if (preference instanceof CheckBoxPreference && selectedPreference != preference) {
                    ((CheckBoxPreference) preference).setChecked(false);
                }
            }
            Object extraData = selectedPreference.extraData;
            if (extraData instanceof EqSettings) {
                EqSettings eqSettings = (EqSettings) extraData;
                fragment.selectedEqId = eqSettings.getEqId();
                EqRepository.getInstance().setEqInfo(fragment.macAddress, eqSettings, 2);
            }
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String key = preference.getKey();
        Objects.requireNonNull(key);
        // For the game switch, the previous request is cancelled, command 33 is sent with the new
        // state, and true is returned, so the switch flips at once. The command's outcome is
        // handled later by GameEqEnableConsumer and GameEqErrorHandler.
        if (key.equals("key_game_equalizer_switch")) {
            String address = macAddress;
            boolean isEnabled = (Boolean) newValue;
            CompletableFuture<SetCommandResult> completableFuture = pendingRequest;
            if (completableFuture != null) {
                completableFuture.cancel(true);
            }
            Objects.requireNonNull(this.customEqViewModel);
            // Throws before any command is sent if the address is null.
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(address, "address");
            CompletableFuture<SetCommandResult> completableFutureGameEqEnable = EarphoneRepository.getInstance().sendCommand(address, 33, isEnabled);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(completableFutureGameEqEnable, "getInstance().setGameEqu\u2026erEnable(address, enable)");
            pendingRequest = completableFutureGameEqEnable;
            completableFutureGameEqEnable.thenAccept(new GameEqEnableConsumer(this, isEnabled)).exceptionally(new GameEqErrorHandler(this));
            return true;
        }
        if (!key.equals("key_bass_engine_switch")) {
            return true;
        }
        // A bass toggle while game sound is active is held back: false keeps the switch unchanged,
        // and the confirm button's DialogClickListener carries newValue so the toggle can be
        // applied afterwards.
        if (this.gameEqViewModel != null && isGameSoundValid()) {
            AdaptiveAlertDialogBuilder adaptiveAlertDialogBuilder = new AdaptiveAlertDialogBuilder(getActivity());
            adaptiveAlertDialogBuilder.setTitle(R.string.melody_ui_request_select_eq_in_game_title);
            adaptiveAlertDialogBuilder.setMessage(R.string.melody_ui_request_select_eq_in_game_summary);
            adaptiveAlertDialogBuilder.setNegativeButton(R.string.melody_ui_common_cancel, CommonDismissListener.DISMISS_DEVICE_LIST);
            adaptiveAlertDialogBuilder.setPositiveButton(R.string.melody_ui_common_confirm, new DialogClickListener(this, newValue, 3));
            adaptiveAlertDialogBuilder.setCancelable(false);
            currentDialog = adaptiveAlertDialogBuilder.create();
            currentDialog.show();
            return false;
        }
        setBassEngineEnabled(macAddress, (Boolean) newValue);
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // select_all stays hidden until multi-select mode. Its checkbox action view reports state
        // changes through MelodyCallbackDispatcher code 11.
        requireActivity().getMenuInflater().inflate(R.menu.melody_ui_equalizer_menu, menu);
        menu.findItem(R.id.select_all).setVisible(false);
        selectAllCheckBox = (MelodyCompatCheckBox) menu.findItem(R.id.select_all).getActionView().findViewById(com.oplus.anim.R.id.checkbox);
        selectAllCheckBox.setOnStateChangeListener(new MelodyCallbackDispatcher(this, 11));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Nested scrolling lets the list cooperate with the coordinator layout's toolbar.
        RecyclerView recyclerView = getListView();
        if (recyclerView != null) {
            recyclerView.setNestedScrollingEnabled(true);
        }
        this.toolbar = view.findViewById(R.id.tool_bar);
        // In multi-window mode, the list container's start and end margins are widened from a
        // dimension resource.
        if (ActivityLauncher.isInMultiWindow(requireActivity()) || ActivityLauncher.isInMultiWindow(requireActivity())) {
            FrameLayout list = view.findViewById(android.R.id.list_container);
            ViewGroup.MarginLayoutParams params = (CoordinatorLayout.LayoutParams) list.getLayoutParams();
            params.setMarginStart((int) getResources().getDimension(R.dimen.melody_ui_finddevice_layout_margin_left_in_magic));
            params.setMarginEnd((int) getResources().getDimension(R.dimen.melody_ui_finddevice_layout_margin_left_in_magic));
        }
        this.toolbarTitleHeight = getResources().getDimensionPixelOffset(R.dimen.melody_ui_toolbar_title_medium_height);
        this.navigationHeight = getResources().getDimensionPixelOffset(R.dimen.melody_ui_bottom_tool_navigation_height);
        this.listContainer = view.findViewById(android.R.id.list_container);
        this.toolbarTitle = view.findViewById(R.id.toolbar_title);
        this.navigationView = view.findViewById(R.id.navigation_tool);
        // The delete item in the bottom navigation is enabled only when at least one custom entry
        // is checked in multi-select mode.
        this.deleteMenuItem = this.navigationView.getMenu().findItem(R.id.navigation_delete);
        // The centered title and the bottom navigation stay hidden until onOptionsItemSelected
        // enters multi-select mode.
        this.toolbarTitle.setText("");
        this.toolbarTitle.setVisibility(8);
        this.navigationView.setVisibility(8);
        // A tap is refused while another dialog is showing or the fragment is detached. Otherwise
        // the checked custom entries are collected and a bottom dialog asks to delete them.
        this.deleteMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (getActivity() == null) {
                    Logger2.e(TAG, "onMenuItemClick getActivity null");
                    return false;
                }
                Dialog dialog = currentDialog;
                if (dialog != null && dialog.isShowing()) {
                    return false;
                }
                // The selection is taken when the menu item is tapped, so the confirm button acts
                // on exactly these entries even if checks change later.
                ArrayList<CustomEqPreference> selectedArrayList = new ArrayList<>();
                for (int i = 0; i < customCategory.getPreferenceCount(); ++i) {
                    if (customCategory.getPreference(i) instanceof CustomEqPreference) {
                        CustomEqPreference pref = (CustomEqPreference) customCategory.getPreference(i);
                        if (pref.isChecked()) {
                            selectedArrayList.add(pref);
                        }
                    }
                }
                AdaptiveAlertDialogBuilder adaptiveAlertDialogBuilder = new AdaptiveAlertDialogBuilder(getActivity(), R.style.COUIAlertDialog_Bottom);
                // The neutral button's plural label uses the selection size; for example, with 2
                // entries checked the plural form for quantity 2 is used.
                adaptiveAlertDialogBuilder.setNeutralButton(getResources().getQuantityString(R.plurals.melody_ui_equalizer_custom_delete_num, selectedArrayList.size(), selectedArrayList.size()), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CustomEqPreference preference;
                        Iterator<CustomEqPreference> iterator = selectedArrayList.iterator();
                        while (iterator.hasNext()) {
                            preference = iterator.next();
                            // Each entry is removed from the list first. If it held the selected
                            // curve, selectedEqId goes back to -1 so nothing refers to the deleted
                            // id.
                            customCategory.removePreference(preference);
                            if (preference.extraData instanceof EqSettings) {
                                if (selectedEqId == ((EqSettings) preference.extraData).getEqId()) {
                                    selectedEqId = -1;
                                }
                                EqRepository.getInstance().setEqInfo(macAddress, (EqSettings) preference.extraData, 3);
                                deletedEqs.add((EqSettings) preference.extraData);
                            }
                        }
                        // Title, delete item and select-all state are reset before exitEditMode,
                        // which hides the title and navigation but does not reset their contents.
                        toolbarTitle.setText(getString(R.string.melody_ui_equalizer_custom_edit_select_title));
                        deleteMenuItem.setEnabled(false);
                        selectAllCheckBox.setState(0);
                        exitEditMode();
                        // The cast requires the shared scheduled executor to be a
                        // ScheduledThreadPoolExecutor. ActionRunnable code 2 runs one second after
                        // the dialog is confirmed.
                        ScheduledExecutorService scheduler = ThreadPools.MainAndSerialExecutors.scheduledExecutor;
                        ((ScheduledThreadPoolExecutor) scheduler).schedule(new ActionRunnable(CustomEqFragment.this, 2), 1L, TimeUnit.SECONDS);
                    }
                });
                adaptiveAlertDialogBuilder.setNegativeButton(R.string.melody_ui_common_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        currentDialog.dismiss();
                    }
                });
                currentDialog = adaptiveAlertDialogBuilder.create();
                currentDialog.show();
                return true;
            }
        });
        return view;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The preference tree comes from XML here, and onCreate looks up its entries by key
        // afterwards.
        this.addPreferencesFromResource(R.xml.melody_ui_equalizer_preference);
    }

    /**
     * Follows the same steps as the game switch: cancel the previous request, send command 29 with
     * the new state, and keep the new future as pendingRequest. A status of 0 counts as success
     * and records a tracking event whose value is "1" for enabled or "0" for disabled. Any other
     * status is only logged. Exceptions are logged and mapped to null, so they are never rethrown.
     */
    public final void setBassEngineEnabled(String address, boolean enable) {
        CompletableFuture<SetCommandResult> completableFuture = pendingRequest;
        if (completableFuture != null) {
            completableFuture.cancel(true);
        }
        // The bass switch gets this fragment as its listener only in the setupBassEngine branch
        // that also creates bassEngineViewModel.
        Objects.requireNonNull(this.bassEngineViewModel);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(address, "address");
        CompletableFuture<SetCommandResult> completableFutureBassEngineEnable = EarphoneRepository.getInstance().sendCommand(address, 29, enable);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(completableFutureBassEngineEnable, "getInstance().setBassEngineEnable(address, enable)");
        pendingRequest = completableFutureBassEngineEnable;
        completableFutureBassEngineEnable.thenAccept(new Consumer() {
            @Override
            public void accept(Object result) {
                if (((SetCommandResult) result).getSetCommandStatus() == 0) {
                    Logger2.i(TAG, "set setBassEngineCommand succeed ");
                    AppTrackHelper.trackFunClick(productId, macAddress, EarphoneHelper.getVersion(bassEngineViewModel.getEarphone(macAddress)), 35, String.valueOf(enable ? 1 : 0));
                } else {
                    Logger2.i(TAG, "set setBassEngineCommand failed ");
                }
            }
        }).exceptionally(new Function() {
            @Override
            public Object apply(Object throwable) {
                Logger2.e(TAG, BundleFactory.appendThrowable((Throwable) throwable, StringUtils.newBuilder("set setBassEngineEnable exception ")));
                return null;
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment's toolbar becomes the activity's action bar, with an up arrow and the page
        // title.
        androidx.appcompat.app.AppCompatActivity activity = (androidx.appcompat.app.AppCompatActivity) getActivity();
        if (activity != null && this.toolbar != null) {
            activity.setSupportActionBar(this.toolbar);
            androidx.appcompat.app.ActionBar bar = activity.getSupportActionBar();
            if (bar != null) {
                bar.setDisplayHomeAsUpEnabled(true);
                bar.setTitle(R.string.melody_ui_equalizer_title_master);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return false;
        }
        if (item.getItemId() == android.R.id.home) {
            if (mode == MODE_EDIT_DONE) {
                exitPage();
            } else if (mode == MODE_EDIT_MULTI_SELECT) {
                exitEditMode();
            }
        } else if (item.getItemId() == R.id.edit && this.toolbar != null) {
            androidx.appcompat.app.AppCompatActivity appCompatActivity = (androidx.appcompat.app.AppCompatActivity) getActivity();
            if (appCompatActivity == null) {
                return false;
            }
            androidx.appcompat.app.ActionBar actionBar = appCompatActivity.getSupportActionBar();
            if (actionBar == null) {
                return false;
            }
            MenuItem editMenuItem = this.toolbar.getMenu().findItem(R.id.edit);
            if (editMenuItem == null) {
                return false;
            }
            MenuItem selectAllMenuItem = this.toolbar.getMenu().findItem(R.id.select_all);
            if (selectAllMenuItem == null) {
                return false;
            }
            mode = MODE_EDIT_MULTI_SELECT;
            // The action bar title is cleared and the up icon becomes a cancel icon, while the
            // centered toolbarTitle shows the selection prompt in its place.
            actionBar.setTitle("");
            actionBar.setHomeAsUpIndicator(R.drawable.coui_menu_ic_cancel);
            this.toolbarTitle.setVisibility(0);
            this.toolbarTitle.setText(getString(R.string.melody_ui_equalizer_custom_edit_select_title));
            // Padding keeps the list between the now-visible title at the top and the navigation
            // bar at the bottom.
            this.listContainer.setPadding(0, this.toolbarTitleHeight, 0, this.navigationHeight);
            editMenuItem.setVisible(false);
            selectAllMenuItem.setVisible(true);
            // The add row is hidden during deletion, and updateAddButtonState refreshes the card
            // position of the remaining last entry.
            this.addCustomPreference.setVisible(false);
            this.updateAddButtonState();
            // Presets, bass engine and game equalizer are disabled so only custom entries react to
            // taps while selecting.
            this.presetCategory.setEnabled(false);
            this.bassEngineCategory.setEnabled(false);
            this.gameEqCategory.setEnabled(false);
            // Each custom entry loses its widget click handler and its stored selection. Its
            // change listener is detached while it is unchecked and reattached after. editMode
            // with updateCompoundButtonVisibility switches the row to its checkbox look.
            for (int i = 0; i < this.customCategory.getPreferenceCount(); ++i) {
                Preference preference = this.customCategory.getPreference(i);
                if (preference instanceof CustomEqPreference) {
                    ((CustomEqPreference) preference).setDividerVisible(false);
                    ((CustomEqPreference) preference).setWidgetClickListener(null);
                    ((CustomEqPreference) preference).setOnPreferenceChangeListener(null);
                    ((CustomEqPreference) preference).setButtonChecked(false);
                    ((CustomEqPreference) preference).setChecked(false);
                    ((CustomEqPreference) preference).setOnPreferenceChangeListener(this.eqPreferenceChangeListener);
                    ((CustomEqPreference) preference).editMode = true;
                    ((CustomEqPreference) preference).updateCompoundButtonVisibility();
                }
            }
            // With no entry checked yet, delete starts disabled and select-all starts at state 0.
            this.navigationView.setVisibility(0);
            this.deleteMenuItem.setEnabled(false);
            this.selectAllCheckBox.setState(0);
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        androidx.fragment.app.FragmentActivity activity = getActivity();
        if (activity == null) {
            Logger2.e(TAG, "onCreate getActivity null");
            return;
        }
        this.setHasOptionsMenu(true);
        // Lookups happen before the intent checks, so the fields are set even on paths that finish
        // the page.
        this.presetCategory = (COUIPreferenceCategory) this.findPreference("key_equalizer_list");
        this.customCategory = (COUIPreferenceCategory) this.findPreference("key_equalizer_list_custom");
        this.addCustomPreference = (AddCustomEqPreference) this.findPreference("key_equalizer_add_custom");
        this.bassEngineSwitch = (COUISwitchPreference) this.findPreference("key_bass_engine_switch");
        this.bassEngineCategory = (COUIPreferenceCategory) this.findPreference("key_bass_engine_category");
        this.bassEngineSeekBar = (MelodyBassEngineSeekBarPreference) this.findPreference("key_bass_engine_seek_bar");
        this.gameEqCategory = (COUIPreferenceCategory) this.findPreference("key_game_equalizer_category");
        this.gameEqSwitch = (COUISwitchPreference) this.findPreference("key_game_equalizer_switch");
        Intent intent = activity.getIntent();
        if (intent == null) {
            Logger2.e(TAG, "onCreate intent is null");
            exitPage();
            return;
        }
        // No curve is selected until the user picks one or an observer reports one.
        this.selectedEqId = -1;
        this.trebleTitle = getString(R.string.melody_ui_equalizer_treble_plus);
        this.productId = IntentUtils.getStringExtra(intent, "product_id");
        this.macAddress = IntentUtils.getStringExtra(intent, "device_mac_info");
        this.deviceName = IntentUtils.getStringExtra(intent, "device_name");
        // checkBluetoothAddress accepts only the upper-case, colon-separated six-byte form. A null
        // or lower-case value fails and the page closes.
        if (!BluetoothAdapter.checkBluetoothAddress(this.macAddress)) {
            Logger2.e(TAG, StringUtils.appendToString(this.macAddress, StringUtils.newBuilder("onCreate mMacAddress is invalid, addr: ")));
            exitPage();
            return;
        }
        // Game-sound observers are registered only when the app is supported and the product lists
        // game sounds. Otherwise gameEqViewModel stays null and every game-sound confirmation is
        // skipped.
        if (AppConfig2.isSupported(getActivity()) || AppConfig2.isCompatSupported(getActivity())) {
            ProductInfo product = WhiteListRepository.getInstance().getByModelAndName(this.productId, this.deviceName);
            if (product != null && product.getFunction() != null && !CollectionUtils.isEmpty(product.getFunction().getGameSoundList())) {
                this.gameEqViewModel = new ViewModelProvider(this).get(GameSetViewModel.class);
                this.gameEqViewModel.getGameModeState(this.macAddress).observe(this, new EqStateObserver(this, 0));
                this.gameEqViewModel.getGameSoundInfo(this.macAddress).observe(this, new CustomEqObserver(this, 0));
                this.gameEqViewModel.getGameSoundState(this.macAddress).observe(this, new EqSettingsObserver(this, 0));
            }
        }
        ProductInfo product = WhiteListRepository.getInstance().getByModelAndName(this.productId, this.deviceName);
        int maxCount;
        if (product == null || product.getFunction() == null) {
            // Without product feature data, the limit falls back to MAX_CUST_EQ_SET, which is 3.
            maxCount = CustomEqFragment.MAX_CUST_EQ_SET;
        } else {
            maxCount = product.getFunction().getCustomEqMax();
        }
        this.maxCustomEq = maxCount;
        this.eqModes = this.loadEqModes();
        // Uses the repository's current mode for this address with a default of 0. A mode not in
        // the list is handled by EqualizerUtils.
        this.currentEqMode = EqualizerUtils.getModeType(this.eqModes, EqRepository.getInstance().getEqualizerMode(this.macAddress), 0);
        this.refreshPresetList();
        // Only distinct equalizer-info values of the observed device reach the observer, so
        // repeated identical device updates do not refresh the page.
        Transformations.distinctUntilChanged(Transformations.map(BundleFactory.observeDevice(this.macAddress), ConfigConstants.EQUALIZER_INFO)).observe(this, new EqStateObserver(this, 1));
        this.eqProfiles = EqRepository.getInstance().getEqInfoList(this.macAddress);
        this.refreshCustomEqList();
        this.setupBassEngine();
        EqRepository.getInstance().observeEqInfoList(this.macAddress).observe(this, new CustomEqObserver(this, 1));
        ProductInfo product2 = WhiteListRepository.getInstance().getByModelAndName(this.productId, this.deviceName);
        // Function info may be missing even when the product exists.
        if (product2 != null && product2.getFunction() != null && !CollectionUtils.isEmpty(product2.getFunction().getGameEqPkgList())) {
            // The game-equalizer category is shown only when the product lists game-EQ packages.
            // Otherwise it keeps its XML visibility.
            this.gameEqCategory.setVisible(true);
        }
        this.gameEqSwitch.setOnPreferenceChangeListener(this);
        // customEqViewModel must exist before the game switch is toggled, because
        // onPreferenceChange checks it is non-null.
        CustomEqViewModel viewModel = this.customEqViewModel = new ViewModelProvider(this).get(CustomEqViewModel.class);
        String str = this.macAddress;
        Objects.requireNonNull(viewModel);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(str, "address");
        // Observed with the activity as lifecycle owner, so this observer lives for the activity's
        // lifetime rather than the fragment's.
        Transformations.distinctUntilChanged(Transformations.map(Transformations.distinctUntilChanged(EarphoneRepository.getInstance().observeEarphone(str)), TaskConstants.GAME_EQ_MAPPER)).observe(this.requireActivity(), new EqSettingsObserver(this, 1));
    }

    /**
     * Starts from the product's mode list, or an empty list when no product is found. If the
     * feature data exists but has no list, the result is null and refreshPresetList does nothing.
     * Modes needing newer firmware are then removed when the earphone is known. Any parsing
     * exception is logged and the list is returned without filtering.
     */
    public ArrayList<ProductInfo.EqMode> loadEqModes() {
        ArrayList<ProductInfo.EqMode> modes = new ArrayList<>();
        ProductInfo productInfo = WhiteListRepository.getInstance().getByModelAndName(this.productId, this.deviceName);
        if (productInfo != null) {
            ProductInfo.FunctionInfo functionInfo = productInfo.getFunction();
            if (functionInfo != null) {
                modes = (ArrayList<ProductInfo.EqMode>) functionInfo.getEqualizerMode();
            }
        }
        if (modes != null && EarphoneRepository.getInstance().getEarphone(this.macAddress) != null) {
            try {
                String version = EarphoneHelper.getVersion(EarphoneRepository.getInstance().getEarphone(this.macAddress));
                // A null version gives firmware 0, which keeps only modes with no minimum.
                String[] versionSplit = version != null ? version.split("\\.") : null;
                int firmVersion;
                if (versionSplit != null) {
                    // For a three-part version, the smaller of the first two parts is used unless
                    // one is zero, in which case the other is used. For example, "12.15.3" gives
                    // 12, "0.15.3" gives 15 and "0.0.1" gives 0. Any other part count uses the
                    // first part, so "17.2" gives 17.
                    if (versionSplit.length == 3) {
                        int version1 = Integer.parseInt(versionSplit[0]);
                        int version2 = Integer.parseInt(versionSplit[1]);
                        if (version1 == 0 || version2 == 0) {
                            firmVersion = version1 != 0 ? version1 : version2;
                        } else {
                            firmVersion = Math.min(version1, version2);
                        }
                    } else {
                        firmVersion = Integer.parseInt(versionSplit[0]);
                    }
                } else {
                    firmVersion = 0;
                }
                Logger2.i(TAG, "earphone version " + firmVersion);
                // Drop modes that need a newer firmware than the earphone has
                Iterator<ProductInfo.EqMode> itr = modes.iterator();
                while (itr.hasNext()) {
                    ProductInfo.EqMode mode = itr.next();
                    // A minimum of 0 means no requirement. For example, a mode with minimum 14 is
                    // removed for firmware 12 and kept for firmware 14.
                    if (mode.getMinFirmVersion() != 0 && mode.getMinFirmVersion() > firmVersion) {
                        itr.remove();
                    }
                }
            } catch (Exception e) {
                Logger2.e(TAG, StringUtils.concat("parse version info error ", e));
            }
        }
        return modes;
    }

    /**
     * The bass engine is shown only when the product's feature data reports support as 1, the
     * earphone is known, and it reports capability 1051. Only in that case is the view model
     * created, a mode request sent, and the observers attached. In every other case the category
     * is hidden and the switch gets no listener.
     */
    public final void setupBassEngine() {
        ProductInfo productInfo = WhiteListRepository.getInstance().getByModelAndName(this.productId, this.deviceName);
        if (productInfo != null && productInfo.getFunction() != null && productInfo.getFunction().getBassEngineSupport() == 1 && EarphoneRepository.getInstance().getEarphone(this.macAddress) != null && EarphoneHelper.hasCapability(EarphoneRepository.getInstance().getEarphone(this.macAddress).getEarCapability(), 1051)) {
            this.bassEngineCategory.setVisible(true);
            this.bassEngineSwitch.setOnPreferenceChangeListener(this);
            this.bassEngineViewModel = new ViewModelProvider(this).get(BassEngineViewModel.class);
            EqRepository.getInstance().requestEqMode(this.macAddress);
            BassEngineViewModel bassEngineViewModel = this.bassEngineViewModel;
            String address = this.macAddress;
            Objects.requireNonNull(bassEngineViewModel);
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(address, "address");
            // Both observers use the activity as lifecycle owner and receive only changed values.
            Transformations.distinctUntilChanged(Transformations.map(Transformations.distinctUntilChanged(EarphoneRepository.getInstance().observeEarphone(address)), ConfigConstants.EQUALIZER_SETTINGS)).observe(this.requireActivity(), new EqStateObserver(this, 2));
            BassEngineViewModel modeViewModel = this.bassEngineViewModel;
            String eqAddress = this.macAddress;
            Objects.requireNonNull(modeViewModel);
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(eqAddress, "address");
            Transformations.distinctUntilChanged(EqRepository.getInstance().getModeLiveData(eqAddress)).observe(this.requireActivity(), new CustomEqObserver(this, 2));
            MelodyBassEngineSeekBarPreference seekBar = this.bassEngineSeekBar;
            // The seek bar gets a listener object that overrides none of its methods.
            MelodyBassEngineSeekBarPreference.SeekBarListener listener = new MelodyBassEngineSeekBarPreference.SeekBarListener() {};
            Objects.requireNonNull(seekBar);
            seekBar.seekBarListener = listener;
            return;
        }
        this.bassEngineCategory.setVisible(false);
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        if (preference instanceof AddCustomEqPreference) {
            if (getActivity() == null) {
                Logger2.e(TAG, "onPreferenceTreeClick getActivity null");
                return false;
            }
            if (this.eqAdjustDialog != null && this.eqAdjustDialog.isShowing()) {
                return false;
            }
            if (this.gameEqViewModel != null && this.isGameSoundValid()) {
                AdaptiveAlertDialogBuilder adaptiveAlertDialogBuilder = new AdaptiveAlertDialogBuilder(getActivity());
                adaptiveAlertDialogBuilder.setTitle(R.string.melody_ui_request_select_eq_in_game_title);
                adaptiveAlertDialogBuilder.setMessage(R.string.melody_ui_request_select_eq_in_game_summary);
                adaptiveAlertDialogBuilder.setNegativeButton(R.string.melody_ui_common_cancel, DismissDialogListener.DISMISS_SELECT_DEVICE);
                adaptiveAlertDialogBuilder.setPositiveButton(R.string.melody_ui_common_confirm, new PrimaryDialogClickListener(this, 5));
                adaptiveAlertDialogBuilder.setCancelable(false);
                this.currentDialog = adaptiveAlertDialogBuilder.create();
                this.currentDialog.show();
                return false;
            }
            this.showEqAdjustDialog();
            return super.onPreferenceTreeClick(preference);
        }
        // Anything that is not a checkbox entry gets the default handling.
        if (!(preference instanceof CheckBoxPreference)) {
            return super.onPreferenceTreeClick(preference);
        }
        // While an adjust dialog is open, the tapped entry is unchecked again and the tap is
        // consumed, so a second curve cannot be opened behind it.
        if (this.eqAdjustDialog != null && this.eqAdjustDialog.isShowing()) {
            ((CheckBoxPreference) preference).setChecked(false);
            Logger2.d(TAG, "mEqAdjustDialog isShowing click return");
            return false;
        }
        if (this.mode == MODE_EDIT_DONE) {
            // In normal mode, an active game sound blocks selection here without a dialog. The
            // change listener has already shown its confirmation for that check.
            if (this.isGameSoundValid()) {
                Logger2.d(TAG, "isGameSoundValid return");
                return false;
            }
            this.selectEqPreference(preference);
        } else if (this.mode == MODE_EDIT_MULTI_SELECT) {
            // Multi-select bookkeeping counts checked custom entries and compares the count with
            // the number of custom entries, which is the category count minus its one other child.
            // For example, with 3 curves the category holds 4 children: 3 checked sets select-all
            // to state 2, and 2 checked sets it to state 0 and titles the bar with the plural for
            // 2.
            int selectedCount = 0;
            for (int i = 0; i < this.customCategory.getPreferenceCount(); ++i) {
                Preference pref = this.customCategory.getPreference(i);
                if (pref instanceof CheckBoxPreference && ((CheckBoxPreference) pref).isChecked()) {
                    ++selectedCount;
                }
            }
            if (selectedCount == this.customCategory.getPreferenceCount() - 1 && this.selectAllCheckBox.getState() != 2) {
                // ignoreChange is false only around this setState, marking the state change as
                // made by this code.
                this.ignoreChange = false;
                this.selectAllCheckBox.setState(2);
                this.ignoreChange = true;
            } else if (selectedCount < this.customCategory.getPreferenceCount() - 1 && this.selectAllCheckBox.getState() != 0) {
                this.ignoreChange = false;
                this.selectAllCheckBox.setState(0);
                this.ignoreChange = true;
            }
            if (selectedCount == 0) {
                this.toolbarTitle.setText(getString(R.string.melody_ui_equalizer_custom_edit_select_title));
            } else {
                this.toolbarTitle.setText(getResources().getQuantityString(R.plurals.melody_ui_hearing_enhancement_choose_item_num_new, selectedCount, selectedCount));
            }
            // Delete is enabled only with at least one entry checked.
            this.deleteMenuItem.setEnabled(selectedCount > 0);
        }
        return super.onPreferenceTreeClick(preference);
    }

    /**
     * Opens the adjust dialog for a new curve: no name and no starting values, with bounds
     * MAX_EQ_VALUE and MIN_EQ_VALUE. selectedEqId is cleared because no existing curve is being
     * edited.
     */
    public final void showEqAdjustDialog() {
        this.selectedEqId = -1;
        this.eqAdjustDialog = new CustomEqDialog(this.getActivity(), null,
                CustomEqFragment.MAX_EQ_VALUE,
                CustomEqFragment.MIN_EQ_VALUE,
                bandFrequencies,
                null, new CustomEqDialog.CustomEqListener() {
            @Override
            public void onSliderChanged(int index, int db) {
                // Slider moves are applied only when editingEq exists and the index is inside its
                // dB array. Otherwise they are ignored.
                if (editingEq == null || editingEq.getDbValue() == null || editingEq.getDbValue().length <= index) {
                    return;
                }
                editingEq.getDbValue()[index] = db;
                // Each move cancels the previously posted save and posts a new one 300 ms later,
                // so a drag sends one write after the slider rests. For example, moves at 0, 100
                // and 250 ms produce a single save at 550 ms.
                if (pendingSaveTask != null) {
                    ThreadPools.MainAndSerialExecutors.mainHandler.removeCallbacks(pendingSaveTask);
                }
                pendingSaveTask = new DelayedEqSave(macAddress, editingEq);
                ThreadPools.MainAndSerialExecutors.mainHandler.postDelayed(pendingSaveTask, 300L);
            }

            @Override
            public void onConfirm(String name, int[] values) {
                // A curve is created only while the category holds fewer than maxCustomEq curves
                // plus its one other child. It is sent with code 1. The list itself updates when
                // the repository observer fires.
                if (customCategory.getPreferenceCount() < maxCustomEq + 1) {
                    EqSettings customEq = new EqSettings();
                    customEq.setName(name);
                    // The name length is counted in UTF-8 bytes, not characters. For example,
                    // "Rock" counts 4, and three CJK characters count 9.
                    customEq.setNameLength(name.getBytes(StandardCharsets.UTF_8).length);
                    customEq.setMaxValue(MAX_EQ_VALUE);
                    customEq.setMinValue(MIN_EQ_VALUE);
                    customEq.setFrequency(bandFrequencies);
                    customEq.setDbValue(values);
                    EqRepository.getInstance().setEqInfo(macAddress, customEq, 1);
                }
                // The check reads the category as it stands now, and once the limit is reached the
                // add row is hidden.
                if (customCategory.getPreferenceCount() >= maxCustomEq + 1) {
                    addCustomPreference.setVisible(false);
                    updateAddButtonState();
                }
            }

            @Override
            public void onNameChanged(String name) {
                // Renaming opens the name dialog pre-filled with the dialog's current name.
                showEditNameDialog(CustomEqFragment.this, name);
            }
        });
        this.eqAdjustDialog.show();
        this.adjustDialogShowing = true;
        this.eqAdjustDialog.setOnDismissListener(new FragmentDismissListener(this, 0));
    }

    /**
     * Builds the rename dialog as a bottom sheet with a custom layout. Cancel and save are handled
     * by listener codes 6 and 5. The field and the positive button, android.R.id.button1, can be
     * looked up only after show(), because the dialog's views exist only then.
     */
    public static void showEditNameDialog(CustomEqFragment fragment, String currentName) {
        AdaptiveAlertDialogBuilder builder = new AdaptiveAlertDialogBuilder(fragment.getActivity(), R.style.COUIAlertDialog_BottomAssignment);
        builder.hasCustomView = true;
        builder.setView(R.layout.melody_ui_custom_equalizer_edit_name);
        builder.setTitle(R.string.melody_ui_equalizer_custom_edit_name_title);
        builder.setNegativeButton(R.string.melody_ui_common_cancel, new SecondaryDialogClickListener(fragment, 6));
        builder.setPositiveButton(R.string.melody_ui_save, new app.utils2.DialogClickListener(fragment, 5));
        fragment.editNameDialog = builder.show();
        fragment.editNameShowing = true;
        fragment.editNameDialog.setOnDismissListener(new FragmentDismissListener(fragment, 1));
        COUIEditText editText = (COUIEditText) fragment.editNameDialog.findViewById(R.id.edit_custom_equalizer_name);
        Button okButton = (Button) fragment.editNameDialog.findViewById(android.R.id.button1);
        int primaryColor = EqualizerUtils.getAttrColor(fragment.getActivity(), R.attr.couiColorPrimary);
        if (editText != null) {
            // Input passes through NameInputFilter with a limit of 1024.
            editText.setFilters(new InputFilter[] {
                new NameInputFilter(1024)
            });
            // The watcher is added before setText, so it also sees the initial name and can set
            // the save button's state and colour from it.
            editText.addTextChangedListener(new EqNameTextWatcher(fragment, editText, okButton, primaryColor));
            editText.setText(currentName);
            editText.setSelection(editText.getSelectionEnd());
            // RunnableTask code 29 runs on the field 100 ms after posting.
            editText.postDelayed(new RunnableTask(editText, 29), 100L);
        }
    }

    /**
     * Unlike selectCustomEq, this runs even if the entry is already checked. It unchecks every
     * other entry in both lists, then acts by the entry's parent category: a custom curve is
     * written with code 2 and opened for editing, and a preset sends a mode change to the
     * earphone.
     */
    public final void selectEqPreference(Preference selectedPreference) {
        for (int i = 0; i < this.presetCategory.getPreferenceCount(); ++i) {
            Preference preference = this.presetCategory.getPreference(i);
            if (selectedPreference != preference) {
                ((CheckBoxPreference) preference).setChecked(false);
            }
        }
        for (int i = 0; i < this.customCategory.getPreferenceCount(); ++i) {
            Preference preference = this.customCategory.getPreference(i);
            if (preference instanceof CheckBoxPreference && selectedPreference != preference) {
                ((CheckBoxPreference) preference).setChecked(false);
            }
        }
        if (selectedPreference.getParent() == this.customCategory && ((CustomEqPreference) selectedPreference).extraData instanceof EqSettings) {
            EqSettings eqSettings = (EqSettings) ((CustomEqPreference) selectedPreference).extraData;
            this.selectedEqId = eqSettings.getEqId();
            EqRepository.getInstance().setEqInfo(this.macAddress, eqSettings, 2);
            // The edit dialog opens with the curve's name and dB values only when no adjust dialog
            // is already showing and the fragment is attached. editingEq is set first so slider
            // moves can edit this curve.
            if ((this.eqAdjustDialog == null || !this.eqAdjustDialog.isShowing()) && getActivity() != null) {
                this.editingEq = eqSettings;
                this.eqAdjustDialog = new CustomEqDialog(this.getActivity(), this.editingEq.getName(),
                        CustomEqFragment.MAX_EQ_VALUE,
                        CustomEqFragment.MIN_EQ_VALUE,
                        bandFrequencies,
                        this.editingEq.getDbValue(), new EqParamListener(this));
                this.eqAdjustDialog.show();
                this.adjustDialogShowing = true;
                this.eqAdjustDialog.setOnDismissListener(new DismissListener(this, 2));
            }
        } else if (selectedPreference.getParent() == this.presetCategory && this.eqModes != null) {
            // A preset is identified by its displayed title, which EqualizerUtils maps back to a
            // protocol index. That index becomes both selectedEqId and the option sent.
            this.selectedEqId = EqualizerUtils.getProtocolIndexByName(this.getActivity(), this.eqModes, selectedPreference.getTitle().toString(), this.deviceName);
            int modeId = this.selectedEqId;
            if (this.pendingRequest != null) {
                this.pendingRequest.cancel(true);
            }
            this.pendingRequest = EarphoneRepository.getInstance().setOption(this.macAddress, modeId);
        }
    }

    /**
     * Mirrors entering multi-select mode and needs the same activity, action bar and menu items.
     * If any is missing, nothing changes and mode stays as it was.
     */
    public final void exitEditMode() {
        if (this.toolbar != null) {
            androidx.appcompat.app.AppCompatActivity appCompatActivity = (androidx.appcompat.app.AppCompatActivity) getActivity();
            if (appCompatActivity != null) {
                androidx.appcompat.app.ActionBar actionBar = appCompatActivity.getSupportActionBar();
                if (actionBar != null) {
                    MenuItem editMenuItem = this.toolbar.getMenu().findItem(R.id.edit);
                    if (editMenuItem != null) {
                        MenuItem selectAllMenuItem = this.toolbar.getMenu().findItem(R.id.select_all);
                        if (selectAllMenuItem != null) {
                            mode = MODE_EDIT_DONE;
                            editMenuItem.setVisible(true);
                            selectAllMenuItem.setVisible(false);
                            this.selectAllCheckBox.setState(0);
                            actionBar.setTitle(R.string.melody_ui_equalizer_title_master);
                            actionBar.setHomeAsUpIndicator(R.drawable.coui_back_arrow);
                            this.toolbarTitle.setVisibility(8);
                            this.toolbarTitle.setText("");
                            this.listContainer.setPadding(0, 0, 0, 0);
                            this.presetCategory.setEnabled(true);
                            this.bassEngineCategory.setEnabled(true);
                            this.gameEqCategory.setEnabled(true);
                            this.navigationView.setVisibility(8);
                            // Each custom entry gets its widget click handler and row look back.
                            // Its checked state is restored from the stored isSelected flag, where
                            // 1 means checked, with the change listener detached while the state
                            // is set.
                            for (int i = 0; i < this.customCategory.getPreferenceCount(); ++i) {
                                Preference preference = this.customCategory.getPreference(i);
                                if (preference instanceof CustomEqPreference) {
                                    ((CustomEqPreference) preference).setDividerVisible(true);
                                    ((CustomEqPreference) preference).setWidgetClickListener(this.eqClickListener);
                                    ((CustomEqPreference) preference).editMode = false;
                                    ((CustomEqPreference) preference).updateCompoundButtonVisibility();
                                    if (((CustomEqPreference) preference).extraData instanceof EqSettings) {
                                        ((CustomEqPreference) preference).setOnPreferenceChangeListener(null);
                                        ((CustomEqPreference) preference).setButtonChecked(((EqSettings) ((CustomEqPreference) preference).extraData).getIsSelected() == 1);
                                        ((CustomEqPreference) preference).setChecked(((EqSettings) ((CustomEqPreference) preference).extraData).getIsSelected() == 1);
                                        ((CustomEqPreference) preference).setOnPreferenceChangeListener(this.eqPreferenceChangeListener);
                                    }
                                }
                            }
                            // The add row comes back only while the curve count is below
                            // maxCustomEq.
                            if (this.customCategory.getPreferenceCount() < this.maxCustomEq + 1) {
                                this.addCustomPreference.setVisible(true);
                                this.updateAddButtonState();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Finishing the activity ends the page. If the fragment is already detached, it only logs.
     */
    public final void exitPage() {
        if (getActivity() == null) {
            Logger2.e(TAG, "finish error");
            return;
        }
        getActivity().finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        String eqProfileValue = "";
        int eqProfileNum = 0;
        if (this.eqProfiles != null) {
            eqProfileNum = this.eqProfiles.size();
        }
        int modeId = this.currentEqMode > 0 ? this.currentEqMode : 99;
        if (this.currentEqMode != 0 || eqProfileNum <= 0) {
            AppTrackHelper.trackFunEqualizer(this.productId, this.macAddress, EarphoneHelper.getVersion(EarphoneRepository.getInstance().getEarphone(this.macAddress)), modeId, eqProfileNum, eqProfileValue);
            return;
        }
        // Only the first profile with isSelected equal to 1 is reported. If none is selected, the
        // empty value is sent after the loop.
        for (int i = 0; i < this.eqProfiles.size(); ++i) {
            if (this.eqProfiles.get(i).getIsSelected() != 1) {
                continue;
            }
            String eqProfileValueText = Arrays.toString(this.eqProfiles.get(i).getDbValue());
            AppTrackHelper.trackFunEqualizer(this.productId, this.macAddress, EarphoneHelper.getVersion(EarphoneRepository.getInstance().getEarphone(this.macAddress)), modeId, eqProfileNum, eqProfileValueText);
            return;
        }
        AppTrackHelper.trackFunEqualizer(this.productId, this.macAddress, EarphoneHelper.getVersion(EarphoneRepository.getInstance().getEarphone(this.macAddress)), modeId, eqProfileNum, eqProfileValue);
    }

    /**
     * Treats the child at index count − 2 as a custom entry and lets it recompute its card
     * position. For example, 4 children give index 2. With fewer than 2 children the index is
     * negative and nothing runs.
     */
    public final void updateAddButtonState() {
        int customEqCount = this.customCategory.getPreferenceCount() - 2;
        if (customEqCount >= 0) {
            ((CustomEqPreference) this.customCategory.getPreference(customEqCount)).updateCardPosition();
        }
    }

    /**
     * Reconciles the custom category with eqProfiles by position. Existing custom entries are
     * reused in order and given the next profile's title and data. Entries beyond the profiles are
     * removed. Missing ones are appended with both shared listeners. Checked states come from
     * isSelected only in normal mode, so a refresh during multi-select keeps the user's
     * checkboxes. The non-custom child is never touched.
     */
    public final void refreshCustomEqList() {
        if (this.eqProfiles == null || this.getActivity() == null) {
            return;
        }
        int originIndex = 0;
        for (int i = 0; i < this.customCategory.getPreferenceCount(); ++i) {
            Preference prefExists = this.customCategory.getPreference(i);
            if (!(prefExists instanceof CustomEqPreference)) {
                continue;
            }
            if (originIndex < this.eqProfiles.size()) {
                EqSettings eqSetting = this.eqProfiles.get(originIndex);
                ((CustomEqPreference) prefExists).setTitle(eqSetting.getName());
                ((CustomEqPreference) prefExists).extraData = eqSetting;
                // The change listener is detached while the stored state is applied, then
                // reattached.
                if (this.mode == MODE_EDIT_DONE) {
                    ((CustomEqPreference) prefExists).setOnPreferenceChangeListener(null);
                    ((CustomEqPreference) prefExists).setChecked(eqSetting.getIsSelected() == 1);
                    ((CustomEqPreference) prefExists).setOnPreferenceChangeListener(this.eqPreferenceChangeListener);
                }
                ++originIndex;
                continue;
            }
            // Removing child i shifts the next child into slot i, so the index is stepped back to
            // visit it.
            this.customCategory.removePreference(this.customCategory.getPreference(i));
            --i;
        }
        for (int i = originIndex; i < this.eqProfiles.size(); ++i) {
            EqSettings eqSetting = this.eqProfiles.get(i);
            CustomEqPreference customEqPreference = new CustomEqPreference(this.getActivity());
            customEqPreference.setDividerVisible(true);
            customEqPreference.setTitle(eqSetting.getName());
            customEqPreference.extraData = eqSetting;
            if (this.mode == MODE_EDIT_DONE) {
                customEqPreference.setChecked(eqSetting.getIsSelected() == 1);
            }
            customEqPreference.setWidgetClickListener(this.eqClickListener);
            customEqPreference.setOnPreferenceChangeListener(this.eqPreferenceChangeListener);
            this.customCategory.addPreference(customEqPreference);
        }
        // At or above the limit the add row is hidden. Below it, the row is shown only in normal
        // mode, because multi-select keeps it hidden.
        if (this.eqProfiles.size() >= this.maxCustomEq) {
            this.addCustomPreference.setVisible(false);
            this.updateAddButtonState();
        } else if (this.mode == MODE_EDIT_DONE) {
            this.addCustomPreference.setVisible(true);
        }
    }

    /**
     * Rebuilds the preset list from eqModes. Each mode becomes a pair of its localized title and
     * its tag, and modes whose title is null are dropped. The entry whose title equals
     * currentEqMode's title is checked. Existing children are reused by position and missing ones
     * appended, all with the shared change listener.
     */
    public final void refreshPresetList() {
        int index = 0;
        if (this.eqModes == null || this.getActivity() == null) {
            return;
        }
        androidx.fragment.app.FragmentActivity activity = this.getActivity();
        ArrayList<ProductInfo.EqMode> modes = this.eqModes;
        String modeDeviceName = this.deviceName;
        ArrayList<Pair<CharSequence, Integer>> names = new ArrayList<>();
        if (activity != null && modes != null) {
            for (ProductInfo.EqMode eqMode : modes) {
                String title = EqualizerUtils.getModeName(activity, eqMode.getModeType(), modeDeviceName);
                if (title != null) {
                    names.add(new Pair<CharSequence, Integer>(title, Integer.valueOf(eqMode.getTag())));
                }
            }
        }
        String selectedName = EqualizerUtils.getModeName(this.getActivity(), currentEqMode, this.deviceName);
        for (int i = 0; i < this.presetCategory.getPreferenceCount(); ++i) {
            if (index < names.size()) {
                CharSequence name = names.get(index).first;
                int tag = names.get(index).second;
                // Every preset child is cast to CustomEqPreference.
                CustomEqPreference prefExists = (CustomEqPreference) this.presetCategory.getPreference(i);
                prefExists.setTitle(name);
                this.setModeTag(prefExists, name, tag);
                prefExists.setOnPreferenceChangeListener(null);
                prefExists.setChecked(TextUtils.equals(name, selectedName));
                prefExists.setOnPreferenceChangeListener(this.eqPreferenceChangeListener);
                ++index;
                continue;
            }
            // A preset child with no matching name is removed.
            this.presetCategory.removePreference(this.presetCategory.getPreference(i));
        }
        for (int i = index; i < names.size(); ++i) {
            CharSequence name = names.get(i).first;
            int tag = names.get(i).second;
            CustomEqPreference checkBoxPreference = new CustomEqPreference(this.getActivity());
            checkBoxPreference.setTitle(name);
            this.setModeTag(checkBoxPreference, name, tag);
            if (TextUtils.equals(name, selectedName)) {
                checkBoxPreference.setChecked(true);
            }
            checkBoxPreference.setOnPreferenceChangeListener(this.eqPreferenceChangeListener);
            this.presetCategory.addPreference(checkBoxPreference);
        }
    }

    /**
     * TAG_TREBLE_PLUS shows the exclusive label only on the entry titled with trebleTitle.
     * TAG_EXCLUSIVE always shows it. TAG_CUSTOM shows the tag number itself, "3". TAG_GAME shows
     * an empty label. Other tags leave the label untouched.
     */
    public final void setModeTag(CustomEqPreference customEqPreference, CharSequence name, int tag) {
        switch (tag) {
            case CustomEqFragment.TAG_TREBLE_PLUS:
                if (TextUtils.equals(name, this.trebleTitle)) {
                    customEqPreference.tagText = getString(R.string.melody_ui_equalizer_exclusive_tag);
                    customEqPreference.updateTagView();
                }
                break;
            case CustomEqFragment.TAG_EXCLUSIVE:
                customEqPreference.tagText = getString(R.string.melody_ui_equalizer_exclusive_tag);
                customEqPreference.updateTagView();
                break;
            case CustomEqFragment.TAG_CUSTOM:
                customEqPreference.tagText = String.valueOf(tag);
                customEqPreference.updateTagView();
                break;
            case CustomEqFragment.TAG_GAME:
                customEqPreference.tagText = "";
                customEqPreference.updateTagView();
                break;
            default:
                break;
        }
    }

    /**
     * Game sound counts as active only when both the validity flag and the enabled flag are set.
     * Every confirmation dialog on this page checks this first.
     */
    public final boolean isGameSoundValid() {
        return this.gameSoundValid && this.gameEqEnabled;
    }

    /** Checks an equalizer entry, asking first to close game sound while it is on. */
    public abstract static class GameSoundPreferenceHandler implements Preference.OnPreferenceChangeListener {
        public final CustomEqFragment fragment;

        public GameSoundPreferenceHandler(CustomEqFragment fragment) {
            this.fragment = fragment;
        }
    }

    /**
     * Posted on the main handler by onSliderChanged. It keeps a reference to the EqSettings
     * object, not a copy of its values, so when it runs it sends whatever the dB array holds at
     * that moment, using code 2.
     */
    public static class DelayedEqSave implements Runnable {
        public String address;
        public EqSettings eqSettings;

        public DelayedEqSave(String address, EqSettings eqSettings) {
            this.address = address;
            this.eqSettings = eqSettings;
        }

        @Override
        public void run() {
            EqRepository.getInstance().setEqInfo(this.address, this.eqSettings, 2);
        }
    }

    /**
     * MAX_CUST_EQ_SET is the custom-curve limit used when the product has no feature data.
     * MAX_EQ_VALUE and MIN_EQ_VALUE bound every adjust dialog's sliders and are stored on each new
     * curve.
     */
    private static final int MAX_CUST_EQ_SET = 3;
    private static final int MAX_EQ_VALUE = 6;
    private static final int MIN_EQ_VALUE = -6;
    private static final String TAG = "CustomEqFragment";
}
