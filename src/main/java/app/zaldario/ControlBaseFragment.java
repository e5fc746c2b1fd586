/*
 * Builds one earbud's control settings as a preference screen in which every row starts hidden. It
 * binds the screen to the host activity's ZaldaRioViewModel and observes that model's ZaldaRioVO,
 * so a router can reveal and fill the rows. User changes go to the earphone through
 * EarphoneRepository: gesture rows through onFunctionChosen, the noise-mode multi-select through
 * applyValues. The SetSavedState observer lives from onCreate to onDestroy, but the rows and the
 * data observer are set up in onCreatePreferences, so the row fields stay null until that runs.
 * The ear side, taken from getControlType, picks both the device type sent and the side named in
 * titles.
 */
package app.zaldario;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

import com.garberex.appcompat.preference.COUIPreference;
import com.garberex.appcompat.preference.COUIPreferenceFragment;
import com.oplus.melody.model.repository.earphone.EarphoneHelper;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.model.repository.earphone.KeyFunctionInfoDTO;
import com.oplus.melody.model.repository.earphone.NoiseReductionInfoDTO;
import com.oplus.melody.ui.component.control.preference.ColorSingleSelectPreference;
import com.oplus.melody.ui.component.control.preference.CustomMultiSelectPreference;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import app.config2.ProductInfo;
import app.executor.ObserverRegistry;
import app.melody.dispatch.ActionConsumer;
import app.utils.Logger2;
import melody.control.ControlMappingUtils;
import melody.whitelist.WhiteListRepository;
import multiselect.SetSavedState;
import observer.MelodyObserverRouter;

/**
 * The control settings of one ear ("BaseZaldaRioFragment" in its logs): a preference list of the
 * earphone's buttons and gestures, hosted by the ear control screens. Each row stays hidden until
 * the device's {@link ZaldaRioVO} lists its action (MelodyObserverRouter kind 11 fills the rows);
 * the noise-mode choice confirmed in its dialog comes back as a {@link SetSavedState} event.
 * Subclasses give the control type, which is the ear side the fragment shows (0 left, 1 right).
 */
public abstract class ControlBaseFragment extends COUIPreferenceFragment {
    /** Companion values that callers read before calling in; none carries a meaning. */
    public static final int DEFAULT_VALUE = 0;
    public static final int REQUEST_CODE = 0;

    /**
     * These identity fields come from the fragment arguments; they are null when no arguments are
     * given.
     */
    public String address;
    public String productId;
    public String productName;
    /** The product colour as the arguments give it (text); parsed where it is used. */
    public String colorId;
    /**
     * Shared with the activity; it is set in onCreatePreferences and handed this fragment's child
     * FragmentManager there.
     */
    public ZaldaRioViewModel viewModel;
    /**
     * Not set in this class; applyValues sends nothing while it is null.
     */
    public List<ProductInfo.NoiseReductionMode> noiseReductionModes;
    /** Set once a disconnect has closed an open dialog; reset when the device connects again. */
    public boolean dialogDismissed;
    public Dialog musicAppDialog;
    /** Told whether a command sent for this fragment succeeded (CallbackConsumer's other kinds). */
    public Controller controller;

    public PreferenceCategory gestureCategory;
    public PreferenceCategory longPressCategory;
    public ColorSingleSelectPreference singleTapPreference;
    public ColorSingleSelectPreference doubleTapPreference;
    public ColorSingleSelectPreference tripleTapPreference;
    public ColorSingleSelectPreference holdPreference;
    public ColorSingleSelectPreference longPressPreference;
    public ColorSingleSelectPreference superLongPressPreference;
    public CustomMultiSelectPreference noiseModePreference;
    public Preference slideUpPreference;
    public Preference slideDownPreference;
    public Preference pairModePreference;
    public Preference pinchOncePreference;
    public Preference pinchTwicePreference;
    public Preference welleVelPreference;
    public Preference headsetFeaturePreference;
    public Preference headsetFeatureTipPreference;

    /**
     * Kept as one instance, so the observer added in onCreate is the same object that onDestroy
     * removes.
     */
    private final ActionConsumer savedStateObserver = new ActionConsumer(this, 7);

    /** Receives the outcome of a command sent for the fragment. */
    public interface Controller {
        void onCompleted(boolean success);
    }

    /** The control type of the subclass: 0 or 1. */
    public abstract int getControlType();

    /** The ear whose controls this fragment shows: 0 left, 1 right. */
    public int getEarSide() {
        // Subclasses override only getControlType; every side-based choice in this class goes
        // through this method.
        return getControlType();
    }

