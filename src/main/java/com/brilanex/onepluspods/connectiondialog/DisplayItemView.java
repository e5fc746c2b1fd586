/*
 * Renders one device tile of the connection dialog: a device icon, plus a battery info row with
 * percentage text, a fill gauge and charging icons for one DeviceConnection. setConnection binds
 * the tile, moves its listener registration to the new connection and draws the icon; a null
 * connection shows the disconnected icon instead. Listener power and charging callbacks redraw the
 * tile, except for TWS headsets, where they return early and only direct calls to
 * updatePowerLevelChanged and updateChargingState change the battery views. Levels are clamped to
 * 0..100, and a level of 0 or a disconnected non-TWS device switches the tile to its disconnected
 * look.
 */
package com.brilanex.onepluspods.connectiondialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlalor.twspods.R;
import com.brilanex.onepluspods.DeviceConnection;
import com.brilanex.onepluspods.OnePlusPodsApp;
import com.brilanex.onepluspods.utils.DeviceUtils;
import com.brilanex.onepluspods.utils.Logger;
import com.brilanex.onepluspods.utils.ProductUtils;
import com.brilanex.onepluspods.utils.UiUtils;

public class DisplayItemView extends FrameLayout implements DeviceConnection.Listener {
    private static final String TAG = "DisplayItemView";
    /**
     * Set by setItemType and combined with the address to look up the icon name when the power
     * level is redrawn.
     */
    private int itemType;
    private ImageView deviceIcon;
    private RelativeLayout contentLayout;
    /**
     * Last clamped level, from 0 to 100, replayed when the connection state changes.
     */
    private int powerLevel;
    private static final int MAX_POWER_LEVEL = 100;
    /**
     * Derived from the connection address in setConnection; when true, listener power and charging
     * callbacks are ignored.
     */
    private boolean isTwsHeadSet = false;
    private String equipmentName = null;
    /**
     * Pixel height of a full gauge, read once in initView.
     */
    private int fillingHeight;
    private Context context;
    private int DEFAULT_LEVEL = 57;
    private LinearLayout connectInfoView;
    private ImageView batteryPowerIcon;
    private LinearLayout batteryPowerView;
    private ImageView batteryFillingView;
    private ImageView batteryLightningIcon;
    private TextView batteryPowerText;
    private ImageView batteryPowerFilling;
    private ImageView earphoneIcon;
    private ImageView chargingIcon;
    private DeviceConnection connection;
    private ImageView batteryChargingIcon;

    @Override
    public void onChargingStateChanged(String mac, boolean isCharing) {
        if (isTwsHeadSet) {
            return;
        }
        updateChargingState(mac, isCharing);
    }

    public void setIsChargingBox(boolean isChargingBox) {
    }

    /**
     * Uses the same icon lookup as updateDeviceIcon but does not resize; if no drawable matches,
     * the previous background stays. The info row is removed from the layout.
     */
    private void setDisconnectView(String mac) {
        String name = ProductUtils.getIconName(OnePlusPodsApp.getAppContext(), itemType, mac);
        Logger.d(TAG, "setDisconnectView name = " + name);
        int resID = UiUtils.getResourceId(OnePlusPodsApp.getAppContext(), name, "drawable");
        if (resID != 0) {
            deviceIcon.setBackground(OnePlusPodsApp.getAppContext().getDrawable(resID));
        } else {
            Logger.e(TAG, "setDisconnectView, resID is 0");
        }

        connectInfoView.setVisibility(View.GONE);

    }

