/*
 * Builds a preference row for the earphone detail screen. When clicked, it navigates to its route
 * with the device address, name, product id and colour id as parameters. The row's enabled state
 * follows the device-state LiveData that the view model exposes for the address, observed with the
 * given lifecycle owner. setBackgroundType maps the row's corner style onto the preference view.
 */
package app.ui.controls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import com.ixlalor.twspods.R;
import com.oplus.melody.model.repository.earphone.EarphoneHelper;
import com.oplus.melody.ui.widget.MelodyJumpPreference;

import app.detail3.BaseDetailItem;
import app.detail3.NoiseSelectArgs;
import app.dispatch2.ObserverDispatcher;
import app.track.AppTrackHelper;
import ui.navigation.MelodyUiManager;

/**
 * 封装控制项目相关视图和逻辑
 * The same row, given another title and route, opens each other page of the product's functions.
 */
public class ControlsPreferenceItem extends BaseDetailItem {
    public static final String ITEM_NAME = "controls";
    private static final String ROUTE = "/home/detail/ear_control";
    private MelodyJumpPreference mPrefView = null;
    private final String mRoute;

    /**
     * Defaults to the controls title and the controls route.
     */
    public ControlsPreferenceItem(final LifecycleOwner lifecycleOwner, final Context context, final NoiseSelectArgs viewModel) {
        this(lifecycleOwner, context, viewModel, context.getString(R.string.melody_ui_earphone_controls_title), ROUTE);
    }

    public ControlsPreferenceItem(final LifecycleOwner lifecycleOwner, final Context context, final NoiseSelectArgs viewModel,
            CharSequence title, String route) {
        this.mRoute = route;
        this.mContext = context;
        this.mViewModel = viewModel;
        this.mLifecycleOwner = lifecycleOwner;
        // The row is inflated without a parent and handed out by getItemView, so the caller places
        // it in its list.
        this.mPrefView = (MelodyJumpPreference) LayoutInflater.from(context).inflate(R.layout.melody_ui_recycler_item_pref, null, false);
        this.mPrefView.setShowNext(true);
        this.mPrefView.setTitle(title);
        this.mPrefView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The route is resolved on each click, and the parameters read the view model's
                // current fields rather than values captured at construction.
                MelodyUiManager.RouteBuilder route = MelodyUiManager.getInstance().resolveRoute(ControlsPreferenceItem.this.mRoute);
                route.withParam("device_mac_info", ControlsPreferenceItem.this.mViewModel.address);
                route.withParam("device_name", ControlsPreferenceItem.this.mViewModel.deviceName);
                route.withParam("product_id", ControlsPreferenceItem.this.mViewModel.productId);
                route.withParam("product_color", String.valueOf(ControlsPreferenceItem.this.mViewModel.colorId));
                route.navigate(view);
                // Function 12 is the controls'; the tree names no function number for the other pages.
                if (!ROUTE.equals(ControlsPreferenceItem.this.mRoute)) {
                    return;
                }
                // The tracked battery value is the right earbud's level, looked up for the
                // address.
                AppTrackHelper.trackFunClick(ControlsPreferenceItem.this.mViewModel.productId, ControlsPreferenceItem.this.mViewModel.address, EarphoneHelper.getRightBatteryLevel(ControlsPreferenceItem.this.mViewModel.getEarphoneDto(ControlsPreferenceItem.this.mViewModel.address)), 12, "");
            }
        });
        // Registering in the constructor starts tracking device state as soon as the row exists,
        // and observation ends when the lifecycle owner is destroyed.
        this.mViewModel.observeDeviceState(this.mViewModel.address).observe(this.mLifecycleOwner, new ObserverDispatcher(this, 13));
    }

    /**
     * Only a value of 2 enables the row; any other value, including 0, disables it.
     */
    private void onEarphoneDataChanged(int errorCode) {
        if (errorCode == 2) {
            this.mPrefView.setDisabled(false);
        } else {
            this.mPrefView.setDisabled(true);
        }
    }

    @Override
    public View getItemView() {
        return this.mPrefView;
    }

    @Override
    public void setBackgroundType(BaseDetailItem.BackgroundType backgroundType) {
        // Each corner style maps to a view type number: all radius 0, up 1, down 2 and none 3. A
        // null or any other style leaves the background unchanged.
        if (backgroundType == BaseDetailItem.BackgroundType.BACKGROUND_WITH_ALL_RADIUS) {
            this.mPrefView.setBackgroundType(0);
        } else if (backgroundType == BaseDetailItem.BackgroundType.BACKGROUND_WITH_NO_RADIUS) {
            this.mPrefView.setBackgroundType(3);
        } else if (backgroundType == BaseDetailItem.BackgroundType.BACKGROUND_WITH_UP_RADIUS) {
            this.mPrefView.setBackgroundType(1);
        } else if (backgroundType == BaseDetailItem.BackgroundType.BACKGROUND_WITH_DOWN_RADIUS) {
            this.mPrefView.setBackgroundType(2);
        }
    }

    // 供观察者回调转发到私有的 onEarphoneDataChanged
    public static void notifyEarphoneDataChanged(ControlsPreferenceItem item, int value) {
        // Lets code outside the class reach the private handler; item must not be null.
        item.onEarphoneDataChanged(value);
    }
}
