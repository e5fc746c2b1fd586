/*
 * Keeps the ordered list of rows on a device's detail page and feeds it to a RecyclerView adapter.
 * updateData turns the last known function info, the earphone's reported capabilities and the
 * dress count into row names. It reuses a cached item per name, destroys items whose names dropped
 * out, and sets card corners by position. updateFunctionItems and its wrappers then pass a copy of
 * that list to DetailAdapter, which diffs it against what it shows and moves each item's own view
 * into a recycled frame. DetailMainRunnable starts the flow by observing the whitelist entry for
 * the page's model and passing it, with the current earphone, to EarphoneInfoObserver.
 */
package app.detail3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroupAdapter;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;
import androidx.recyclerview.widget.COUIRecyclerView;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneHelper;
import com.oplus.melody.ui.component.detail.aicallassist.AICallAssistItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.config2.ProductInfo;
import app.detail2.EarphoneBatteryState;
import app.firmware.upgrade.ActionPanelHolder;
import app.melody2.ZendeDexTitleKt;
import app.mode.ModeStatus;
import app.noisereduction.NoiseReductionController;
import app.ui.controls.ControlsPreferenceItem;
import app.utils.FeatureSupportUtils;
import app.utils.Logger2;
import com.ixlalor.twspods.R;
import com.oplus.iotui.IoTLinkWidget;
import melody.whitelist.ObtaTixConnectTask;
import melody.whitelist.WhiteListRepository;
import util.CollectionUtils;

/**
 * Builds and refreshes the function list of the device detail page (its log tag is
 * DetailMainRecyclerViewManager). The product's function list comes from the whitelist; the
 * observers beside it (EarphoneInfoObserver, CapabilityObserver, EarphoneDeviceObserver) store
 * what changed and rebuild the items.
 */
public class DetailDataBinder {
    private static final String TAG = "DetailMainRecyclerViewManager";
    /**
     * Keys of the noise and firmware items, both in mItems and in the names updateData builds.
     */
    private static final String NOISE_ITEM_NAME = "noise";
    private static final String FIRMWARE_ITEM_NAME = "firmware";

    public final COUIRecyclerView recyclerView;
    public final DetailMainFragment fragment;
    /**
     * This is the fragment itself, not its view lifecycle. Observers the items register with it,
     * such as the battery item's, stay until the fragment is destroyed.
     */
    public final LifecycleOwner lifecycleOwner;
    public final NoiseSelectArgs viewModel;
    /** The device shown: its view model, which holds its product and color. */
    public final NoiseSelectArgs device;
    /**
     * Set on every updateData: the earphone's MAC address, or the view model's address when no
     * earphone is given.
     */
    public String address;
    public DetailAdapter adapter;
    /** Starts the list for the page's device; created once per binder. */
    public DetailMainRunnable helper;
    /** The items shown, in order; each is told when the page is destroyed. */
    public final List<BaseDetailItem> dataSource = new ArrayList<>();
    public final List<DetailLifecycleListener> lifecycleListeners = new ArrayList<>();
    /**
     * Capability codes the earphone reported. functionPages reads them as integers on each rebuild
     * to gate spine health (294), the camera (1039), spatial audio and the lab (28), so set this
     * before the rebuild that should reflect it.
     */
    public List capabilities;
    public List versionList;
    public Integer currentCodecType;
    /**
     * A positive count adds the dress row on the next rebuild; zero or less leaves it out.
     */
    public int obtaTixCount;
    /**
     * The last non-null function info. It is kept when updateData gets null, so updateDevice can
     * rebuild from it. Until one arrives, the list stays empty.
     */
    private ProductInfo.FunctionInfo mFunctionInfo;
    /** The items made so far, by name. */
    private final Map<String, BaseDetailItem> mItems = new HashMap<>();