    /**
     * True shows the info row and text; false hides the whole tile, not only the row.
     */
    private void setStateIconVisible(boolean visible) {
        if (visible) {
            connectInfoView.setVisibility(View.VISIBLE);
            batteryPowerText.setVisibility(VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }


    /**
     * Each constructor inflates the layout through initView and adds it as the only child.
     */
    public DisplayItemView(Context context) {
        super(context);
        View convertView = initView(context);
        addView(convertView);
    }

    /**
     * INVISIBLE keeps the space these views take, unlike GONE.
     */
    private void hideStateViews() {
        connectInfoView.setVisibility(View.INVISIBLE);
        batteryPowerText.setVisibility(View.INVISIBLE);
    }

    View initView(Context context) {
        this.context = context;

        // Inflated with a null parent, so the layout root's layout_ attributes are ignored and
        // addView supplies default FrameLayout parameters.
        View convertView = LayoutInflater.from(context).inflate(R.layout.display_item, null);

        connectInfoView = (LinearLayout) convertView.findViewById(R.id.connect_info_view);
        batteryPowerText = (TextView) convertView.findViewById(R.id.battery_power_text);

        deviceIcon = convertView.findViewById(R.id.earphone_icon);
        batteryPowerView = (LinearLayout) convertView.findViewById(R.id.battery_power_view);
        batteryFillingView = (ImageView) convertView.findViewById(R.id.battery_power_filling_view);
        batteryLightningIcon = (ImageView) convertView.findViewById(R.id.battery_power_lightning_icon);
        batteryPowerIcon = (ImageView) convertView.findViewById(R.id.battery_power_icon);
        batteryChargingIcon = (ImageView) convertView.findViewById(R.id.battery_charging_power_icon);
        fillingHeight = this.context.getResources().getDimensionPixelSize(R.dimen.battery_filling_height);
        Logger.d(TAG, "initView mFillingHeight = " + fillingHeight);

        return convertView;
    }

    @Override
    public void onConnectionStateChanged(String mac, int newState) {
        Logger.d(TAG, "onConnectionStateChanged macAddress = " + mac + " state = " + newState + " mPowerLevel = " + powerLevel);
        if (!isTwsHeadSet || connection != null) {
            onPowerLevelChanged(mac, powerLevel);
        }
    }

    @Override
    public void onDeviceStateChanged(String mac, boolean connected) {

    }

    @Override
    public void onDeviceRemoved(String mac) {

    }

    @Override
    public void onDeviceFlagChanged(String mac, boolean keepLock) {

    }

    @Override
    public void onPowerLevelChanged(String macAddress, int level) {
        Logger.d(TAG, "onPowerLevelChanged macAddress = " + macAddress + " level = " + level);
        if (isTwsHeadSet) {
            return;
        }
        updatePowerLevelChanged(macAddress, level);
    }

    /**
     * The lightning and charging icons are always toggled together; the address is only logged.
     */
    public void updateChargingState(String mac, boolean isCharging) {
        Logger.d(TAG, "onChargingStateChanged macAddress = " + mac + " isChanged = " + isCharging);
        if (isCharging) {
            batteryLightningIcon.setVisibility(View.VISIBLE);
            batteryChargingIcon.setVisibility(VISIBLE);
        } else {
            batteryLightningIcon.setVisibility(View.GONE);
            batteryChargingIcon.setVisibility(View.GONE);
        }
    }

    public DeviceConnection getConnection() {
        return this.connection;
    }


    public DisplayItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View convertView = initView(context);
        addView(convertView);
    }

    public DisplayItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View convertView = initView(context);
        addView(convertView);
    }

    /**
     * Does nothing without a bound connection. The level is clamped first, so 130 becomes 100 and
     * -5 becomes 0, and it is stored even when a later check returns early. A disabled middle
     * layer stops all drawing, and a disconnected non-TWS device switches to the disconnected
     * view.
     */
    public void updatePowerLevelChanged(String mac, int newPowerLevel) {
        Logger.d(TAG, "updatePowerLevelChanged macAddress = " + mac + " level = " + newPowerLevel);
        if (connection != null) {
            powerLevel = newPowerLevel;
            if (powerLevel >= MAX_POWER_LEVEL) {
                powerLevel = MAX_POWER_LEVEL;
            }
            if (powerLevel <= 0) {
                powerLevel = 0;
            }

            if (connection.getDevice() != null && !connection.getDevice().isMiddleLayerEnabled()) {
                Logger.d(TAG, "onPowerLevelChanged isMiddleLayerEnable false return ");
                return;
            }

            if (!connection.isConnected() && !isTwsHeadSet) {
                setDisconnectView(mac);
                return;
            }

            setVisibility(View.VISIBLE);

            if (batteryPowerText != null) {
                batteryPowerText.setText(context.getResources().getString(R.string.quantity_of_electric_charge_percent,
                        Integer.toString(powerLevel)));
            }

            if (batteryFillingView != null) {
                Logger.d(TAG, "OnPowerLevelChanged mFillingHeight = " + fillingHeight);
                Logger.d(TAG, "OnPowerLevelChanged mPowerLevel = " + powerLevel);
                ViewGroup.LayoutParams p = batteryFillingView.getLayoutParams();
                // Example: a 40 px gauge at level 57 gives 22.8 + 0.5, which truncates to 23 px.
                p.height = (int) (((float) fillingHeight * powerLevel / MAX_POWER_LEVEL) + 0.5f); //四舍五入
                if (DeviceUtils.isLowPower(powerLevel)) {
                    // Low levels draw a fixed 20 percent gauge whatever the actual level; a 40 px
                    // gauge gives 8.5, which truncates to 8 px.
                    p.height = (int) (((float) fillingHeight * 20 / MAX_POWER_LEVEL) + 0.5f);
                }
                batteryFillingView.setLayoutParams(p);
                Logger.d(TAG, "OnPowerLevelChanged p h = " + p.height);
                if (DeviceUtils.isLowPower(powerLevel)) {
                    batteryFillingView.setBackground(getResources().getDrawable(R.drawable.battery_power_filling_low));
                } else {
                    batteryFillingView.setBackground(getResources().getDrawable(R.drawable.battery_power_filling));
                }
            }
            // The charging icons follow the connection's own charging flag rather than a callback
            // argument.
            updateChargingState(connection.getAddress(), connection.isCharging());
            // Level 0 counts as disconnected even on a connected device; this check runs after the
            // text and gauge have already been updated.
            if (this.powerLevel <= 0) {
                setDisconnectView(mac);
                return;
            }

            updateDeviceIcon(itemType, mac);

            setStateIconVisible(true);
        }
    }


