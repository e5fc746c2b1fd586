/*
 * Records a connected device by MAC address when run. It scans the repository's connected-device
 * list for an entry with the same address, creates one if none is found, or otherwise overwrites
 * only the fields passed as non-null. It then stamps the current time, fills name, id, type and
 * brand from the whitelist if any of them is empty, and saves through the repository's DAO when
 * one is present. A newly created record is also reported to the data-collection repository as
 * hashed MAC data, but only in the headset package and when the config is not marked export.
 */
package app.device;

import android.content.Context;
import android.text.TextUtils;

import com.oplus.melody.model.db.ConnectedDeviceDao;
import com.oplus.melody.model.db.ConnectedDeviceEntity;
import com.oplus.melody.model.db.EarphoneUtils;

import java.util.Iterator;
import java.util.List;

import app.earphone.task.DataCollectRepository;
import app.utils.AppContext;
import utils.AppUtils;
import config.AppConfig2;
import app.config2.ProductInfo;
import melody.whitelist.WhiteListRepository;

public final class DeviceUpdateTask implements Runnable {
    public final String address;
    public final String coverImage;
    public final String id;
    public final LocalDeviceRepository melody;
    public final String name;

    public DeviceUpdateTask(LocalDeviceRepository melody, String address, String name, String id, String coverImage) {
        this.melody = melody;
        this.address = address;
        this.name = name;
        this.id = id;
        this.coverImage = coverImage;
    }

    @Override // java.lang.Runnable
    public final void run() {
        LocalDeviceRepository melody = this.melody;
        String address = this.address;
        String name = this.name;
        String id = this.id;
        String coverImage = this.coverImage;
        // Only the repository and address must be non-null; name, id and coverImage may each be
        // null.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(melody, "this$0");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(address, "$address");
        Iterator<ConnectedDeviceEntity> it = melody.getConnectedDeviceEntityList().iterator();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(it, "connectedDeviceEntityList.iterator()");
        ConnectedDeviceEntity deviceEntity;
        // The first entity whose MAC address equals the address wins; deviceEntity stays null when
        // the list is empty or nothing matches.
        while (true) {
            if (!it.hasNext()) {
                deviceEntity = null;
                break;
            }
            deviceEntity = it.next();
            if (kotlin.jvm.internal.Intrinsics.areEqual(deviceEntity.getMacAddress(), address)) {
                break;
            }
        }
        boolean isNewDevice = false;
        if (deviceEntity == null) {
            // A new record takes all four arguments as given, nulls included.
            deviceEntity = new ConnectedDeviceEntity();
            deviceEntity.setMacAddress(address);
            deviceEntity.setName(name);
            deviceEntity.setId(id);
            deviceEntity.setCoverImage(coverImage);
            isNewDevice = true;
        } else {
            // For a known device, a null argument keeps the stored value, so passing only a name
            // leaves the id and cover image untouched.
            if (name != null) {
                deviceEntity.setName(name);
            }
            if (id != null) {
                deviceEntity.setId(id);
            }
            if (coverImage != null) {
                deviceEntity.setCoverImage(coverImage);
            }
        }
        deviceEntity.setTime(System.currentTimeMillis());
        // Fill in missing product details from the whitelist
        if (TextUtils.isEmpty(deviceEntity.getName()) || TextUtils.isEmpty(deviceEntity.getId()) || TextUtils.isEmpty(deviceEntity.getType()) || TextUtils.isEmpty(deviceEntity.getBrand())) {
            WhiteListRepository repository = WhiteListRepository.getInstance();
            // The lookup uses the task's own id and name, not the merged entity values, so for a
            // known device it may receive nulls even when the stored record has them.
            ProductInfo matchProductInfo = repository.matchInList(repository.getWhiteList(), id, name);
            if (matchProductInfo != null) {
                // A match replaces all four fields, including ones that were already set.
                deviceEntity.setName(matchProductInfo.getName());
                deviceEntity.setId(matchProductInfo.getId());
                deviceEntity.setType(matchProductInfo.getType());
                deviceEntity.setBrand(matchProductInfo.getBrand());
            }
        }
        ConnectedDeviceDao connectedDeviceDao = melody.getMDeviceDao();
        // Without a DAO nothing is saved, yet a new device is still reported below.
        if (connectedDeviceDao != null) {
            connectedDeviceDao.insertOrUpdate(deviceEntity);
        }
        // Report a newly connected device
        if (isNewDevice) {
            Context context = AppContext.context;
            if (context != null) {
                List<String> list = AppUtils.PACKAGES;
                if ("com.heytap.headset".equals(context.getPackageName()) && !AppConfig2.getInstance().isExport()) {
                    DataCollectRepository.INSTANCE.insertData(4, 1, EarphoneUtils.toHashData(deviceEntity.getMacAddress()));
                }
                return;
            }
            // Reaching here means the shared context was never set, which throws
            // UninitializedPropertyAccessException.
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("context");
            throw null;
        }
    }
}