    /**
     * The view model doubles as the device, and the fragment doubles as the lifecycle owner. The
     * adapter exists from construction on.
     */
    public DetailDataBinder(COUIRecyclerView recyclerView, DetailMainFragment fragment, NoiseSelectArgs viewModel) {
        this.recyclerView = recyclerView;
        this.fragment = fragment;
        this.lifecycleOwner = fragment;
        this.viewModel = viewModel;
        this.device = viewModel;
        this.adapter = new DetailAdapter();
    }

    /**
     * Builds the items of the product's functions for the earphone: the battery of each part, the
     * noise-reduction modes, the controls, a row opening the page of each other function, and the
     * firmware. An item is made once and kept while the function list names it; one it no longer
     * names is told the page let it go.
     */
    public void updateData(ProductInfo.FunctionInfo functionInfo, EarphoneDTO earphone) {
        // A null functionInfo keeps the stored one, so callers with no fresh config reuse the last
        // one.
        if (functionInfo != null) {
            this.mFunctionInfo = functionInfo;
        }
        this.address = earphone == null ? this.viewModel.address : earphone.getMacAddress();
        List<String> names = new ArrayList<>();
        ProductInfo.FunctionInfo function = this.mFunctionInfo;
        // With no function info yet, names stays empty, so every cached item is destroyed and the
        // list becomes empty.
        if (function != null) {
            // With function info present, battery is always first and firmware always last, so the
            // list then has at least two rows.
            names.add(BatteryItem.ITEM_NAME);
            if (!CollectionUtils.isEmpty(function.getNoiseReductionMode())) {
                names.add(NOISE_ITEM_NAME);
            }
            if (!CollectionUtils.isEmpty(function.getControl()) || !CollectionUtils.isEmpty(function.getControlList())) {
                names.add(ControlsPreferenceItem.ITEM_NAME);
            }
            // Function pages sit between controls and firmware, in the order functionPages returns
            // them.
            names.addAll(functionPages(function));
            names.add(FIRMWARE_ITEM_NAME);
        }
        // Removing through keySet drops the map entry, and onDestroy runs first so the item hears
        // of it before it leaves the cache. The get inside the loop does not change the map's
        // structure.
        this.mItems.keySet().removeIf(name -> {
            boolean gone = !names.contains(name);
            if (gone) {
                this.mItems.get(name).onDestroy();
            }
            return gone;
        });
        // Both lists are rebuilt from scratch each time. Their items come from the cache, so an
        // item kept across updates is the same instance, and its view and observers are not made
        // again.
        this.dataSource.clear();
        this.lifecycleListeners.clear();
        for (String name : names) {
            // Only uncached names create items. For example, with names battery, noise, the
            // equalizer route and firmware, and battery and firmware already cached, only the
            // noise and equalizer items are made.
            this.dataSource.add(this.mItems.computeIfAbsent(name, this::createItem));
        }
        int count = this.dataSource.size();
        for (int i = 0; i < count; i++) {
            BaseDetailItem item = this.dataSource.get(i);
            // Example: with four rows, index 0 gets the upper corners, indexes 1 and 2 get none,
            // and index 3 gets the lower ones; a single row would get all four.
            item.setBackgroundType(count == 1 ? BaseDetailItem.BackgroundType.BACKGROUND_WITH_ALL_RADIUS
                    : i == 0 ? BaseDetailItem.BackgroundType.BACKGROUND_WITH_UP_RADIUS
                    : i == count - 1 ? BaseDetailItem.BackgroundType.BACKGROUND_WITH_DOWN_RADIUS
                    : BaseDetailItem.BackgroundType.BACKGROUND_WITH_NO_RADIUS);
            // lifecycleListeners ends up with the same items as dataSource, in the same order.
            this.lifecycleListeners.add(item);
        }
        Logger2.d(TAG, "updateData, items: " + names);
    }

