/*
 * Looks up, by device address or product id, the product a device reported and whether it is true
 * wireless. It also builds storage paths for zen mode files under the app's files directory. The
 * paths are derived only and are not created here.
 */
package device;

import com.oplus.melody.btsdk.multidevice.DeviceInfoManager;
import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo;

import java.io.File;

import app.utils.AppContext;
import app.utils.FeatureSupportUtils;
import melody.whitelist.WhiteListRepository;

/**
 * Device lookups by address for the device card: the product a device reported and the kind of
 * headset that product is.
 */
public final class DeviceUtils {
    /** The headset type of a true-wireless product (two buds and a box), as the device card tests it. */
    public static final int HEADSET_TYPE_TWS = 6;

    private DeviceUtils() {
    }

    /** The product id the device at the address reported; 0 when the device is unknown. */
    public static int getProductType(String address) {
        DeviceInfo deviceInfo = DeviceInfoManager.getInstance().getDeviceInfo(address);
        // An address the device manager does not know gives 0, which never names a real product
        // id.
        return deviceInfo == null ? 0 : deviceInfo.getProductId();
    }

    /**
     * Where the zen mode audio of the resource id is kept: the app's files directory, folder
     * "zenmode" (the name of the zen mode preferences), sub-folder "audio".
     */
    public static String getLocalAudioPath(String resourceId) {
        // For resource id "abc" this is <filesDir>/zenmode/audio/abc. A null id becomes the
        // segment "null" by string concatenation.
        return new File(AppContext.context.getFilesDir(), "zenmode" + File.separator + "audio" + File.separator + resourceId).getAbsolutePath();
    }

    /** Where the other zen mode resource of the id is kept, beside the audio (sub-folder "resource"). */
    public static String getLocalResourcePath(String resourceId) {
        return new File(AppContext.context.getFilesDir(), "zenmode" + File.separator + "resource" + File.separator + resourceId).getAbsolutePath();
    }

    /** {@link #HEADSET_TYPE_TWS} for a listed true-wireless product, 0 for any other. */
    public static int getHeadsetType(int productId) {
        // The product is looked up in the whitelist and tested there; every product that is not
        // true wireless gets 0.
        return FeatureSupportUtils.isTws(WhiteListRepository.getInstance().getByProductId(productId)) ? HEADSET_TYPE_TWS : 0;
    }
}
