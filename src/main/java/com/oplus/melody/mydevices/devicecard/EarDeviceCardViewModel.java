/*
 * Builds the device cards this app publishes through the device-list SDK and keeps them in step
 * with Bluetooth events. The constructor starts a private handler thread and registers a receiver
 * for bond, alias and adapter-state broadcasts. Where the device list is supported and the build
 * is not an export one, it also observes the account-bound device lists. A card starts either from
 * a bonded BluetoothDevice or from an AccountBondDevice; both paths gather battery and name data
 * and then pass to buildDeviceInfo. That method adds the detail-page menu, the feature bits and
 * the linkage version, read from the shared DeviceInfoManager map keyed by MAC. The other helpers
 * decide which account devices qualify and queue work on the handler or the I/O pool.
 */
package com.oplus.melody.mydevices.devicecard;

import app.common2.LogHelper;
import app.common2.StringUtils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import app.dorvelin.AccountBondDevice;
import battery.BatteryInfoTypeComparator;
import battery.BatteryInfoTypeOrderComparator;
import common.ToastUtils;
import app.devicecard.zb.AutoSwitchListener;
import app.devicecard.zb.BluetoothStateReceiver;
import app.devicecard.zb.DeviceCard;
import kotlin.collections.CollectionsKt;
import common.CommonUtils;
import config.AppConfig2;
import app.event.EventDispatcher;
import app.executor.BluetoothHelper;
import app.executor.MelodyTask;
import app.executor.ThreadPools;
import observer.MelodyObserverRouter;
import app.config2.ProductInfo;
import app.utils2.BleSupportChecker;
import app.utils2.DeviceResourceCache;
import app.task.RunnableTask;
import app.utils.AppContext;
import app.utils.FeatureSupportUtils;
import app.utils.Logger2;
import utils.PackageFeatures;
import melody.whitelist.WhiteListRepository;

import com.ixlalor.twspods.R;
import com.oplus.melody.btsdk.multidevice.DeviceInfoManager;
import com.oplus.melody.btsdk.protocol.commands.triangle.TriangleInfo;
import com.oplus.melody.leaudio.model.LeAudioRepository;
import com.oplus.melody.triangle.repository.TriangleMyDeviceRepository;
import com.oplus.mydevices.sdk.device.ActionMenu;
import com.oplus.mydevices.sdk.device.BatteryInfo;
import com.oplus.mydevices.sdk.device.BatteryType;
import com.oplus.mydevices.sdk.device.ConnectState;
import com.oplus.mydevices.sdk.device.Connection;
import com.oplus.mydevices.sdk.DeviceInfoManager2;
import com.oplus.mydevices.sdk.device.DeviceInfo;
import com.oplus.mydevices.sdk.device.DeviceType;
import com.oplus.mydevices.sdk.device.IntentExtra;
import com.oplus.mydevices.sdk.device.UseState;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

public class EarDeviceCardViewModel {
    private static final String TAG = "EarDeviceCardViewModel";

    /**
     * Adapter captured once; it can be null on hardware without Bluetooth, which is why
     * createDeviceInfoFromAccountDevice fetches and null-checks the adapter itself.
     */
    public final BluetoothAdapter bluetoothAdapter;
    public final Context appContext;
    /**
     * Bound to the looper of the HandlerThread started in the constructor, so anything posted
     * here, such as scheduleDelayedUpdate's task, runs on that background thread and not on the
     * main thread.
     */
    public final Handler handler;