    /**
     * Called through computeIfAbsent for a name that is not yet cached. requireContext throws if
     * the fragment is not attached, so updateData must run while the fragment is attached.
     */
    private BaseDetailItem createItem(String name) {
        Context context = this.fragment.requireContext();
        switch (name) {
            case BatteryItem.ITEM_NAME:
                return new BatteryItem(this.lifecycleOwner, context, this.viewModel);
            case NOISE_ITEM_NAME:
                // Only the controller's view is kept, wrapped in a ViewItem.
                return new ViewItem(NoiseReductionController.getView(new NoiseReductionController(context, this.viewModel, this.lifecycleOwner)));
            case ControlsPreferenceItem.ITEM_NAME:
                return new ControlsPreferenceItem(this.lifecycleOwner, context, this.viewModel);
            case AICallAssistItem.ITEM_NAME:
                // The AI call assistant is a preference, so it gets a one-row preference list of
                // its own.
                return new PreferenceItem(context, new AICallAssistItem(context, this.viewModel, this.lifecycleOwner));
            case FIRMWARE_ITEM_NAME:
                return new ActionPanelHolder(this.lifecycleOwner, context, this.viewModel);
            default:
                // Every other name is a route from functionPages. It becomes a generic row titled
                // by pageTitle that carries the route.
                return new ControlsPreferenceItem(this.lifecycleOwner, context, this.viewModel, pageTitle(context, name), name);
        }
    }

    /**
     * The pages of the functions that the product's entry names, by route (the AI call assistant's
     * by its item's name), in the order their rows show. Where a page (or the earphone's user
     * settings report) needs a capability of the earphone, the row waits for the earphone to report
     * it; the dresses' row, for the product's dresses.
     */
    private List<String> functionPages(ProductInfo.FunctionInfo function) {
        // Example: a product supporting the equalizer and wear detection, with obtaTixCount 2 and
        // none of the gated capabilities, gives equalizer, wear_detection and dress, in that
        // order.
        List<Integer> capability = this.capabilities;
        List<String> pages = new ArrayList<>();
        if (FeatureSupportUtils.isSupported(function.getEqualizer()) || FeatureSupportUtils.isSupported(function.getEqualizerMode())) {
            pages.add("/home/detail/equalizer");
        }
        if (FeatureSupportUtils.isSupported(function.getHearingEnhancement()) || FeatureSupportUtils.isSupported(function.getHearingEnhancementNew())) {
            pages.add("/home/detail/hearing_enhance");
        }
        // SpineHealthModel counts the product as supported only with the earphone's 294.
        if (FeatureSupportUtils.isSupported(function.getSpineHealth()) && EarphoneHelper.hasCapability(capability, 294)) {
            pages.add("/home/detail/spine_health");
        }
        if (FeatureSupportUtils.isSupported(function.getWearDetection())) {
            pages.add("/home/detail/wear_detection");
        }
        if (FeatureSupportUtils.isSupported(function.getMultiDevicesConnect())) {
            pages.add("/home/detail/multi_connect");
        }
        if (FeatureSupportUtils.isSupported(function.getGameSoundList())) {
            pages.add("/home/detail/game_sound");
        }
        if (FeatureSupportUtils.isSupported(function.getHighToneQuality())) {
            pages.add("/home/detail/high_audio");
        }
        // The camera page shows its take-photo switch only with the earphone's 1039.
        if ((FeatureSupportUtils.isSupported(function.getClickTakePic()) || FeatureSupportUtils.isSupported(function.getClickTakePicNew()))
                && EarphoneHelper.hasCapability(capability, 1039)) {
            pages.add("/home/detail/headset_shoot");
        }
        if (FeatureSupportUtils.isSupported(function.getZenMode())) {
            pages.add("/home/detail/zen_mode_main");
        }
        if (FeatureSupportUtils.isSupported(function.getVoiceWake()) || FeatureSupportUtils.isSupported(function.getVoiceCommand())) {
            pages.add("/home/detail/voice_assist");
        }
        if (FeatureSupportUtils.isSupported(function.getDeviceLostRemind())) {
            pages.add("/home/detail/find_device");
        }
        // Spatial audio needs spatial types to be present at all, plus the earphone's support as
        // EarphoneHelper judges it from the capabilities.
        if (function.getspatialTypes() != null && EarphoneHelper.supportsZendeDex(capability)) {
            pages.add("/home/detail/spatial_audio");
        }
        if (FeatureSupportUtils.isSupported(function.getSmartCall())) {
            pages.add(AICallAssistItem.ITEM_NAME);
        }
        // The dress row depends only on the count, not on the function info.
        if (this.obtaTixCount > 0) {
            pages.add("/home/detail/dress");
        }
        // The lab holds the auto volume, which needs the earphone's 28.
        if (FeatureSupportUtils.isSupported(function.getControlVelriVioSupport()) && EarphoneHelper.hasCapability(capability, 28)) {
            pages.add("/home/detail/lab");
        }
        return pages;
    }

