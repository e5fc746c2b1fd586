/*
 * Singleton wrapper that passes entities to the database DAO after encoding the MAC address and
 * name with EarphoneUtils.toHashData. When no database DAO could be obtained, each method returns
 * 0 or {0L} without doing any work. getAll returns allDevices, and the constructor keeps a forever
 * observer on the database LiveData through MelodyObserverRouter. update and updateTime act only
 * on addresses accepted by BluetoothAdapter.checkBluetoothAddress, and updateTime also skips
 * values that are already hashed.
 */
package com.oplus.melody.model.db;

import android.bluetooth.BluetoothAdapter;

import androidx.lifecycle.LiveData;

import app.network2.ControlPresenter;

import observer.MelodyObserverRouter;

import app.utils.AppContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConnectedDeviceEncryptDao extends ConnectedDeviceDao {
    /**
     * LiveData handed out by getAll in place of the database's own LiveData.
     */
    public final ControlPresenter<List<ConnectedDeviceEntity>> allDevices = new ControlPresenter<>();
    /**
     * Null when MelodyDatabase.getInstance returned null; every method checks it and falls back to
     * its default result.
     */
    public ConnectedDeviceDao dao = null;
    public final Map<String, ControlPresenter<List<ConnectedDeviceEntity>>> deviceCache = new ConcurrentHashMap<>();
    /**
     * volatile is required for the double-checked locking in getInstance, so that no thread sees a
     * partly constructed instance.
     */
    public static volatile ConnectedDeviceEncryptDao instance = null;

    /**
     * observeForever registers an observer that is never removed automatically and must be called
     * on the main thread, so the first getInstance() call has to happen there.
     */
    private ConnectedDeviceEncryptDao() {
        MelodyDatabase melodyDatabase = MelodyDatabase.getInstance(AppContext.context);
        if (melodyDatabase != null) {
            this.dao = melodyDatabase.connectedDeviceDao();
        }
        ConnectedDeviceDao connectedDeviceDao = this.dao;
        if (connectedDeviceDao != null) {
            connectedDeviceDao.getAll().observeForever(new MelodyObserverRouter(this, 4));
        }
    }

    /* Copies the entity with its MAC address and name encoded for storage. */
    public final ConnectedDeviceEntity encryptDevice(ConnectedDeviceEntity connectedDeviceEntity) {
        // Works on a clone so the caller's entity keeps its plain MAC address and name.
        ConnectedDeviceEntity clone = (ConnectedDeviceEntity) connectedDeviceEntity.clone();
        clone.setMacAddress(EarphoneUtils.toHashData(connectedDeviceEntity.getMacAddress()));
        clone.setName(EarphoneUtils.toHashData(connectedDeviceEntity.getName()));
        return clone;
    }

    public static ConnectedDeviceEncryptDao getInstance() {
        if (instance == null) {
            synchronized (ConnectedDeviceEncryptDao.class) {
                if (instance == null) {
                    instance = new ConnectedDeviceEncryptDao();
                }
            }
        }
        return instance;
    }

    @Override
    public int count() {
        ConnectedDeviceDao connectedDeviceDao = this.dao;
        if (connectedDeviceDao != null) {
            return connectedDeviceDao.count();
        }
        return 0;
    }

    /**
     * Each entity is turned into a stored form by DeviceEncryptCollector and gathered into
     * arrayList. A null or empty list returns 0 without touching the database.
     */
    @Override
    public int delete(List<ConnectedDeviceEntity> list) {
        ArrayList<ConnectedDeviceEntity> arrayList = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            list.forEach(new DeviceEncryptCollector(this, arrayList, 1));
            ConnectedDeviceDao connectedDeviceDao = this.dao;
            if (connectedDeviceDao != null) {
                return connectedDeviceDao.delete(arrayList);
            }
        }
        return 0;
    }

    /**
     * A null entity returns 0 without touching the database; otherwise the encoded copy goes
     * through the database DAO's insert-then-update path.
     */
    @Override
    public int insertOrUpdate(ConnectedDeviceEntity connectedDeviceEntity) {
        int result = 0;
        if (connectedDeviceEntity == null) {
            return result;
        }
        ConnectedDeviceEntity encryptDevice = encryptDevice(connectedDeviceEntity);
        ConnectedDeviceDao connectedDeviceDao = this.dao;
        if (connectedDeviceDao != null) {
            result = connectedDeviceDao.insertOrUpdate(encryptDevice);
        }
        return result;
    }

    /**
     * A null or empty list, or a missing database DAO, gives {0L} rather than an empty array.
     */
    @Override
    public long[] insert(List<ConnectedDeviceEntity> list) {
        ArrayList<ConnectedDeviceEntity> arrayList = new ArrayList<>();
        if (list == null || list.isEmpty()) {
            return new long[]{0L};
        }
        list.forEach(new DeviceEncryptCollector(this, arrayList, 0));
        ConnectedDeviceDao connectedDeviceDao = this.dao;
        if (connectedDeviceDao != null) {
            return connectedDeviceDao.insert(arrayList);
        }
        return new long[]{0L};
    }

    @Override
    public int delete(ConnectedDeviceEntity connectedDeviceEntity) {
        // Deletes the row whose stored MAC equals the encoded form of this entity's MAC.
        ConnectedDeviceEntity encryptDevice = encryptDevice(connectedDeviceEntity);
        ConnectedDeviceDao connectedDeviceDao = this.dao;
        return connectedDeviceDao != null ? connectedDeviceDao.delete(encryptDevice) : 0;
    }

    /**
     * The plain MAC must pass checkBluetoothAddress, which requires uppercase colon-separated hex.
     * For example, "AA:BB:CC:DD:EE:FF" is encoded and updated, while "aa:bb:cc:dd:ee:ff" returns 0
     * without an update.
     */
    @Override
    public int update(ConnectedDeviceEntity connectedDeviceEntity) {
        boolean validAddress = BluetoothAdapter.checkBluetoothAddress(connectedDeviceEntity.getMacAddress());
        int result = 0;
        if (validAddress) {
            ConnectedDeviceEntity encryptDevice = encryptDevice(connectedDeviceEntity);
            ConnectedDeviceDao connectedDeviceDao = this.dao;
            if (connectedDeviceDao != null) {
                result = connectedDeviceDao.update(encryptDevice);
            }
        }
        return result;
    }

    @Override
    public LiveData<List<ConnectedDeviceEntity>> getAll() {
        return this.allDevices;
    }

    /**
     * Only a valid plain MAC that is not already hashed is encoded and used as the WHERE key;
     * anything else is ignored silently.
     */
    @Override
    public void updateTime(String macAddress, long time) {
        if (BluetoothAdapter.checkBluetoothAddress(macAddress) && !EarphoneUtils.isHashData(macAddress)) {
            String hashData = EarphoneUtils.toHashData(macAddress);
            ConnectedDeviceDao connectedDeviceDao = this.dao;
            if (connectedDeviceDao != null) {
                connectedDeviceDao.updateTime(hashData, time);
            }
        }
    }
}