    public EarDeviceCardViewModel(Context context) {
        // Taken up front because it is registered as the shared-preference listener at the end,
        // only when the account observers are set up.
        AutoSwitchListener instance = AutoSwitchListener.instance;

        Logger2.warn(TAG, "EarDeviceCardViewModel..");
        this.appContext = context.getApplicationContext();
        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper());
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        IntentFilter intentFilter = new IntentFilter();
        // Both the vendor bond action and the standard one are listened for, so a bond change
        // arriving through either broadcast reaches the same receiver.
        intentFilter.addAction("oplus.bluetooth.device.action.BOND_STATE_CHANGED");
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        int sdkInt = Build.VERSION.SDK_INT;
        intentFilter.addAction("android.bluetooth.device.action.ALIAS_CHANGED");
        intentFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        // The receiver holds this view model, so broadcast handling can call back into it.
        BluetoothStateReceiver bluetoothStateReceiver = new BluetoothStateReceiver(this);
        // From API 34, receivers registered at runtime for broadcasts that are not protected
        // system broadcasts must pass an export flag, which is why the flagged overload is used
        // only above 33.
        if (sdkInt > 33) {
            // 2 = Context.RECEIVER_EXPORTED
            this.appContext.registerReceiver(bluetoothStateReceiver, intentFilter, 2);
        } else {
            this.appContext.registerReceiver(bluetoothStateReceiver, intentFilter);
        }
        if (PackageFeatures.isMyDeviceSupported(AppContext.context) && !AppConfig2.getInstance().isExport()) {
            // observeForever binds these observers to no lifecycle, so they stay attached as long
            // as the repository's live data does, and each keeps a reference to this view model.
            TriangleMyDeviceRepository.getInstance().getLiveDataAccountBondDeviceList().observeForever(new EventDispatcher(this, 8));
            TriangleMyDeviceRepository.getInstance().getBoxUriChangedAccountBondDevice().observeForever(new MelodyObserverRouter(this, 9));
            TriangleMyDeviceRepository.getInstance().getLiveDataDeleteDeviceIdList().observeForever(new MelodyObserverRouter(this, 5));
            BleSupportChecker.getPreferences().registerOnSharedPreferenceChangeListener(instance);
        }
    }

    /**
     * Returns true for any LE-only address even when no card exists for it, so the caller can
     * treat the address as handled. For other addresses it returns false and removes nothing.
     */
    public final boolean removeLeOnlyDevice(String address) {
        if (LeAudioRepository.getInstance().isLeOnlyDevice(address)) {
            Logger2.log(TAG, "m_bt_le.checkLeOnlyDevice, remove from my device. " + address, null);
            DeviceInfoManager2 deviceManager = DeviceInfoManager2.INSTANCE;
            DeviceInfo deviceByMac = deviceManager.getDeviceByMac(address);
            if (deviceByMac != null) {
                deviceManager.removeDevice(deviceByMac);
            }
            return true;
        }
        return false;
    }

    public final DeviceInfo createDeviceInfoFromDevice(BluetoothDevice bluetoothDevice) {
        // Only a level in 1..100 yields a battery entry; any other reading leaves the list empty,
        // and the card then shows no battery.
        int nativeBattery = ToastUtils.getBatteryLevel(bluetoothDevice);
        ArrayList batteryList = new ArrayList();
        if (isBatteryValid(nativeBattery)) {
            BatteryInfo batteryInfo = new BatteryInfo();
            batteryInfo.setBatteryType(BatteryType.SINGLE);
            batteryInfo.setValue(nativeBattery);
            batteryInfo.setCharge(false);
            batteryList.add(batteryInfo);
        }
        // The alias comes first so a user-renamed device keeps its chosen label; the device name
        // is the fallback when the alias is empty.
        String name = bluetooth.ToastUtils.getDeviceAlias(bluetoothDevice);
        if (TextUtils.isEmpty(name)) {
            name = BluetoothHelper.INSTANCE.getDeviceName(bluetoothDevice);
        }
        // The whitelist lookup always uses the device name and never the alias, so renaming does
        // not break product matching. An unknown product gives an empty model id.
        ProductInfo byName = WhiteListRepository.getInstance().getByName(BluetoothHelper.INSTANCE.getDeviceName(bluetoothDevice));
        String modelId = byName != null ? byName.getId() : "";
        Logger2.info(TAG, StringUtils.builder("createDeviceInfo  name:").append(Logger2.maskName(name)).append(" nativeBattery: ").append(nativeBattery).toString());
        // Cards from a plain bonded device are always built disconnected, unused, without media
        // URIs and with the multi-connect switch off.
        return buildDeviceInfo(modelId, bluetoothDevice.getAddress(), name, false, batteryList, null, null, UseState.UNUSED, false);
    }

    /**
     * Follows the same battery and name rules as createDeviceInfoFromDevice, but the account
     * record is the last name fallback and supplies the box image and capsule video URIs.
     * Connection state comes from the shared DeviceInfoManager map, not from the Bluetooth stack.
     */
    public final DeviceInfo createDeviceInfoFromAccountDevice(AccountBondDevice accountBondDevice) {
        BluetoothDevice bluetoothDevice;
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        boolean connected = false;
        if (defaultAdapter != null) {
            bluetoothDevice = defaultAdapter.getRemoteDevice(accountBondDevice.getMac());
        } else {
            bluetoothDevice = null;
        }
        // Without an adapter the level is forced to 0, which isBatteryValid rejects, so the card
        // has no battery entry.
        int nativeBattery = bluetoothDevice != null ? ToastUtils.getBatteryLevel(bluetoothDevice) : 0;
        ArrayList batteryList = new ArrayList();
        if (isBatteryValid(nativeBattery)) {
            BatteryInfo batteryInfo = new BatteryInfo();
            batteryInfo.setBatteryType(BatteryType.SINGLE);
            batteryInfo.setValue(nativeBattery);
            batteryInfo.setCharge(false);
            batteryList.add(batteryInfo);
        }

        String emptyValue = "";
        String name;
        if (bluetoothDevice != null) {
            name = bluetooth.ToastUtils.getDeviceAlias(bluetoothDevice);
            if (TextUtils.isEmpty(name)) {
                name = BluetoothHelper.INSTANCE.getDeviceName(bluetoothDevice);
            }
        } else {
            name = emptyValue;
        }
        if (TextUtils.isEmpty(name)) {
            name = accountBondDevice.getDeviceName();
        }
        // Unlike the bonded-device path, the match is by product id only, with no name.
        ProductInfo productInfo = WhiteListRepository.getInstance().getByModelAndName(accountBondDevice.getProductId(), null);
        String productId = productInfo != null ? productInfo.getId() : emptyValue;
        Logger2.info(TAG, StringUtils.builder("createDeviceInfo with account device  name:").append(Logger2.maskName(name)).append(" nativeBattery: ").append(nativeBattery).toString());
        String mac = accountBondDevice.getMac();
        String lookupMac = accountBondDevice.getMac();
        com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo deviceInfo = DeviceInfoManager.getInstance().deviceInfoMap.get(lookupMac != null ? lookupMac : emptyValue);
        // A device missing from the map is treated as disconnected and only logged.
        if (deviceInfo == null) {
            Logger2.error(TAG, "isConnected, devInfo is null!");
        } else {
            connected = DeviceCard.isDeviceConnected(deviceInfo);
        }
        return buildDeviceInfo(productId, mac, name, connected, batteryList, accountBondDevice.getBoxImageUri(), accountBondDevice.getCapsuleVideoUri(), UseState.UNUSED, false);
    }

    /**
     * Returns null only when name is null, and callers must allow for that. Otherwise every card
     * field is filled, with null URIs stored as empty strings.
     */
    public final DeviceInfo buildDeviceInfo(String modelId, String address, String name, boolean connected, ArrayList<BatteryInfo> batteryList, String imageUri, String videoUri, UseState useState, boolean multiConnSwitchOpen) {
        if (name == null) {
            Logger2.info(TAG, "createDeviceInfo name is null");
            return null;
        }
        ArrayList menuList = new ArrayList();
        // The single menu entry opens the detail activity and passes the MAC and name as extras so
        // the page can find the device.
        ActionMenu actionMenu = new ActionMenu();
        actionMenu.setMDeviceId(address);
        actionMenu.setMMenuActionType("activity");
        actionMenu.setMMenuIntentPackage(this.appContext.getPackageName());
        actionMenu.setMMenuIntentClass("com.oplus.melody.ui.component.detail.DetailMainActivity");
        actionMenu.setMMenuIntentAction("com.oplus.mydevices.ACTION_DEVICE_DETAILED_PAGE");
        actionMenu.setMMenuIntentHaveExtra(1);
        // The provider authority depends on which app package is running; the card's own authority
        // at the end follows the same rule, so both always agree.
        actionMenu.setMAuthority(PackageFeatures.isOppoPodsPackage(AppContext.context) ? "com.coloros.oppopods.related.MyDeviceProvider" : "com.oplus.melody.devicecard.MyDeviceProvider");
        ArrayList extraList = new ArrayList();
        extraList.add(new IntentExtra("device_mac_info", address));
        extraList.add(new IntentExtra("device_name", name));
        actionMenu.setIntentExtraList(extraList);
        menuList.add(actionMenu);
        // Read access is granted only for non-empty URIs, so the device-list app can load media
        // that this app owns.
        if (!TextUtils.isEmpty(imageUri)) {
            DeviceResourceCache.grantUriPermissionToMyDevice(imageUri);
        } else {
            Logger2.info(TAG, "createDeviceInfo imageUri is null");
        }
        if (!TextUtils.isEmpty(videoUri)) {
            DeviceResourceCache.grantUriPermissionToMyDevice(videoUri);
        } else {
            Logger2.info(TAG, "createDeviceInfo videoUri is null");
        }
        ArrayList extraInfoList = new ArrayList();
        int earphoneLinkageVersion = getEarphoneLinkageVersion(address);
        com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo deviceInfo = DeviceInfoManager.getInstance().deviceInfoMap.get(address == null ? "" : address);
        // Base feature flags; bits are added when both the product config and the device support them
        int supportFeature = 12;
        // If the device is unknown, nameless or has no product config, the value stays at the base
        // 12.
        if (deviceInfo == null) {
            Logger2.error(TAG, StringUtils.appendAddress(address, StringUtils.builder("getSupportFeature devInfo is null! adr = ")));
        } else if (deviceInfo.getDeviceName() == null) {
            Logger2.error(TAG, StringUtils.appendAddress(address, StringUtils.builder("getSupportFeature devInfo.getDeviceName() is null! adr = ")));
        } else {
            ProductInfo byProductIdAndName = WhiteListRepository.getInstance().getByProductIdAndName(deviceInfo.getProductId(), deviceInfo.getDeviceName());
            if (byProductIdAndName != null && byProductIdAndName.getFunction() != null) {
                // The related feature needs both the product config and the device to report it.
                // The assignment sets bit 1 on top of 12 (binary 1100 becomes 1101).
                if (FeatureSupportUtils.isSupported(byProductIdAndName.getFunction().getRelated()) && deviceInfo.getSupportRelated()) {
                    supportFeature = 13;
                }
                // Multi-connect also needs the caller's switch flag. Worked values: 13 | 2 = 15
                // when related is also supported, or 12 | 2 = 14 without it.
                if (FeatureSupportUtils.isSupported(byProductIdAndName.getFunction().getMultiDevicesConnect()) && deviceInfo.getSupportMultiDeviceConnect() && multiConnSwitchOpen) {
                    supportFeature = supportFeature | 2;
                }
            } else {
                Logger2.warn(TAG, StringUtils.builder("getSupportFeature config or function is null! = ").append(Logger2.maskName(deviceInfo.getDeviceName())).toString());
            }
        }
        boolean autoSwitch = BleSupportChecker.isDorveLinEnabled(address);
        Logger2.info(TAG, "createDeviceInfo linkageVersion = " + earphoneLinkageVersion + ", connected = " + connected + ", supportFeature = " + supportFeature + ", autoSwitch = " + autoSwitch + ", multiConnSwitchOpen = " + multiConnSwitchOpen);
        new ArrayList<>();
        ArrayList batteryValues = new ArrayList<>();
        ArrayList sortedBatteries = new ArrayList<>();
        new ArrayList<>();
        ArrayList emptyList = new ArrayList<>();
        String deviceId = CommonUtils.createDeviceId(address);
        // Batteries are sorted by type; their values are collected in a second order
        sortedBatteries.clear();
        // The card keeps its battery list in BatteryInfoTypeComparator order, while the plain
        // value list below is re-sorted with BatteryInfoTypeOrderComparator. The two lists can
        // therefore differ in order and must not be indexed against each other.
        sortedBatteries.addAll(CollectionsKt.sortedWith(batteryList, new BatteryInfoTypeComparator<>()));
        batteryValues.clear();
        Iterable orderedBatteries = CollectionsKt.sortedWith(sortedBatteries, new BatteryInfoTypeOrderComparator<>());
        // The Kotlin helper takes the real size of a collection and falls back to 10 for other
        // iterables, so this is only an initial capacity.
        ArrayList values = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(orderedBatteries, 10));
        for (BatteryInfo batteryInfo : (Iterable<BatteryInfo>) orderedBatteries) {
            values.add(Integer.valueOf(batteryInfo.getValue()));
        }
        batteryValues.addAll(values);
        DeviceType type = DeviceType.HEADSET;
        // Both connection timestamps are zero; only the connected flag is carried over.
        Connection connection = new Connection(connected ? ConnectState.CONNECTED : ConnectState.DISCONNECTED, 0L, 0L);
        ConnectState connectState = connection.getConnectState();
        connection.getLastConnectTime();
        String image = imageUri == null ? "" : imageUri;
        String video = videoUri == null ? "" : videoUri;
        // Each flag reads one bit of supportFeature. For example, 13 gives bit 1 true, bit 2 false
        // and bit 4 true.
        boolean featureBit0 = (supportFeature & 1) == 1;
        boolean featureBit1 = (supportFeature & 2) == 2;
        boolean featureBit2 = (supportFeature & 4) == 4;
        long currentTimeMillis = System.currentTimeMillis();
        // The arguments are positional, so any change to the SDK constructor order shifts meaning
        // silently. The image URI is passed twice, and the current time stamps the card.
        DeviceInfo cardInfo = new DeviceInfo(deviceId, address, modelId, name, type, connection, sortedBatteries, useState, false, 0, "", supportFeature, 0L, 8,
                image, video, 0, 0L, emptyList, extraInfoList, earphoneLinkageVersion, autoSwitch, connectState, null, -1, image, "", 0, currentTimeMillis, featureBit0, featureBit1, null,
                featureBit2, menuList, batteryValues);
        cardInfo.setMDeviceIcon(R.drawable.melody_mydevices_ic_report_headset);
        cardInfo.setMAuthority(PackageFeatures.isOppoPodsPackage(AppContext.context) ? "com.coloros.oppopods.related.MyDeviceProvider" : "com.oplus.melody.devicecard.MyDeviceProvider");
        return cardInfo;
    }

    /**
     * Keeps only the low two bits of the triangle version. A version of -1, a missing map entry or
     * missing triangle info all give 0. Example: version 7 gives 1 | 2 = 3, and version 4 gives 0.
     */
    public final int getEarphoneLinkageVersion(String address) {
        int version = 0;
        com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo deviceInfo = DeviceInfoManager.getInstance().deviceInfoMap.get(address == null ? "" : address);
        if (deviceInfo == null) {
            Logger2.error(TAG, "getEarphoneLinkageVersion, devInfo is null!");
            return 0;
        }
        TriangleInfo triangleInfo = deviceInfo.getTriangleInfo();
        if (triangleInfo == null) {
            Logger2.error(TAG, "getEarphoneLinkageVersion, triangleInfo is null!");
            return 0;
        }
        if (triangleInfo.getVersion() != -1) {
            if ((triangleInfo.getVersion() & 1) != 0) {
                version = 1;
            }
            if ((triangleInfo.getVersion() & 2) != 0) {
                version |= 2;
            }
        }
        return version;
    }

    /**
     * The task runs 1.5 s later on the private handler thread; repeated calls queue separate runs.
     */
    public void scheduleDelayedUpdate() {
        this.handler.postDelayed(new RunnableTask(this, 18), 1500L);
    }

    /**
     * Needs a non-empty MAC and model id. The first account entry whose MAC matches, ignoring
     * case, decides the result through passByProductId. If that entry has an empty product id the
     * result is false, and later entries are not checked.
     */
    public final boolean isInAccountBondDeviceList(DeviceInfo deviceInfo) {
        if (deviceInfo != null && !TextUtils.isEmpty(deviceInfo.getMacAddress()) && !TextUtils.isEmpty(deviceInfo.getModelId())) {
            List<AccountBondDevice> list = (List) TriangleMyDeviceRepository.getInstance().getLiveDataAccountBondDeviceList().getValue();
            if (!CommonUtils.isEmpty(list)) {
                for (AccountBondDevice accountBondDevice : list) {
                    if (accountBondDevice != null && deviceInfo.getMacAddress().equalsIgnoreCase(accountBondDevice.getMac())) {
                        String productId = accountBondDevice.getProductId();
                        if (!TextUtils.isEmpty(productId)) {
                            boolean passByProductId = passByProductId(productId);
                            LogHelper.logBoolean("isInAccountBondDeviceList passByProductId = ", passByProductId, TAG);
                            return passByProductId;
                        }
                        Logger2.info(TAG, "isInAccountBondDeviceList productId is empty!");
                        return false;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns false for one fixed name and for names the whitelist does not know. Any other name
     * returns true unless its whitelist brand equals the excluded brand string.
     */
    public boolean isNonRealmeDeviceName(String name) {
        Logger2.info(TAG, StringUtils.builder("name is ").append(Logger2.maskName(name)).toString());
        if ("OPPO O-Free".equals(name)) {
            return false;
        }
        ProductInfo byModelAndName = WhiteListRepository.getInstance().getByModelAndName(null, name);
        if (byModelAndName == null) {
            return false;
        }
        return !TextUtils.equals(byModelAndName.getBrand(), "realme");
    }

    /**
     * Rejects one fixed id, ids unknown to the whitelist and the excluded brand. A string that
     * cannot be parsed is logged and gives false instead of throwing.
     */
    public boolean passByProductId(String productIdStr) {
        Logger2.info(TAG, "passByProductId productIdStr is " + productIdStr);
        try {
            int productId = toast.ToastUtils.parseProductId(productIdStr);
            if (394258 == productId) {
                return false;
            }
            ProductInfo byProductIdAndName = WhiteListRepository.getInstance().getByProductIdAndName(productId, null);
            if (byProductIdAndName == null) {
                return false;
            }
            return !TextUtils.equals(byProductIdAndName.getBrand(), "realme");
        } catch (NumberFormatException e) {
            Logger2.warn(TAG, LogHelper.concat("passByProductId NumberFormatException: ", productIdStr));
            return false;
        }
    }

    /**
     * Queues the discovery cleanup task on the shared I/O pool, which the code casts to
     * ThreadPoolExecutor, so the caller never blocks.
     */
    public final void refreshBluetoothDevicePair() {
        int mode = ThreadPools.cpuCount;
        Executor executor = ThreadPools.IoExecutorHolder.executor;
        MelodyTask task = MelodyTask.DISCOVERY_CLEANUP;
        ((ThreadPoolExecutor) executor).execute(task);
    }

    /**
     * Limits are inclusive, 1..100; 0 and negative readings count as no battery.
     */
    public final boolean isBatteryValid(int battery) {
        return battery > 0 && battery <= 100;
    }
}