    /** The title that the page of the route shows. */
    private CharSequence pageTitle(Context context, String route) {
        // The switch compares strings by value. Each route functionPages produces maps to its own
        // title here.
        switch (route) {
            case "/home/detail/equalizer":
                return context.getString(R.string.melody_ui_equalizer_title_master);
            case "/home/detail/hearing_enhance":
                return context.getString(R.string.melody_ui_hearing_enhancement_title);
            case "/home/detail/spine_health":
                // The only title given as a fixed literal instead of a string resource.
                return "颈椎健康";
            case "/home/detail/wear_detection":
                return context.getString(R.string.melody_ui_wear_detect_title);
            case "/home/detail/multi_connect":
                return context.getString(R.string.melody_ui_function_guide_dual_connection_title);
            case "/home/detail/game_sound":
                return context.getString(R.string.melody_ui_game_sound_title);
            case "/home/detail/high_audio":
                return context.getString(R.string.melody_common_high_audio_title);
            case "/home/detail/headset_shoot":
                return context.getString(R.string.melody_common_headset_camera_title);
            case "/home/detail/zen_mode_main":
                return context.getString(R.string.melody_ui_zen_mode_title);
            case "/home/detail/voice_assist":
                return context.getString(R.string.melody_ui_guide_voice_assistant_title);
            case "/home/detail/find_device":
                return context.getString(R.string.melody_ui_find_device_title);
            case "/home/detail/spatial_audio":
                // Spatial audio's title comes from the model id and device name, not from a
                // resource.
                return ZendeDexTitleKt.getZendeDexTitle(this.viewModel.modelId, this.viewModel.deviceName);
            case "/home/detail/dress":
                return context.getString(R.string.melody_ui_personal_dress_title);
            default:
                // The lab route, and any route not listed above, gets the lab title.
                return context.getString(R.string.melody_ui_lab_title_new);
        }
    }

    /** Same as {@link #updateData}. */
    public void updateItems(ProductInfo.FunctionInfo functionInfo, EarphoneDTO earphone) {
        updateData(functionInfo, earphone);
    }

    /** Rebuilds the items and shows them; force redraws every row. */
    public void updateFunctionItems(ProductInfo.FunctionInfo functionInfo, EarphoneDTO earphone, boolean force) {
        updateData(functionInfo, earphone);
        // getItems passes a copy, so the adapter's list is untouched when dataSource is next
        // cleared.
        this.adapter.submitList(getItems());
        if (force) {
            // Rebinds every row, even where the diff found nothing changed.
            this.adapter.notifyDataSetChanged();
        }
    }

    /** Rebuilds the items for the device's new state. */
    public void updateDevice(EarphoneDTO earphone) {
        // A null earphone is ignored, with no rebuild at all.
        if (earphone != null) {
            // Reuses the stored function info, since updateData keeps it when given null.
            updateFunctionItems(this.mFunctionInfo, earphone, false);
        }
    }

    /** Rebuilds the items once the dress count ({@link #obtaTixCount}) changed. */
    public void updateDress(EarphoneDTO earphone) {
        // obtaTixCount must already hold the new count, because this only rebuilds from current
        // state.
        updateDevice(earphone);
    }

