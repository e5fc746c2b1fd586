/*
 * Resolves Bluetooth devices to entries in a product whitelist and keeps a per-product
 * SupportDeviceConfig map derived from it. Reading the whitelist while it is empty loads it from
 * FeatureSupportUtils. setWhitelist rebuilds the config map, replaces the list and then asks the
 * profile manager or the headset service to refresh devices. Lookups go by formatted product id
 * and name, by address through DeviceInfoManager, or by the device's Bluetooth name, with
 * advertised UUIDs breaking ties between products that share a name.
 */
package app.support;

import android.bluetooth.BluetoothDevice;
import android.os.ParcelUuid;
import android.text.TextUtils;

import com.oplus.melody.alive.component.health.module.HealthValueMapper;
import com.oplus.melody.btsdk.manager.support.SupportDeviceConfig;
import com.oplus.melody.btsdk.multidevice.DeviceInfoManager;
import com.oplus.melody.btsdk.multidevice.HeadsetCoreService;
import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo;

import app.config2.ProductInfo;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import app.update.MiscUtils;
import app.utils.AppContext;
import app.utils.FeatureSupportUtils;
import app.utils.LogUtils;
import app.executor.BluetoothHelper;
import app.bluetooth.state.BluetoothProfileStateManager;

import app.common2.StringUtils;
import app.common.ToastUtils;
import app.utils.Logger2;

public final class SupportConfigManager {
    /**
     * Keyed by configKey, so two products with the same id and name collapse to one entry, and the
     * later one wins.
     */
    public final Map<String, SupportDeviceConfig> configMap;
    public final List<ProductInfo> whitelist;
    /** Keys of the profiles that the supported products use. */
    public final String[] supportList = new String[0];

    /**
     * The nested holder class defers building the shared instance until getInstance first touches
     * it.
     */
    public static class Holder {
        public static final SupportConfigManager INSTANCE = new SupportConfigManager(null);
    }

    public SupportConfigManager(MiscUtils miscUtils) {
        this.whitelist = new CopyOnWriteArrayList<>();
        this.configMap = new ConcurrentHashMap<>();
    }

    public static SupportConfigManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Returns null when no whitelist product matches, and also when the matching product has no
     * entry in configMap.
     */
    public SupportDeviceConfig getSupportConfig(int i10, String str) {
        ProductInfo findConfig = findConfig(ToastUtils.formatProductId(i10), str);
        if (findConfig == null) {
            return null;
        }
        return this.configMap.get(configKey(findConfig));
    }

    public final ProductInfo findConfig(String str, String str2) {
        return FeatureSupportUtils.matchProduct(getWhitelist(), str, str2);
    }

    /**
     * Prefers the product id and name recorded for a known device. An address with no DeviceInfo
     * falls back to matching the remote device's Bluetooth name, and a null address is looked up
     * as the empty string.
     */
    public ProductInfo findConfigByAddress(String str) {
        DeviceInfo deviceInfo = DeviceInfoManager.getInstance().deviceInfoMap.get(str == null ? "" : str);
        if (deviceInfo == null) {
            return findWhitelistConfig(BluetoothHelper.instance.getRemoteDevice(str));
        }
        return findConfig(ToastUtils.formatProductId(deviceInfo.getProductId()), deviceInfo.getDeviceName());
    }

