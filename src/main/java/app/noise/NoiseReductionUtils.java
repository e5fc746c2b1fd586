/*
 * Builds the noise-reduction shortcut and switch menus for a device and stores them on its
 * DeviceInfo. updateNoiseShortCuts drives the work: it works out the active mode type from the
 * device's current protocol index, indexes the supplied modes by mode type, then calls
 * addShortcutMenu and addSwitchMenu for six fixed mode types. Each helper skips a type that is
 * absent from the map or fails isNoiseReductionModeSupported, and points its entry at a deep link
 * from buildNoiseModeUri. restoreNoiseData rebuilds the menus from the whitelist entry alone, with
 * an empty product id and a fresh CurrentNoiseModeInfo.
 */
package app.noise;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.ixlalor.twspods.R;
import com.oplus.melody.btsdk.protocol.commands.CurrentNoiseModeInfo;
import com.oplus.mydevices.sdk.device.ConnectState;
import com.oplus.mydevices.sdk.device.DeviceInfo;
import com.oplus.mydevices.sdk.device.ShortcutMenu;
import com.oplus.mydevices.sdk.device.SwitchMenu;

import util.CollectionUtils;

import app.config2.ProductInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import app.utils.AppConfig2;
import app.utils.AppContext;
import app.utils.Logger2;

import melody.whitelist.WhiteListRepository;

public class NoiseReductionUtils {
    private static final String TAG = "NoiseReductionUtils";

    /**
     * Appends at most one ShortcutMenu, whose id is the mode type as text. If building the JSON
     * throws, the error is logged and whatever keys were already added are still used as the extra
     * string.
     */
    public static void addShortcutMenu(Context context, String productId, DeviceInfo deviceInfo, int currentModeType, List<ShortcutMenu> list, HashMap<Integer, ProductInfo.NoiseReductionMode> map, int modeType, int titleResId) {
        if (map.containsKey(Integer.valueOf(modeType))) {
            ProductInfo.NoiseReductionMode noiseReductionMode = map.get(Integer.valueOf(modeType));
            if (!isNoiseReductionModeSupported(noiseReductionMode)) {
                return;
            }
            String id = String.valueOf(modeType);
            String title = context.getString(titleResId);
            String uri = buildNoiseModeUri(productId, deviceInfo, modeType);
            JSONObject json = new JSONObject();
            try {
                json.put("type", modeType).put("mac", deviceInfo.getMacAddress()).put("product_name", deviceInfo.getName()).put("product_id", productId);
            } catch (Exception e) {
                Logger2.error(TAG, "create json error " + e);
            }
            String extra = json.toString();
            // Marks the entry selected with 1 only for the active mode; for example,
            // currentModeType 4 and modeType 4 give 1, while modeType 3 gives 0.
            int selected = currentModeType == modeType ? 1 : 0;
            list.add(new ShortcutMenu(id, title, null, 0, 0, "com.oplus.melody.setgate", 1, uri, extra, selected));
        }
    }

    /**
     * A mode counts as supported only when it exists and is not decided by the ear device; a null
     * mode logs "null" through string concatenation and returns false.
     */
    public static boolean isNoiseReductionModeSupported(ProductInfo.NoiseReductionMode noiseReductionMode) {
        if (noiseReductionMode != null && !noiseReductionMode.getDecideByEarDevice()) {
            Logger2.debug(TAG, "isNoiseReductionModeSupported, supported : " + noiseReductionMode.getModeType());
            return true;
        }
        Logger2.debug(TAG, "isNoiseReductionModeSupported, not supported : " + noiseReductionMode);
        return false;
    }

    public static void restoreNoiseData(Context context, DeviceInfo deviceInfo, String name) {
        if (TextUtils.isEmpty(name)) {
            Logger2.error(TAG, "restore device noise data failed, name is null");
            return;
        }
        // The lookup passes only the name, with a null model; if no entry matches, the method
        // returns without changing the device's menus.
        ProductInfo productInfo = WhiteListRepository.getInstance().getByModelAndName(null, name);
        if (productInfo == null) {
            return;
        }
        updateNoiseShortCuts(context, "", deviceInfo, new CurrentNoiseModeInfo(), productInfo.getFunction().getNoiseReductionMode());
    }