    /**
     * Switches the info row to horizontal and centres the content and text vertically with no
     * bottom margin; the casts require both views to sit in LinearLayout parents.
     */
    private void setHorizontalLayout() {
        connectInfoView.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();

        lp.bottomMargin = 0;
        lp.gravity = Gravity.CENTER_VERTICAL;

        contentLayout.setLayoutParams(lp);

        lp = (LinearLayout.LayoutParams) batteryPowerText.getLayoutParams();
        lp.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.earphone_battery_power_text_padding_left);
        lp.bottomMargin = 0;
        lp.gravity = Gravity.CENTER_VERTICAL;
        batteryPowerText.setLayoutParams(lp);
    }

    /**
     * Only stores the type; it takes effect at the next icon refresh from updatePowerLevelChanged.
     */
    public void setItemType(int type) {
        itemType = type;
    }

    /**
     * With a connection: unregisters from the old one, stores the new one, derives the TWS flag
     * and name from it, and draws the icon with the type argument. That argument is not stored, so
     * later refreshes use itemType. Removing before adding keeps a repeated call with the same
     * connection from registering twice. Without a connection: unregisters, clears the field and
     * shows the disconnected view for address. batteryLevel is only logged.
     */
    public void setConnection(DeviceConnection connection, int type, int batteryLevel, String address) {

        Logger.d(TAG, "setConnection setConnection = " + connection + ", type is " + type + " , batteryLevel = " + batteryLevel + " , macAddress = " + address);

        if (connection != null) {
            disconnectListener();
            this.connection = connection;
            this.isTwsHeadSet = DeviceUtils.isTwsHeadSet(connection.getAddress());
            this.equipmentName = DeviceUtils.getEquipmentName(connection.getDevice());
            this.connection.removeListener(this);
            setVisibility(VISIBLE);
            updateDeviceIcon(type, connection.getAddress());
            this.connection.addListener(this);
            Logger.d(TAG, "setConnection name = " + equipmentName + ", isTwsHeadSet is " + isTwsHeadSet);
        } else {
            disconnectListener();
            this.connection = null;
            setDisconnectView(address);
        }
    }

    /**
     * A missing drawable keeps the old background, but the size below is applied regardless.
     */
    private void updateDeviceIcon(int type, String mac) {
        if (deviceIcon == null) return;
        String iconName = ProductUtils.getIconName(OnePlusPodsApp.getAppContext(), type, mac);
        Logger.d(TAG, "updateDeviceIcon imageFileName = " + iconName);
        int resID = UiUtils.getResourceId(OnePlusPodsApp.getAppContext(), iconName, "drawable");
        Logger.d(TAG, "updateDeviceIcon resID = " + resID);
        if (resID != 0) {
            deviceIcon.setBackground(OnePlusPodsApp.getAppContext().getDrawable(resID));
        }

        ViewGroup.LayoutParams p = deviceIcon.getLayoutParams();
        // type 3 is shown with the charging box dimensions
        if (type == 3) {
            p.height = context.getResources().getDimensionPixelSize(R.dimen.icon_layout_height);
            p.width = context.getResources().getDimensionPixelSize(R.dimen.box_width);
        } else {
            p.height = context.getResources().getDimensionPixelSize(R.dimen.earphone_height);
            p.width = context.getResources().getDimensionPixelSize(R.dimen.earphone_width);
        }
        deviceIcon.setLayoutParams(p);

    }

    /**
     * Only unregisters; the connection field stays set.
     */
    public void disconnectListener() {
        if (connection != null) {
            connection.removeListener(this);
        }
    }
}