    /**
     * The side that a row's title names (0 left, 1 right, 2 neither, as
     * {@link ControlMappingUtils#bindGestureTitle} takes it): this fragment's ear when the action
     * asks to show its ear, else the generic title.
     */
    public int getShowEarText(int showEar) {
        // Example: on the right fragment (side 1), an action with showEar 1 gives 1, and showEar 0
        // gives 2 whatever the side.
        return showEar != 0 ? getEarSide() : 2;
    }

    /** True when the product's control list offers the action. */
    public boolean isFunctionSupported(int action) {
        // The whitelist is queried on every call, matching by both product id and name; nothing is
        // cached.
        ProductInfo productInfo = WhiteListRepository.getInstance().getByModelAndName(this.productId, this.productName);
        if (productInfo == null || productInfo.getFunction() == null || productInfo.getFunction().getControl() == null) {
            return false;
        }
        for (ProductInfo.ControlItem item : productInfo.getFunction().getControl()) {
            // Null entries are skipped, and the first matching action ends the scan, so duplicates
            // make no difference.
            if (item != null && item.getAction() == action) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Registered before any view exists, so saved-state events reach the fragment for its
        // whole life.
        ObserverRegistry.addObserver(this.savedStateObserver, SetSavedState.class);
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, the reverse of onCreate, where registration follows
        // super.
        ObserverRegistry.removeObserver(this.savedStateObserver);
        super.onDestroy();
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        Context context = requireContext();
        Bundle arguments = getArguments();
        // Without arguments, the four identity fields keep their previous values, which are null
        // on a new fragment.
        if (arguments != null) {
            this.productId = arguments.getString("product_id");
            this.productName = arguments.getString("device_name");
            this.address = arguments.getString("device_mac_info");
            this.colorId = arguments.getString("product_color");
        }
        // The view model is the host activity's, shared with the ear control screen.
        this.viewModel = new ViewModelProvider(requireActivity()).get(ZaldaRioViewModel.class);
        // The child manager is set again on each preference creation, so the shared model holds
        // the latest fragment's manager.
        this.viewModel.fragmentManager = getChildFragmentManager();
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(context);
        setPreferenceScreen(screen);
        // Each row is created hidden by addRow, and its fixed key lets findPreference locate it.
        this.singleTapPreference = addRow(screen, new ColorSingleSelectPreference(context), "single_tap");
        this.doubleTapPreference = addRow(screen, new ColorSingleSelectPreference(context), "double_tap");
        this.tripleTapPreference = addRow(screen, new ColorSingleSelectPreference(context), "triple_tap");
        this.holdPreference = addRow(screen, new ColorSingleSelectPreference(context), "hold");
        this.longPressPreference = addRow(screen, new ColorSingleSelectPreference(context), "long_press");
        this.longPressCategory = addRow(screen, new PreferenceCategory(context), "long_press_category");
        // These two rows sit inside the long-press category, and the five gesture rows below sit
        // inside the gesture category, so hiding a category hides its rows too.
        this.superLongPressPreference = addRow(this.longPressCategory, new ColorSingleSelectPreference(context), "super_long_press");
        this.noiseModePreference = addRow(this.longPressCategory, new CustomMultiSelectPreference(context), "noise_mode");
        // The noise-mode dialog reports its choice to the shared view model, not to this fragment.
        this.noiseModePreference.selectionListener = this.viewModel;
        this.gestureCategory = addRow(screen, new PreferenceCategory(context), "gesture_category");
        this.slideUpPreference = addRow(this.gestureCategory, new COUIPreference(context), "slide_up");
        this.slideDownPreference = addRow(this.gestureCategory, new COUIPreference(context), "slide_down");
        this.pairModePreference = addRow(this.gestureCategory, new COUIPreference(context), "pair_mode");
        this.pinchOncePreference = addRow(this.gestureCategory, new COUIPreference(context), "pinch_once");
        this.pinchTwicePreference = addRow(this.gestureCategory, new COUIPreference(context), "pinch_twice");
        this.welleVelPreference = addRow(screen, new COUIPreference(context), "control_guide");
        this.headsetFeaturePreference = addRow(screen, new COUIPreference(context), "headset_feature");
        this.headsetFeatureTipPreference = addRow(screen, new COUIPreference(context), "headset_feature_tip");
        for (ColorSingleSelectPreference row : new ColorSingleSelectPreference[]{this.singleTapPreference, this.doubleTapPreference,
                this.tripleTapPreference, this.holdPreference, this.longPressPreference, this.superLongPressPreference}) {
            // All six single-select rows share one handler; the boolean it returns decides whether
            // the row keeps the new value.
            row.setOnPreferenceChangeListener(this::onFunctionChosen);
        }
        LiveData<ZaldaRioVO> data = this.viewModel.getZaldaRioVO(this.productId, this.address, this.productName);
        // No address, no device to show: the rows stay hidden.
        if (data != null) {
            // Observing with the fragment as lifecycle owner stops updates once the fragment is
            // destroyed.
            data.observe(this, new MelodyObserverRouter(this, 11));
        }
    }

    /** Adds a hidden row under the key to the group. */
    private static <T extends Preference> T addRow(PreferenceGroup group, T preference, String key) {
        preference.setKey(key);
        preference.setVisible(false);
        group.addPreference(preference);
        return preference;
    }

    /**
     * Sends the function chosen in a gesture row (its name, as the row lists it) to the earphone,
     * bound to the row's action on this fragment's ear: device type 1 left, 2 right, as the rows
     * read the earphone's bindings back (MelodyObserverRouter kind 11).
     */
    public boolean onFunctionChosen(Preference preference, Object newValue) {
        // The row's selectedValue must hold a ZaldaRioVO.ActionItem, or this cast throws; null
        // means no action is bound to the row yet.
        ZaldaRioVO.ActionItem item = (ZaldaRioVO.ActionItem) ((ColorSingleSelectPreference) preference).selectedValue;
        int function = ControlMappingUtils.getFunctionCodeByName(getContext(), (String) newValue, this.productName);
        // Returning false rejects the change, so the row keeps its old choice when no action is
        // bound or the name maps to no function code.
        if (item == null || function < 0) {
            return false;
        }
        KeyFunctionInfoDTO key = new KeyFunctionInfoDTO();
        // Example: a right fragment (side 1) sends device type 2, and a left one (side 0) sends 1.
        key.setDeviceType(getEarSide() == 1 ? 2 : 1);
        key.setButtonAction(EarphoneHelper.toButtonAction(item.getAction()));
        key.setFunction(function);
        // Only the one changed key is sent, for the device type set above.
        EarphoneRepository.getInstance().updateKeyFunctions(getContext(), this.address, key.getDeviceType(), Collections.singletonList(key));
        return true;
    }

    /**
     * Sends the noise modes whose texts were chosen in the multi-select dialog to the earphone:
     * each chosen mode sets the bit of its protocol index.
     */
    public void applyValues(Set<String> values) {
        Context context = getContext();
        // With no context (fragment detached) or no known modes, nothing is sent.
        if (context == null || this.noiseReductionModes == null) {
            return;
        }
        int mask = 0;
        for (ProductInfo.NoiseReductionMode mode : this.noiseReductionModes) {
            // Modes are matched by their display text for this product, so the set must hold texts
            // exactly as getNoiseModeText builds them.
            if (mode != null && values.contains(ControlMappingUtils.getNoiseModeText(context, mode.getModeType(), this.productId))) {
                // Example: chosen modes with protocol indices 0 and 2 give mask 1 | 4 = 5. Indices
                // must stay below 31, because Java uses only the low five bits of an int shift
                // count.
                mask |= 1 << mode.getProtocolIndex();
            }
        }
        NoiseReductionInfoDTO info = new NoiseReductionInfoDTO();
        ZaldaRioVO.ActionItem item = (ZaldaRioVO.ActionItem) this.noiseModePreference.selectedValue;
        // With no bound action, the DTO's action keeps its default, while the mask is still sent.
        if (item != null) {
            info.setAction(item.getAction());
        }
        // An empty set still sends mask 0.
        info.setSupportNoiseReductionMode(mask);
        Logger2.d("BaseZaldaRioFragment", "applyValues: " + values.size() + " modes");
        EarphoneRepository.getInstance().setNoiseReduction(context, this.address, info);
    }

    /** Opens the app of the package, or its store page when it is not installed. */
    public void launchApp(Context context, String packageName) {
        // Null when the package is not installed or has no launcher activity; that triggers the
        // market URI fallback.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=" + packageName));
        }
        // This flag lets the start work from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            // When no app can handle the intent either, the failure is only logged and nothing
            // else happens.
            Logger2.w("BaseZaldaRioFragment", "launchApp: no activity for " + packageName);
        }
    }
}