    public List<BaseDetailItem> getItems() {
        // A copy, because updateData clears and refills dataSource in place.
        return new ArrayList<>(this.dataSource);
    }

    /**
     * Shows the items of the page's device: the page follows the product's whitelist entry, and
     * once its function list is known (its onChanged), the list is built off the main thread
     * (EarphoneInfoObserver, TaskRunnable2).
     */
    public final class DetailMainRunnable implements Runnable, ConfigObserver {
        /**
         * The enclosing binder, whose view model, fragment and items this runnable uses.
         */
        public final DetailDataBinder binder = DetailDataBinder.this;

        /** Starts the list with the adapter and items of the binder. */
        public void bind(DetailAdapter adapter, List<BaseDetailItem> items) {
            // setItems only sets the starting list without notifying the adapter; later changes go
            // through submitList, which does notify.
            adapter.setItems(items);
            run();
        }

        @Override
        public void run() {
            NoiseSelectArgs args = this.binder.viewModel;
            WhiteListRepository repository = WhiteListRepository.getInstance();
            // Maps the whitelist LiveData through ObtaTixConnectTask for the view model's model id
            // and device name. Observing with the fragment's view lifecycle drops the observer
            // when the view is destroyed. getViewLifecycleOwner throws while the fragment has no
            // view. Each call makes a new mapped LiveData and a new observer.
            Transformations.map(repository.getWhiteListLiveData(), new ObtaTixConnectTask(repository, args.modelId, args.deviceName))
                    .observe(this.binder.fragment.getViewLifecycleOwner(), this);
        }

        @Override
        public void onChanged(Object productInfo) {
            // The earphone is looked up on every change, using the view model's current address.
            EarphoneDTO earphone = this.binder.viewModel.getEarphoneDto(this.binder.viewModel.address);
            if (earphone == null) {
                Logger2.w(TAG, "getWhitelistConfigDTO, earphone is null!");
                // This entry is dropped; the next whitelist change tries again.
                return;
            }
            // Each entry goes to a fresh EarphoneInfoObserver built around this runnable and the
            // earphone.
            new EarphoneInfoObserver(this, earphone, 0).onChanged(productInfo);
        }
    }

    /** Told of the product's whitelist entry. */
    public interface ConfigObserver extends Observer<Object> {
    }

    /** An item that shows a view which a controller fills (the noise-reduction modes). */
    public static final class ViewItem extends BaseDetailItem {
        private final View mView;

        public ViewItem(View view) {
            this.mView = view;
        }

        @Override
        public View getItemView() {
            return this.mView;
        }
    }

    /** An item that shows a preference's row (the AI call assistant's), in a list of its own. */
    public static final class PreferenceItem extends BaseDetailItem {
        private final RecyclerView mView;

        public PreferenceItem(Context context, Preference preference) {
            // PreferenceGroupAdapter shows a preference group, so the single preference is placed
            // on a screen of its own.
            PreferenceScreen screen = new PreferenceManager(context).createPreferenceScreen(context);
            screen.addPreference(preference);
            // A nested vertical list inside the outer row, holding just that one preference.
            this.mView = new RecyclerView(context);
            this.mView.setLayoutManager(new LinearLayoutManager(context));
            this.mView.setAdapter(new PreferenceGroupAdapter(screen));
        }

        @Override
        public View getItemView() {
            return this.mView;
        }
    }

    /** The battery of each part of the earphone: left, right and the case (IoTLinkWidget). */
    public static final class BatteryItem extends BaseDetailItem {
        public static final String ITEM_NAME = "battery";
        private final IoTLinkWidget mWidget;

