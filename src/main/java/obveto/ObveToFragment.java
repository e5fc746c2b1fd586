/*
 * Shows a switch and a device list for one earphone, chosen by the MAC address, product id and
 * name that onCreate reads from the activity intent; onCreate finishes the activity if any of them
 * is missing. onViewCreated wires LiveData from EarphoneRepository and ConnectionInfoProvider to
 * observers. ObveToObserver type 1 sets the switch and the initialized flag, and type 0 passes
 * device lists to updateDeviceList. User toggles go through SwitchCheckedListener, which checks
 * initialized and skipConfirm and then either calls setObveToSwitch directly or shows
 * ConfirmSwitchDialog.
 */
package obveto;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.COUIRecyclerView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlalor.twspods.R;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.ui.widget.MelodySwitchPreference;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import activity.BluetoothStateFragment;

import app.executor.ThreadPools;
import app.config2.ProductInfo;
import app.gamesound.ConnectionInfoProvider;
import app.gamesound.DeviceConnectionInfo;
import app.task.MelodyCallbackDispatcher;
import app.utils.ActivityLauncher;
import app.utils.IntentUtils;
import app.utils.Logger2;
import app.wear.ValueObserver;

import melody.ui.fragment.ConsumerAction;
import melody.whitelist.WhiteListRepository;

import predicates.PredicateHolder;

import repository.gamesound.ResponseMapper;

import guide.ChangeObserver;
import guide.EarphoneMapper;

import statemap.EarphoneStateMappers;

import ui.adapter.BindingAdapter;

public class ObveToFragment extends BluetoothStateFragment {

    /**
     * Base flag value. A device whose flag equals DEFAULT_FLAG + 1, that is 1, is treated as the
     * current one, both when binding rows and in resetDefaultItem.
     */
    public static final int DEFAULT_FLAG = 0;

    /**
     * 耳机的Mac地址
     */
    public String macAddress = null;

    public String productId;

    public String deviceName;

    /**
     * Stays false until the first switch status arrives, so SwitchCheckedListener ignores any
     * toggle made before then.
     */
    public boolean initialized;

    /**
     * When true, toggles are sent straight to the repository without the confirmation dialog.
     */
    public boolean skipConfirm;

    public View rootContent;

    public ObveToViewModel viewModel;

    public MelodySwitchPreference switchPreference;

    public TextView summaryView;

    public COUIRecyclerView deviceList;

    /**
     * Pixel margin returned by the list's item decoration; it stays 0 if the context or resources
     * were unavailable in onCreate.
     */
    public int itemMargin = 0;

