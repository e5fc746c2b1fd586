/*
 * Wraps the equipment DAO from MelodyDatabase so that MACs, names, addresses and country names are
 * run through EarphoneUtils.toHashData before they reach storage, and are turned back into
 * readable values on lookups by MAC. Writes go through encryptEquipment, which works on a clone
 * and moves nonzero coordinates into a side store keyed by the plain MAC. Reads rebuild the
 * coordinates from that same store. Every operation forwards to delegate and falls back to 0, {0}
 * or null when the database or its equipment DAO could not be obtained.
 */
package com.oplus.melody.model.db;

import android.bluetooth.BluetoothAdapter;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import app.utils.AppContext;
import app.network2.ControlPresenter;
import observer.MelodyObserverRouter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

public class MelodyEquipmentEncryptDao extends MelodyEquipmentDao {
    /**
     * Volatile for double-checked locking: a thread that sees a non-null reference also sees a
     * fully constructed object.
     */
    public static volatile MelodyEquipmentEncryptDao instance;
    /**
     * Handed out by getAllEquipmentLiveData in place of the delegate's own live data.
     */
    public final ControlPresenter<List<EarphoneDeviceEntity>> equipmentsLiveData = new ControlPresenter<>();
    public final Map<String, ControlPresenter<List<EarphoneDeviceEntity>>> liveDataByKey = new ConcurrentHashMap();
    /**
     * Stays null when MelodyDatabase.getInstance returns null or yields no equipment DAO, so every
     * method checks it before forwarding.
     */
    public MelodyEquipmentDao delegate = null;

    /**
     * The unsynchronized first check keeps later calls lock-free. The second check inside the lock
     * stops two racing threads from each building an instance.
     */
    public static MelodyEquipmentEncryptDao getInstance() {
        if (instance == null) {
            synchronized (MelodyEquipmentEncryptDao.class) {
                if (instance == null) {
                    instance = new MelodyEquipmentEncryptDao();
                }
            }
        }
        return instance;
    }

    private MelodyEquipmentEncryptDao() {
        MelodyDatabase database = MelodyDatabase.getInstance(AppContext.context);
        if (database != null) {
            this.delegate = database.getEquipmentDao();
        }
        // Without a delegate there is nothing to observe, and every later call returns its
        // fallback result.
        if (this.delegate == null) {
            return;
        }
        // observeForever has no lifecycle owner, so the router is never detached automatically and
        // stays attached as long as the delegate's live data lives.
        this.delegate.getAllEquipmentLiveData().observeForever(new MelodyObserverRouter(this, 6));
    }

    @Override
    public int upsertEquipment(EarphoneDeviceEntity earphoneDeviceEntity) {
        if (earphoneDeviceEntity == null) {
            return 0;
        }
        // The caller's entity is not passed on; only the transformed clone goes to the delegate.
        EarphoneDeviceEntity encrypted = encryptEquipment(earphoneDeviceEntity);
        MelodyEquipmentDao melodyEquipmentDao = this.delegate;
        if (melodyEquipmentDao != null) {
            return melodyEquipmentDao.upsertEquipment(encrypted);
        }
        return 0;
    }

    @Override
    public long[] insert(List<EarphoneDeviceEntity> list) {
        if (list == null || list.isEmpty()) {
            // Null or empty input yields a one-element array holding 0, not an empty array.
            return new long[]{0};
        }
        // Each entity is cloned and transformed before the batch is handed on, and any nonzero
        // coordinates are written to the side store along the way.
        ArrayList arrayList = new ArrayList();
        list.forEach(new Consumer() {
            @Override
            public final void accept(Object obj) {
                arrayList.add(MelodyEquipmentEncryptDao.this.encryptEquipment((EarphoneDeviceEntity) obj));
            }
        });
        MelodyEquipmentDao melodyEquipmentDao = this.delegate;
        return melodyEquipmentDao != null ? melodyEquipmentDao.insert(arrayList) : new long[]{0};
    }