        public BatteryItem(LifecycleOwner lifecycleOwner, Context context, NoiseSelectArgs viewModel) {
            this.mContext = context;
            this.mViewModel = viewModel;
            // Inflating with a null root skips the layout root's layout parameters; the adapter's
            // frame sizes the view instead. The cast needs the layout's root to be an
            // IoTLinkWidget.
            this.mWidget = (IoTLinkWidget) LayoutInflater.from(context).inflate(R.layout.melody_ui_detail_battery_item, null, false);
            // Follows the address the view model held when the item was made. Null updates leave
            // the widget as it was.
            viewModel.observeDeviceState(viewModel.address).observe(lifecycleOwner, earphone -> {
                if (earphone != null) {
                    // The command link's batteries, or the headset's for a product without it.
                    EarphoneBatteryState battery = new EarphoneBatteryState(earphone);
                    // The parts go left, right, then case, each with its picture, battery level
                    // and charging flag.
                    this.mWidget.showLinked(earphone.getName(), Arrays.asList(
                            part(R.drawable.melody_ui_image_ear_left_default, battery.getLeftBattery(), earphone.getIsLeftCharging()),
                            part(R.drawable.melody_ui_image_ear_right_default, battery.getRightBattery(), earphone.getIsRightCharging()),
                            part(R.drawable.melody_ui_image_box_default, battery.getBoxBattery(), earphone.getIsBoxCharging())), false);
                }
            });
        }

        /**
         * Packs one part into a ModeStatus: countA holds the drawable id, countB the battery
         * level, and flag whether it is charging.
         */
        private static ModeStatus part(int picture, int battery, boolean charging) {
            ModeStatus status = new ModeStatus();
            status.setCountA(picture);
            status.setCountB(battery);
            status.setFlag(charging);
            return status;
        }

        @Override
        public View getItemView() {
            return this.mWidget;
        }
    }

    /** Shows each item's own view. */
    public final class DetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The adapter's own copy, separate from the binder's dataSource.
         */
        private List<BaseDetailItem> mItems = new ArrayList<>();

        public void setItems(List<BaseDetailItem> items) {
            this.mItems = new ArrayList<>(items);
        }

        /** Shows the items, updating only the rows that changed. */
        public void submitList(List<BaseDetailItem> items) {
            // The diff is computed on the calling thread, against the list shown now.
            List<BaseDetailItem> old = this.mItems;
            List<BaseDetailItem> fresh = new ArrayList<>(items);
            DiffUtil.DiffResult diff = DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override
                public int getOldListSize() {
                    return old.size();
                }

                @Override
                public int getNewListSize() {
                    return fresh.size();
                }

                @Override
                public boolean areItemsTheSame(int oldPosition, int newPosition) {
                    // Rows match by class only, so any two ControlsPreferenceItem rows count as
                    // the same item. A route row replaced by another at the same place is reported
                    // as a change, not as a removal plus an insertion.
                    return old.get(oldPosition).getClass() == fresh.get(newPosition).getClass();
                }

                @Override
                public boolean areContentsTheSame(int oldPosition, int newPosition) {
                    // Contents are equal only for the same instance. Cached items kept by
                    // updateData stay identical, so their rows are not rebound.
                    return old.get(oldPosition) == fresh.get(newPosition);
                }
            });
            // The new list is stored before dispatching, so the counts and binds the updates
            // trigger read it.
            this.mItems = fresh;
            diff.dispatchUpdatesTo(this);
        }

        @Override
        public int getItemCount() {
            return this.mItems.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row is an empty full-width frame with content height and a single view type,
            // so any holder can take any item; the item's view is placed at bind time.
            FrameLayout container = new FrameLayout(parent.getContext());
            container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(container) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FrameLayout container = (FrameLayout) holder.itemView;
            View view = this.mItems.get(position).getItemView();
            // A recycled frame may still hold another item's view, so it is emptied first.
            container.removeAllViews();
            // A null item view leaves the row empty.
            if (view != null) {
                // A view can have only one parent, and addView throws otherwise. If another frame
                // still holds this item's view, it is taken from there first, which leaves that
                // frame empty.
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                container.addView(view);
            }
        }
    }
}