    /**
     * A null list returns early and leaves the device's existing shortcuts and switch menus
     * untouched. A missing currentNoiseModeInfo becomes index -1, which skips the search below.
     */
    public static void updateNoiseShortCuts(Context context, String productId, DeviceInfo deviceInfo, CurrentNoiseModeInfo currentNoiseModeInfo, List<ProductInfo.NoiseReductionMode> list) {
        if (list == null) {
            Logger2.warn(TAG, "dev don't support noise, return");
            return;
        }
        int currentIndex = currentNoiseModeInfo != null ? currentNoiseModeInfo.getCurrentNoiseReductionModeIndex() : -1;
        boolean isConnected = deviceInfo.getMConnectState() == ConnectState.CONNECTED;
        // Mode whose own or child protocol index matches the current index; defaults to 1
        int currentModeType = 1;
        // The search runs only when the index is known, the device is connected and the list is
        // non-empty; otherwise mode type 1 is treated as active.
        if (currentIndex != -1 && isConnected && !CollectionUtils.isEmpty(list)) {
            outer:
            for (ProductInfo.NoiseReductionMode noiseReductionMode : list) {
                if (noiseReductionMode != null) {
                    // The first match wins. A parent whose own protocol index matches is chosen
                    // before its children are checked.
                    if (noiseReductionMode.getProtocolIndex() == currentIndex) {
                        currentModeType = noiseReductionMode.getModeType();
                        break;
                    }
                    List<ProductInfo.NoiseReductionMode> childrenMode = noiseReductionMode.getChildrenMode();
                    if (!CollectionUtils.isEmpty(childrenMode)) {
                        Iterator<ProductInfo.NoiseReductionMode> it = childrenMode.iterator();
                        while (it.hasNext()) {
                            // A matching child resolves to its parent's mode type. For example,
                            // with a parent of type 4 and index 2 that has a child with index 5,
                            // current index 5 gives currentModeType 4.
                            if (it.next().getProtocolIndex() == currentIndex) {
                                currentModeType = noiseReductionMode.getModeType();
                                break outer;
                            }
                        }
                    }
                }
            }
        }
        ArrayList shortcuts = new ArrayList();
        ArrayList switchMenus = new ArrayList();
        // Null entries are skipped, and a later mode with a duplicate mode type overwrites the
        // earlier one.
        HashMap modeMap = new HashMap();
        for (ProductInfo.NoiseReductionMode noiseReductionMode2 : list) {
            if (noiseReductionMode2 != null) {
                modeMap.put(Integer.valueOf(noiseReductionMode2.getModeType()), noiseReductionMode2);
            }
        }
        // The call order fixes the menu order: types 4, 3, 5, 1, 2 and then 6. Each type gets its
        // own title string and icon pair.
        addShortcutMenu(context, productId, deviceInfo, currentModeType, shortcuts, modeMap, 4, R.string.melody_mydevices_noise_reduction_action_strong_reduction);
        addSwitchMenu(context, productId, deviceInfo, currentModeType, switchMenus, modeMap, 4, R.string.melody_mydevices_noise_reduction_action_strong_reduction, R.drawable.icon_noise_reduction_strong_off, R.drawable.icon_noise_reduction_strong_on);
        addShortcutMenu(context, productId, deviceInfo, currentModeType, shortcuts, modeMap, 3, R.string.melody_mydevices_noise_reduction_action_weak_reduction);
        addSwitchMenu(context, productId, deviceInfo, currentModeType, switchMenus, modeMap, 3, R.string.melody_mydevices_noise_reduction_action_weak_reduction, R.drawable.icon_noise_reduction_weak_off, R.drawable.icon_noise_reduction_weak_on);
        addShortcutMenu(context, productId, deviceInfo, currentModeType, shortcuts, modeMap, 5, R.string.melody_mydevices_noise_reduction_action_reduction);
        addSwitchMenu(context, productId, deviceInfo, currentModeType, switchMenus, modeMap, 5, R.string.melody_mydevices_noise_reduction_action_reduction, R.drawable.icon_noise_reduction_strong_off, R.drawable.icon_noise_reduction_strong_on);
        addShortcutMenu(context, productId, deviceInfo, currentModeType, shortcuts, modeMap, 1, R.string.melody_mydevices_noise_reduction_action_close_reduction);
        addSwitchMenu(context, productId, deviceInfo, currentModeType, switchMenus, modeMap, 1, R.string.melody_mydevices_noise_reduction_action_close_reduction, R.drawable.icon_noise_reduction_normal_off, R.drawable.icon_noise_reduction_normal_on);
        addShortcutMenu(context, productId, deviceInfo, currentModeType, shortcuts, modeMap, 2, R.string.melody_mydevices_noise_reduction_action_pass_through_reduction);
        addSwitchMenu(context, productId, deviceInfo, currentModeType, switchMenus, modeMap, 2, R.string.melody_mydevices_noise_reduction_action_pass_through_reduction, R.drawable.icon_noise_reduction_transparent_off, R.drawable.icon_noise_reduction_transparent_on);
        addShortcutMenu(context, productId, deviceInfo, currentModeType, shortcuts, modeMap, 6, R.string.melody_mydevices_noise_reduction_action_pass_through_reduction_voice);
        addSwitchMenu(context, productId, deviceInfo, currentModeType, switchMenus, modeMap, 6, R.string.melody_mydevices_noise_reduction_action_pass_through_reduction_voice, R.drawable.icon_noise_reduction_listen_off, R.drawable.icon_noise_reduction_listen_on);
        Logger2.info(TAG, "updateNoiseShortCuts: " + shortcuts, null);
        // Both lists replace the device's previous ones, even when no mode passed the checks and
        // the lists are empty.
        deviceInfo.setShortcuts(shortcuts);
        deviceInfo.setSwitchMenuList(switchMenus);
    }