    @Override
    public int delete(List<EarphoneDeviceEntity> list) {
        if (list == null || list.isEmpty()) {
            return 0;
        }
        // Entities are transformed the same way as in insert, so the delegate receives the stored
        // form. This also writes any nonzero coordinates to the side store as a side effect.
        ArrayList arrayList = new ArrayList();
        list.forEach(new Consumer() {
            @Override
            public final void accept(Object obj) {
                arrayList.add(MelodyEquipmentEncryptDao.this.encryptEquipment((EarphoneDeviceEntity) obj));
            }
        });
        MelodyEquipmentDao melodyEquipmentDao = this.delegate;
        if (melodyEquipmentDao != null) {
            return melodyEquipmentDao.delete(arrayList);
        }
        return 0;
    }

    @Override
    public EarphoneDeviceEntity getEquipmentByMac(String macAddress) {
        EarphoneDeviceEntity earphoneDeviceEntity;
        // Unlike the update methods, this does not validate the MAC; any string is transformed and
        // looked up.
        String hashData = EarphoneUtils.toHashData(macAddress);
        MelodyEquipmentDao melodyEquipmentDao = this.delegate;
        if (melodyEquipmentDao != null) {
            earphoneDeviceEntity = melodyEquipmentDao.getEquipmentByMac(hashData);
        } else {
            earphoneDeviceEntity = null;
        }
        if (earphoneDeviceEntity != null) {
            // The stored MAC is in transformed form, so the caller's plain MAC is put back rather
            // than decoded.
            earphoneDeviceEntity.setMacAddress(macAddress);
            // Text fields written through toHashData are read back through resolveHashData before
            // the entity is returned.
            earphoneDeviceEntity.setName(EarphoneUtils.resolveHashData(earphoneDeviceEntity.getName()));
            earphoneDeviceEntity.setCountryName(EarphoneUtils.resolveHashData(earphoneDeviceEntity.getCountryName()));
            earphoneDeviceEntity.setLocationAddress(EarphoneUtils.resolveHashData(earphoneDeviceEntity.getLocationAddress()));
            // Coordinates come from the side store keyed by the plain MAC, the same keys that
            // updateLocation and encryptEquipment write under.
            earphoneDeviceEntity.setLocationLatitude(EarphoneUtils.getLocationByHashData(EarphoneUtils.makeLocationHashKey(macAddress, true)));
            earphoneDeviceEntity.setLocationLongitude(EarphoneUtils.getLocationByHashData(EarphoneUtils.makeLocationHashKey(macAddress, false)));
        }
        return earphoneDeviceEntity;
    }

    @Override
    public LiveData<List<EarphoneDeviceEntity>> getAllEquipmentLiveData() {
        return this.equipmentsLiveData;
    }

    @Override
    public int updateNameProductColor(String macAddress, String name, String productId, int colorId) {
        MelodyEquipmentDao melodyEquipmentDao;
        // Malformed MACs, and MACs that isHashData flags as already transformed, are rejected with
        // 0, so a MAC is never transformed twice.
        if (!BluetoothAdapter.checkBluetoothAddress(macAddress) || EarphoneUtils.isHashData(macAddress)) {
            return 0;
        }
        String hashedMac = EarphoneUtils.toHashData(macAddress);
        // Only the MAC and name are transformed; productId and colorId are stored as given.
        String hashedName = EarphoneUtils.toHashData(name);
        int result = 0;
        if (!(this.delegate == null || (melodyEquipmentDao = this.delegate) == null)) {
            result = melodyEquipmentDao.updateNameProductColor(hashedMac, hashedName, productId, colorId);
        }
        return result;
    }

