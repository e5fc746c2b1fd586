/*
 * Consumer that encrypts each EarphoneDeviceEntity it receives with the captured dao's
 * encryptEquipment and appends the result to the captured list.
 */
package com.oplus.melody.model.db;

import java.util.List;
import java.util.function.Consumer;

public final class EquipmentListConsumer
implements Consumer {
    public final int kind;
    public final MelodyEquipmentEncryptDao obj;
    public final List obj0;

    public EquipmentListConsumer(MelodyEquipmentEncryptDao melodyEquipmentEncryptDao, List list, int kind) {
        this.kind = kind;
        this.obj = melodyEquipmentEncryptDao;
        this.obj0 = list;
    }

    public void accept(Object object) {
        // Both paths run the same add, so kind 0 and every other kind behave identically; input
        // that is not an EarphoneDeviceEntity fails on the cast.
        switch (this.kind) {
            case 0: {
                this.obj0.add(this.obj.encryptEquipment((EarphoneDeviceEntity)object));
                return;
            }
            default: 
        }
        this.obj0.add(this.obj.encryptEquipment((EarphoneDeviceEntity)object));
    }
}