    public ProductInfo findWhitelistConfig(BluetoothDevice bluetoothDevice) {
        String deviceName = BluetoothHelper.instance.getDeviceName(bluetoothDevice);
        if (TextUtils.isEmpty(deviceName)) {
            Logger2.warn("SupportConfigManager", "findWhitelistConfigByDevice NOT_FOUND name is empty");
            return null;
        }
        final List<ProductInfo> filter = FeatureSupportUtils.filter(getWhitelist(), new ConfigMatchPredicate(deviceName, 0));
        if (filter.isEmpty()) {
            Logger2.warn("SupportConfigManager", "findWhitelistConfigByDevice NOT_FOUND name=" + LogUtils.quote(deviceName));
            return null;
        }
        // Several products share this name, so the device's service UUIDs decide between them,
        // tried in whitelist order.
        if (filter.size() > 1) {
            // Without Bluetooth permission or without a device the UUID set is empty, so no
            // candidate can match and the first one is returned.
            ParcelUuid[] uuids = (bluetoothDevice == null || !BluetoothHelper.instance.hasBluetoothPermissions()) ? null : bluetoothDevice.getUuids();
            final Set uuidSet = (uuids == null || uuids.length == 0) ? Collections.emptySet() : (Set) Arrays.stream(uuids).map(HealthValueMapper.UUID_MAPPER).collect(Collectors.toSet());
            // A malformed UUID string makes UUID.fromString throw; the exception ends the whole
            // search, not just that candidate, and the first match is returned below.
            try {
                for (ProductInfo productInfo : filter) {
                    if (TextUtils.isEmpty(productInfo.getUuid())) {
                        continue;
                    }
                    UUID uuid = UUID.fromString(productInfo.getUuid());
                    if (uuidSet.contains(uuid)) {
                        Logger2.info("SupportConfigManager", "findWhitelistConfigByDevice FOUND uuid name=" + LogUtils.quote(deviceName));
                        return productInfo;
                    }
                    // Some devices report the UUID with both halves byte-reversed.
                    if (uuidSet.contains(new UUID(Long.reverseBytes(uuid.getLeastSignificantBits()), Long.reverseBytes(uuid.getMostSignificantBits())))) {
                        Logger2.info("SupportConfigManager", "findWhitelistConfigByDevice FOUND reverse name=" + LogUtils.quote(deviceName));
                        return productInfo;
                    }
                }
            } catch (Exception e4) {
                Logger2.error("SupportConfigManager", "findWhitelistConfigByDevice NOT_FOUND name=" + LogUtils.quote(deviceName), e4);
            }
            String str = "检测到重复蓝牙名称：size=" + filter.size() + " name=" + LogUtils.quote(deviceName);
            LogUtils.logWarn(AppContext.context, str);
        } else {
            Logger2.info("SupportConfigManager", "findWhitelistConfigByDevice FOUND name=" + LogUtils.quote(deviceName));
        }
        // Reached with a single match, or with several when no UUID decided; in both cases the
        // first filtered product is the answer.
        return filter.get(0);
    }

    public List<ProductInfo> getWhitelist() {
        // If the loaded list is empty, setWhitelist ignores it, so the list stays empty and the
        // next call tries loading again.
        if (this.whitelist.isEmpty()) {
            setWhitelist(FeatureSupportUtils.getProductInfos(AppContext.context));
        }
        return this.whitelist;
    }

    public boolean isSppSupported(String str) {
        ProductInfo findConfigByAddress = findConfigByAddress(str);
        if (findConfigByAddress != null) {
            return findConfigByAddress.getSupportSpp();
        }
        return false;
    }

    public void setWhitelist(List<ProductInfo> list) {
        // Empty input and a list equal to the current one are ignored, so no device refresh is
        // triggered for them.
        if (ToastUtils.isEmpty(list)) {
            Logger2.verbose("SupportConfigManager", "setWhitelist whitelist is empty");
            return;
        }
        if (this.whitelist.equals(list)) {
            return;
        }
        StringBuilder f7 = StringUtils.newBuilder("setWhitelist size=");
        f7.append(list.size());
        Logger2.debug("SupportConfigManager", f7.toString());
        // configMap is rebuilt before whitelist is replaced, so entries for products dropped from
        // the list disappear.
        this.configMap.clear();
        for (ProductInfo productInfo : list) {
            this.configMap.put(configKey(productInfo), new SupportDeviceConfig(productInfo.getId(), productInfo.getName(), productInfo.getBrand(), productInfo.getType(), productInfo.getMinRssi(), productInfo.getUuid(), productInfo.getSupportSpp(), productInfo.getDefaultColor()));
        }
        this.whitelist.clear();
        this.whitelist.addAll(list);
        // Once profile initialization has completed, bonded devices are resynced against the new
        // list; before that, the headset service refreshes its devices instead.
        if (BluetoothProfileStateManager.getInstance(AppContext.context).isProfileInitialCompleted()) {
            BluetoothProfileStateManager.getInstance(AppContext.context).syncBondedDevices();
        } else {
            HeadsetCoreService.Holder.INSTANCE.refreshDevices();
        }
    }

    public final String configKey(ProductInfo productInfo) {
        // For id "0A1B" and name "Buds" the key is "0A1B_Buds".
        return productInfo.getId() + "_" + productInfo.getName();
    }
}