    /**
     * Applies the same presence and support checks as addShortcutMenu. The same title string fills
     * both text fields, and the on state is true only for the active mode type.
     */
    public static void addSwitchMenu(Context context, String productId, DeviceInfo deviceInfo, int currentModeType, List<SwitchMenu> list, HashMap<Integer, ProductInfo.NoiseReductionMode> map, int modeType, int titleResId, int iconOffResId, int iconOnResId) {
        if (map.containsKey(Integer.valueOf(modeType))) {
            ProductInfo.NoiseReductionMode noiseReductionMode = map.get(Integer.valueOf(modeType));
            if (!isNoiseReductionModeSupported(noiseReductionMode)) {
                return;
            }
            String title = context.getString(titleResId);
            String title2 = context.getString(titleResId);
            list.add(new SwitchMenu(String.valueOf(modeType), title, title2, iconOffResId, iconOnResId, currentModeType == modeType, buildNoiseModeUri(productId, deviceInfo, modeType)));
        }
    }

    /**
     * The scheme and host depend on whether the app runs as the legacy package. The mode type is
     * written to both the type and protocol parameters, so modeType 2 yields
     * "...headset?type=2&protocol=2&mac=...&product_name=...&product_id=...", with each value
     * encoded by Uri.Builder.
     */
    public static String buildNoiseModeUri(String productId, DeviceInfo deviceInfo, int modeType) {
        return Uri.parse(AppConfig2.isLegacyPackage(AppContext.context) ? "oppopods://com.coloros.oppopods/headset" : "melody://com.oplus.melody/headset").buildUpon().appendQueryParameter("type", String.valueOf(modeType)).appendQueryParameter("protocol", String.valueOf(modeType)).appendQueryParameter("mac", deviceInfo.getMacAddress()).appendQueryParameter("product_name", deviceInfo.getName()).appendQueryParameter("product_id", productId).build().toString();
    }
}
