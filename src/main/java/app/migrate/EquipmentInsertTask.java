/*
 * Builds an EarphoneDeviceEntity from the values captured at construction and upserts it through
 * MelodyEquipmentEncryptDao when run.
 */
package app.migrate;

import com.oplus.melody.model.db.EarphoneDeviceEntity;
import com.oplus.melody.model.db.DeviceDbUtil;
import com.oplus.melody.model.db.MelodyEquipmentEncryptDao;

import java.util.Objects;

public class EquipmentInsertTask implements Runnable {
    public final String macAddress;
    public final String name;
    public final String productId;
    public final String colorId;
    public final int autoOtaSwitch;

    /**
     * The policy argument is not stored; only the five row values are kept.
     */
    public EquipmentInsertTask(TableMigratePolicy tableMigratePolicy, String macAddress, String name, String productId, String colorId, int autoOtaSwitch) {
        this.macAddress = macAddress;
        this.name = name;
        this.productId = productId;
        this.colorId = colorId;
        this.autoOtaSwitch = autoOtaSwitch;
    }

    @Override
    public void run() {
        EarphoneDeviceEntity equipmentEntity = new EarphoneDeviceEntity();
        equipmentEntity.setMacAddress(this.macAddress);
        equipmentEntity.setName(this.name);
        equipmentEntity.setProductId(this.productId);
        // colorId must be a decimal string. TableMigratePolicy turns an empty one into "-1", which
        // gives color -1, and a non-numeric value throws NumberFormatException from run.
        equipmentEntity.setColorId(Integer.parseInt(this.colorId));
        equipmentEntity.setAutoOTASwitch(this.autoOtaSwitch);
        // Throws NullPointerException before any write if DeviceDbUtil has no instance.
        Objects.requireNonNull(DeviceDbUtil.getInstance());
        MelodyEquipmentEncryptDao.getInstance().upsertEquipment(equipmentEntity
        );
    }
}
