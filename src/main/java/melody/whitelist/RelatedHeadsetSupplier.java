/*
 * Implements three Supplier sources, chosen by mode. Mode 0 returns the whitelist read from the
 * main repository's local file. Mode 1 returns the addresses of devices that pass the triangle
 * check, and any other mode returns the addresses of devices that pass
 * RelatedDeviceUtils.isRelatedSupported. The two device modes walk the DeviceInfoManager list,
 * keep only devices whose connect state equals 2, and map them to addresses in list order. Any
 * mode other than 0 or 1 behaves like RELATED_SOURCE.
 */
package melody.whitelist;

import com.oplus.melody.btsdk.multidevice.DeviceInfoManager;
import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Supplier;

import app.config2.ProductInfo;
import app.mydevice.repository.TriangleMyDeviceRepositoryImpl;
import app.triangle.sync.RelatedDeviceUtils;
import app.utils.FeatureSupportUtils;
import app.utils.Logger2;

public final class RelatedHeadsetSupplier implements Supplier {
    /**
     * Set once at construction and only read by the switch in get.
     */
    public final int mode;
    public static final RelatedHeadsetSupplier DEFAULT_SOURCE = new RelatedHeadsetSupplier(0);
    public static final RelatedHeadsetSupplier TRIANGLE_SOURCE = new RelatedHeadsetSupplier(1);
    public static final RelatedHeadsetSupplier RELATED_SOURCE = new RelatedHeadsetSupplier(2);

    public RelatedHeadsetSupplier(int mode) {
        this.mode = mode;
    }

    @Override
    public final Object get() {
        switch (this.mode) {
            case 0: {
                MainWhiteListRepository whitelistRepository = MainWhiteListRepository.INSTANCE;
                // Reads the local file with the flag true and then applies copyWithFormerNames,
                // the same last step the default loader takes.
                return whitelistRepository.copyWithFormerNames(whitelistRepository.readLocalFile(whitelistRepository.getLocalFile(), true));
            }
            case 1: {
                int requestCode = TriangleMyDeviceRepositoryImpl.REQUEST_CODE;
                List<DeviceInfo> deviceList = DeviceInfoManager.getInstance().getDeviceInfoList();
                ArrayList arrayList = new ArrayList();
                for (DeviceInfo deviceInfo : deviceList) {
                    boolean supportTriangle;
                    // A null entry counts as unsupported and is skipped.
                    if (deviceInfo == null) {
                        Logger2.error("RelatedDeviceUtils", "supportTriangle deviceInfo is null return");
                        continue;
                    } else {
                        // The lookup goes through WhiteListRepository.getInstance, so the main
                        // process matches against MainWhiteListRepository and any other process
                        // against the message-backed repository.
                        ProductInfo productInfo = WhiteListRepository.getInstance().getByProductIdAndName(deviceInfo.getProductId(), deviceInfo.getDeviceName());
                        Logger2.verbose("RelatedDeviceUtils",
                                "supportTriangle deviceInfo.getDeviceName() = " + Logger2.maskName(deviceInfo.getDeviceName()));
                        // configSupport needs a matched product with a non-null function whose
                        // related value passes FeatureSupportUtils.isSupported. headsetSupport is
                        // the device's own flag, and both must be true.
                        boolean configSupport = productInfo != null && productInfo.getFunction() != null
                                && FeatureSupportUtils.isSupported(productInfo.getFunction().getRelated());
                        boolean headsetSupport = deviceInfo.getSupportTriangle();
                        Logger2.debug("RelatedDeviceUtils",
                                "supportTriangle configSupport:" + configSupport + " headsetSupport:" + headsetSupport
                                + " address:" + Logger2.maskAddress(deviceInfo.getDeviceAddress()));
                        supportTriangle = configSupport && headsetSupport;
                    }
                    Logger2.debug("TriangleMyDeviceRepository", "getSupportTriangleHeadset deviceConnectState=" + deviceInfo.getDeviceConnectState() + ", supportTriangle=" + supportTriangle + ", addr=" + Logger2.maskAddress(deviceInfo.getDeviceAddress()));
                    // Example: a device with both supports true but connect state 1 is left out,
                    // while the same device with state 2 is kept.
                    if (supportTriangle && deviceInfo.getDeviceConnectState() == 2) {
                        arrayList.add(deviceInfo);
                    }
                }
                // collectionSizeOrDefault returns the collection's size here, so the output is
                // sized to the filtered count. The result holds address strings, not DeviceInfo
                // objects.
                ArrayList arrayList2 = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(arrayList, 10));
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    arrayList2.add(((DeviceInfo) it.next()).getDeviceAddress());
                }
                return arrayList2;
            }
            default: {
                int requestCode = TriangleMyDeviceRepositoryImpl.REQUEST_CODE;
                List<DeviceInfo> deviceList = DeviceInfoManager.getInstance().getDeviceInfoList();
                ArrayList arrayList3 = new ArrayList();
                for (DeviceInfo deviceInfo2 : deviceList) {
                    // In this mode the support decision rests entirely on RelatedDeviceUtils; the
                    // only filtering done here is on connect state.
                    boolean supportRelated = RelatedDeviceUtils.isRelatedSupported(deviceInfo2);
                    Logger2.debug("TriangleMyDeviceRepository", "getSupportRelatedHeadset deviceConnectState=" + deviceInfo2.getDeviceConnectState() + ", supportRelated=" + supportRelated + ", addr=" + Logger2.maskAddress(deviceInfo2.getDeviceAddress()));
                    if (supportRelated && deviceInfo2.getDeviceConnectState() == 2) {
                        arrayList3.add(deviceInfo2);
                    }
                }
                ArrayList arrayList4 = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(arrayList3, 10));
                Iterator it2 = arrayList3.iterator();
                while (it2.hasNext()) {
                    arrayList4.add(((DeviceInfo) it2.next()).getDeviceAddress());
                }
                return arrayList4;
            }
        }
    }
}