    @Override
    public void updateLocation(String macAddress, double longitude, double latitude, String locationAddress, String countryName, long time) {
        if (BluetoothAdapter.checkBluetoothAddress(macAddress) && !EarphoneUtils.isHashData(macAddress)) {
            // Each nonzero coordinate is saved under its plain-MAC key and then zeroed, so the
            // delegate row keeps 0 and the real value lives only in the side store. For example,
            // longitude 116.4 is saved and 0.0 is forwarded. Double.compare treats -0.0 as
            // different from 0.0, so -0.0 is also saved.
            if (Double.compare(longitude, 0.0d) != 0) {
                EarphoneUtils.saveLocationByHashKey(EarphoneUtils.makeLocationHashKey(macAddress, false), longitude);
                longitude = 0.0d;
            }
            if (Double.compare(latitude, 0.0d) != 0) {
                EarphoneUtils.saveLocationByHashKey(EarphoneUtils.makeLocationHashKey(macAddress, true), latitude);
                latitude = 0.0d;
            }
            String hashedMac = EarphoneUtils.toHashData(macAddress);
            // Null or empty address and country values pass through as they are instead of being
            // transformed.
            String hashedAddress = !TextUtils.isEmpty(locationAddress) ? EarphoneUtils.toHashData(locationAddress) : locationAddress;
            String hashedCountry = !TextUtils.isEmpty(countryName) ? EarphoneUtils.toHashData(countryName) : countryName;
            MelodyEquipmentDao melodyEquipmentDao = this.delegate;
            if (melodyEquipmentDao != null) {
                melodyEquipmentDao.updateLocation(hashedMac, longitude, latitude, hashedAddress, hashedCountry, time);
            }
        }
    }

    /**
     * Coordinates equal to 0 keep the clone's value. A nonzero coordinate is written to the side
     * store, and the clone takes whatever saveLocationByHashKey returns.
     */
    public final EarphoneDeviceEntity encryptEquipment(EarphoneDeviceEntity earphoneDeviceEntity) {
        EarphoneDeviceEntity encrypted = (EarphoneDeviceEntity) earphoneDeviceEntity.clone();
        encrypted.setMacAddress(EarphoneUtils.toHashData(earphoneDeviceEntity.getMacAddress()));
        encrypted.setName(EarphoneUtils.toHashData(earphoneDeviceEntity.getName()));
        encrypted.setLocationAddress(EarphoneUtils.toHashData(earphoneDeviceEntity.getLocationAddress()));
        encrypted.setCountryName(EarphoneUtils.toHashData(earphoneDeviceEntity.getCountryName()));
        if (Double.compare(earphoneDeviceEntity.getLocationLongitude(), 0.0d) != 0) {
            // Keys are built from the caller's plain MAC, not the clone's transformed one, which
            // matches the keys used by getEquipmentByMac and updateLocation.
            encrypted.setLocationLongitude(EarphoneUtils.saveLocationByHashKey(EarphoneUtils.makeLocationHashKey(earphoneDeviceEntity.getMacAddress(), false), earphoneDeviceEntity.getLocationLongitude()));
        }
        if (Double.compare(earphoneDeviceEntity.getLocationLatitude(), 0.0d) != 0) {
            encrypted.setLocationLatitude(EarphoneUtils.saveLocationByHashKey(EarphoneUtils.makeLocationHashKey(earphoneDeviceEntity.getMacAddress(), true), earphoneDeviceEntity.getLocationLatitude()));
        }
        return encrypted;
    }

    @Override
    public void updateAutoOtaSwitch(String macAddress, int state) {
        // Same guard as updateNameProductColor: invalid MACs and MACs already in transformed form
        // are ignored without any result.
        if (BluetoothAdapter.checkBluetoothAddress(macAddress) && !EarphoneUtils.isHashData(macAddress)) {
            String hashData = EarphoneUtils.toHashData(macAddress);
            MelodyEquipmentDao melodyEquipmentDao = this.delegate;
            if (melodyEquipmentDao != null) {
                melodyEquipmentDao.updateAutoOtaSwitch(hashData, state);
            }
        }
    }

    @Override
    public void updateFirmwareVersionIgnored(String macAddress, String version) {
        if (BluetoothAdapter.checkBluetoothAddress(macAddress) && !EarphoneUtils.isHashData(macAddress)) {
            String hashData = EarphoneUtils.toHashData(macAddress);
            MelodyEquipmentDao melodyEquipmentDao = this.delegate;
            if (melodyEquipmentDao != null) {
                // The version string is forwarded as given; only the MAC is transformed.
                melodyEquipmentDao.updateFirmwareVersionIgnored(hashData, version);
            }
        }
    }
}
