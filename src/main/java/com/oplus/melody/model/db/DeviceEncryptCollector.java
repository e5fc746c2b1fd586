/*
 * Consumer that passes each ConnectedDeviceEntity it receives to
 * ConnectedDeviceEncryptDao.encryptDevice and appends the result to the list given at
 * construction, so a forEach over entities fills that list in iteration order.
 */
package com.oplus.melody.model.db;

import java.util.List;
import java.util.function.Consumer;

public final class DeviceEncryptCollector implements Consumer {
    public final int mode;
    public final ConnectedDeviceEncryptDao dao;
    public final List list;

    public DeviceEncryptCollector(ConnectedDeviceEncryptDao connectedDeviceEncryptDao, List list, int mode) {
        this.mode = mode;
        this.dao = connectedDeviceEncryptDao;
        this.list = list;
    }

    @Override
    public final void accept(Object obj) {
        // Every mode value leads to the same step; an argument that is not a ConnectedDeviceEntity
        // throws ClassCastException before anything is added.
        switch (this.mode) {
            case 0:
                ConnectedDeviceEncryptDao connectedDeviceEncryptDao = this.dao;
                this.list.add(connectedDeviceEncryptDao.encryptDevice((ConnectedDeviceEntity) obj));
                return;
            default:
                this.list.add(this.dao.encryptDevice((ConnectedDeviceEntity) obj));
                return;
        }
    }
}