    /**
     * Asks the repository to set function switch 17 of this earphone to flag. The result goes to
     * ConsumerAction on the IO executor, and an exception from either stage ends in
     * ResponseMapper.logObveToError.
     */
    public static void setObveToSwitch(ObveToFragment fragment, boolean flag) {
        EarphoneRepository.getInstance().setFunctionSwitch(fragment.macAddress, 17, flag)
                .thenAcceptAsync(new ConsumerAction(fragment, flag, 2), ThreadPools.IoExecutorHolder.executor)
                .exceptionally(ResponseMapper.logObveToError);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = requireActivity().getIntent();
        // Without an intent there is no device to show, so the activity is closed and the rest of
        // setup is skipped.
        if (intent == null) {
            Logger2.e("MultipleConnection", "intent is null");
            requireActivity().finish();
            return;
        }

        macAddress = IntentUtils.getStringExtra(intent, "device_mac_info");
        productId = IntentUtils.getStringExtra(intent, "product_id");
        deviceName = IntentUtils.getStringExtra(intent, "device_name");
        // All three extras must be non-empty. Otherwise the activity finishes and viewModel and
        // itemMargin are left at their defaults.
        if (!TextUtils.isEmpty(macAddress)
                && !TextUtils.isEmpty(productId)
                && !TextUtils.isEmpty(deviceName)) {

            viewModel = new ViewModelProvider(this).get(ObveToViewModel.class);
            Context context = getContext();
            if (context != null) {
                Resources resources = context.getResources();
                if(resources != null) {
                    itemMargin = resources.getDimensionPixelSize(R.dimen.melody_ui_multiple_connection_device_item_margin);
                }
            }
        } else {
            Logger2.e("MultipleConnection", "device info is invalid");
            requireActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.melody_ui_fragment_multiple_device_connection,
                container, false);

        // In multi-window mode or on large screens, both side margins get the same dimension. The
        // cast assumes that root_content sits inside a FrameLayout.
        if (ActivityLauncher.isInMultiWindow(requireActivity())
                || ActivityLauncher.isLargeScreen(requireActivity())) {
            ConstraintLayout constraintLayout = view.findViewById(R.id.root_content);
            FrameLayout.LayoutParams layoutParams =
                    (FrameLayout.LayoutParams) constraintLayout.getLayoutParams();
            layoutParams.setMarginStart((int) getResources()
                    .getDimension(R.dimen.melody_ui_finddevice_layout_margin_left_in_magic));
            layoutParams.setMarginEnd((int) getResources()
                    .getDimension(R.dimen.melody_ui_finddevice_layout_margin_left_in_magic));
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Assumes the host is an AppCompatActivity with a support action bar; if either is
        // missing, this line throws.
        final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(R.string.melody_ui_function_guide_dual_connection_title);
        switchPreference = view.findViewById(R.id.multi_connect_switch);
        rootContent = view.findViewById(R.id.root_content);
        switchPreference.setBackgroundResource(R.drawable.melody_ui_iot_udevice_preview_shape_all_radius);
        // distinctUntilChanged drops repeated earphone data before mapping. The mapped switch
        // status then goes to ObveToObserver type 1, which updates switchPreference and sets
        // initialized.
        Transformations.map(Transformations.distinctUntilChanged(EarphoneRepository.getInstance().getEarphoneData(macAddress)),
                EarphoneStateMappers.obveToState).observe(getViewLifecycleOwner(),
                new ObveToObserver(this, 1));
        summaryView = view.findViewById(R.id.preference_summary_v2);
        ProductInfo productInfo = WhiteListRepository.getInstance().getByModelAndName(this.productId, this.deviceName);
        // Only products whose white-list entry has type T1 get the v3 summary; all others keep the
        // layout's text.
        if (productInfo != null && "T1".equals(productInfo.getType())) {
            summaryView.setText(R.string.melody_ui_multi_devices_connection_pref_summary_v3);
        }
        deviceList = view.findViewById(R.id.connect_history_listview);

        // Connection info, mapped for this earphone by MelodyCallbackDispatcher, goes to
        // ObveToObserver type 0 and from there to updateDeviceList.
        Transformations.map(ConnectionInfoProvider.getInstance().getConnectionInfo(),
                new MelodyCallbackDispatcher(macAddress, 20)).observe(getViewLifecycleOwner(),
                new ObveToObserver(this, 0));

        // There is a distinct filter on both sides of the map, so ChangeObserver hears only when
        // the mapped connection state itself changes, not on every repeat of the same earphone
        // data.
        Transformations.distinctUntilChanged(Transformations.map(
                Transformations.distinctUntilChanged(EarphoneRepository.getInstance().getEarphoneData(macAddress)),
                EarphoneMapper.connectionStateMapper)).observe(getViewLifecycleOwner(),
                new ChangeObserver(this, 6));

        Transformations.distinctUntilChanged(Transformations.map(
                Transformations.distinctUntilChanged(EarphoneRepository.getInstance().getEarphoneData(macAddress)),
                EarphoneStateMappers.features)).observe(getViewLifecycleOwner(),
                new ValueObserver(this, 9));

        switchPreference.setOnSwitchChangeListener(new SwitchCheckedListener(this));

        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Binds DeviceElement items into rows whose corner shapes make the list read as one grouped
     * card.
     */
    public class DeviceListAdapter extends BindingAdapter {

        @SuppressLint("NewApi")
        public DeviceListAdapter(List list) {
            super(list);
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.melody_ui_multiple_connection_devices_list_item;
        }

        @Override
        public void bindItem(ViewHolder holder, Object item, int position) {
            DeviceConnectionInfo.DeviceElement device = (DeviceConnectionInfo.DeviceElement) item;
            TextView deviceName = (TextView) holder.findView(R.id.device_name);
            TextView deviceType = (TextView) holder.findView(R.id.device_type);
            // Falls back to the address when the device has no name.
            deviceName.setText(TextUtils.isEmpty(device.getDeviceName())
                    ? device.getAddress() : device.getDeviceName());
            boolean isCurrent = (device.getFlag() == DEFAULT_FLAG + 1);
            deviceType.setVisibility(isCurrent ? View.VISIBLE : View.GONE);
            // Corner shape depends on position. A single item is fully rounded. With three items,
            // position 0 gets the top-rounded shape, position 1 square corners and position 2 the
            // bottom-rounded shape.
            if (getItemCount() == 1) {
                holder.itemView.setBackgroundResource(R.drawable.melody_ui_iot_udevice_preview_shape_all_radius);
            } else {
                if (position == 0) {
                    holder.itemView.setBackgroundResource(R.drawable.melody_ui_iot_udevice_preview_shape_up_radius);
                } else if (position == getItemCount() - 1) {
                    holder.itemView.setBackgroundResource(R.drawable.melody_ui_iot_udevice_preview_shape_down_radius);
                } else {
                    holder.itemView.setBackgroundResource(R.drawable.melody_ui_iot_udevice_preview_shape_no_radius);
                }
            }
        }
    }

    /**
     * Rebuilds the list on each call. It filters the devices, moves the current device first, then
     * installs a new layout manager, adapter and item decoration.
     */
    public final void updateDeviceList(List<DeviceConnectionInfo.DeviceElement> devices) {
        Logger2.d("MultipleConnection", "onObveToInformationChanged " + devices, null);
        Context context = getContext();
        if (context == null) {
            Logger2.e("MultipleConnection", "onObveToInformationChanged context is null!");
            return;
        }
        // A null list becomes an empty one, so the adapter gets zero rows instead of failing.
        List<DeviceConnectionInfo.DeviceElement> list = Optional.ofNullable(devices).
                orElse(Collections.emptyList()).stream()
                .filter(PredicateHolder.deviceFilter)
                .collect(Collectors.toList());
        GridLayoutManager layoutManager = new GridLayoutManager(context, 1, LinearLayoutManager.VERTICAL, false);
        DeviceListAdapter adapter = new DeviceListAdapter(list);
        // Reordering happens before the list is handed to the adapter, so the current device is
        // bound as the first row.
        resetDefaultItem(list);
        adapter.items = list;
        adapter.notifyDataSetChanged();
        deviceList.setLayoutManager(layoutManager);
        deviceList.setAdapter(adapter);
        // The decoration clears each item's offsets and returns itemMargin from both overridden
        // measures.
        deviceList.addItemDecoration(new COUIRecyclerView.a_2(context) {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(0, 0, 0, 0);
            }

            @Override
            public int g(RecyclerView parent, int width) {
                return itemMargin;
            }

            @Override
            public int h(RecyclerView parent, int width) {
                return itemMargin;
            }
        });
    }

    // Moves the device flagged as current to the top of the list.
    private void resetDefaultItem(List<DeviceConnectionInfo.DeviceElement> list) {
        // There is nothing to reorder in a null or empty list.
        if (list == null || list.size() <= 0) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            DeviceConnectionInfo.DeviceElement element = list.get(i);
            if (element.getFlag() == DEFAULT_FLAG + 1) {
                // Swaps rather than shifts. For flags [0, 0, 1], the entry at index 2 moves to
                // index 0, the old first entry takes index 2, and the middle one stays in place.
                // Only the first match is moved.
                DeviceConnectionInfo.DeviceElement temp = list.get(0);
                list.set(0, element);
                list.set(i, temp);
                return;
            }
        }
    }
}
