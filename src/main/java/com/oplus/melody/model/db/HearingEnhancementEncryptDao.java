/*
 * Wraps the Room hearing-enhancement DAO so that device addresses are stored hashed while callers
 * keep working with plain addresses. Single-entity writes hash a copy through encryptEntity. List
 * writes hand each item to a consumer that fills a list, and that list is then passed to the
 * wrapped DAO. Reads come first from in-memory LiveData caches: one holds all entities, and a
 * concurrent map holds one per plain address. queryByAddress falls back to a hashed-address
 * database query when its cache has no value. The instance is a lazily created singleton; if the
 * database can't be obtained, the wrapped DAO stays null and each database call returns 0, an
 * empty list or {0}.
 */
package com.oplus.melody.model.db;

import android.bluetooth.BluetoothAdapter;

import androidx.lifecycle.LiveData;

import app.bluetooth.state.IndexedActionConsumer;
import app.utils.AppContext;
import app.utils.LogOrAddressConsumer;
import app.network2.ControlPresenter;
import com.oplus.melody.component.discovery.MultiActionConsumer;
import observer.MelodyObserverRouter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HearingEnhancementEncryptDao extends HearingEnhancementDao {
    /**
     * Written once, under the class lock in getInstance; volatile lets a thread that skips the
     * lock see a fully built instance.
     */
    public static volatile HearingEnhancementEncryptDao instance;
    /**
     * Returned by queryAllLiveData in place of the database LiveData. The delete methods remove
     * entries from its current list in place, without posting a new value.
     */
    public final ControlPresenter<List<HearingEnhancementEntity>> allEntitiesLiveData;
    /**
     * Keyed by the plain, unhashed address. Entries are created empty by queryLiveDataByAddress
     * and read by queryByAddress and queryByAddressAndUid.
     */
    public final Map<String, ControlPresenter<List<HearingEnhancementEntity>>> addressLiveDataMap;
    /**
     * Stays null when MelodyDatabase.getInstance returns null, which is why every method checks it
     * before use.
     */
    public HearingEnhancementDao dao;

    private HearingEnhancementEncryptDao() {
        this.allEntitiesLiveData = new ControlPresenter<>();
        this.addressLiveDataMap = new ConcurrentHashMap();
        this.dao = null;
        MelodyDatabase database = MelodyDatabase.getInstance(AppContext.context);
        if (database != null) {
            this.dao = database.hearingEnhancementDao();
        }
        HearingEnhancementDao hearingEnhancementDao = this.dao;
        // observeForever has no lifecycle owner, so this observer stays registered for the life of
        // the singleton; it is registered only when the wrapped DAO exists.
        if (hearingEnhancementDao != null) {
            hearingEnhancementDao.queryAllLiveData().observeForever(new MelodyObserverRouter(this, 5));
        }
    }

    public static HearingEnhancementEncryptDao getInstance() {
        // Double-checked locking: the outer check avoids the lock after creation, and the inner
        // one stops two threads that both saw null from building two instances.
        if (instance == null) {
            synchronized (HearingEnhancementEncryptDao.class) {
                if (instance == null) {
                    instance = new HearingEnhancementEncryptDao();
                }
            }
        }
        return instance;
    }

    @Override // com.oplus.melody.model.db.BaseDao
    public int delete(List<HearingEnhancementEntity> list) {
        ArrayList arrayList = new ArrayList();
        int count = 0;
        // Null or empty input returns 0 without touching the caches or the database.
        if (list != null && !list.isEmpty()) {
            // arrayList, filled by the consumer, is what goes to the database, while the original
            // list is what gets removed from the caches.
            list.forEach(new IndexedActionConsumer(this, arrayList, 2));
            // Cached entries are keyed by the plain address of the first entity
            ControlPresenter<List<HearingEnhancementEntity>> controlPresenter = this.addressLiveDataMap.get(list.get(0).getAddress());
            // Cached lists are edited only once a value exists; a presenter fresh from
            // queryLiveDataByAddress has none.
            if (controlPresenter != null && controlPresenter.getValue() != null) {
                controlPresenter.getValue().removeAll(list);
            }
            if (this.allEntitiesLiveData.getValue() != null) {
                this.allEntitiesLiveData.getValue().removeAll(list);
            }
            // With no wrapped DAO the count stays 0 even though the caches were already pruned.
            HearingEnhancementDao hearingEnhancementDao = this.dao;
            if (hearingEnhancementDao != null) {
                count = hearingEnhancementDao.delete(arrayList);
            }
        }
        return count;
    }

    // Returns a copy of the entity whose address is replaced by its hashed form
    public final HearingEnhancementEntity encryptEntity(HearingEnhancementEntity hearingEnhancementEntity) {
        HearingEnhancementEntity hearingEnhancementEntity2 = (HearingEnhancementEntity) hearingEnhancementEntity.clone();
        hearingEnhancementEntity2.setAddress(EarphoneUtils.toHashData(hearingEnhancementEntity.getAddress()));
        return hearingEnhancementEntity2;
    }

    @Override // com.oplus.melody.model.db.HearingEnhancementDao
    public int insertSource(HearingEnhancementEntity hearingEnhancementEntity) {
        int count = 0;
        // A null entity returns 0. Only the hashed copy is written, so the caller's entity keeps
        // its plain address.
        if (hearingEnhancementEntity == null) {
            return 0;
        }
        HearingEnhancementEntity encryptEntity = encryptEntity(hearingEnhancementEntity);
        HearingEnhancementDao hearingEnhancementDao = this.dao;
        if (hearingEnhancementDao != null) {
            count = hearingEnhancementDao.insertSource(encryptEntity);
        }
        return count;
    }

    @Override // com.oplus.melody.model.db.HearingEnhancementDao
    public LiveData<List<HearingEnhancementEntity>> queryAllLiveData() {
        // Callers observe the in-memory cache, not the database query.
        return this.allEntitiesLiveData;
    }

    @Override // com.oplus.melody.model.db.HearingEnhancementDao
    public LiveData<List<HearingEnhancementEntity>> queryLiveDataByAddress(String address) {
        // The first call for an address creates a presenter with no value; later calls for the
        // same address return that same presenter.
        ControlPresenter<List<HearingEnhancementEntity>> controlPresenter = this.addressLiveDataMap.get(address);
        if (controlPresenter == null) {
            controlPresenter = new ControlPresenter<>();
            this.addressLiveDataMap.put(address, controlPresenter);
        }
        return controlPresenter;
    }

    @Override // com.oplus.melody.model.db.HearingEnhancementDao
    public List<HearingEnhancementEntity> queryByAddress(String address) {
        ControlPresenter<List<HearingEnhancementEntity>> controlPresenter = this.addressLiveDataMap.get(address);
        if (controlPresenter == null || controlPresenter.getValue() == null) {
            List<HearingEnhancementEntity> list = null;
            // Rows are stored under the hashed address, so the plain address is hashed before
            // querying. Each returned row is then passed to LogOrAddressConsumer along with the
            // plain address.
            String hashData = EarphoneUtils.toHashData(address);
            HearingEnhancementDao hearingEnhancementDao = this.dao;
            if (hearingEnhancementDao != null) {
                list = hearingEnhancementDao.queryByAddress(hashData);
            }
            if (list == null || list.isEmpty()) {
                // Collections.emptyList is immutable, so callers must not add to the result.
                return Collections.emptyList();
            }
            list.forEach(new LogOrAddressConsumer(address, 2));
            return list;
        }
        // Cache hit: a new list is returned so a caller's edits don't alter the cached one.
        return new ArrayList(controlPresenter.getValue());
    }

    @Override // com.oplus.melody.model.db.HearingEnhancementDao
    public List<HearingEnhancementEntity> queryByAddressAndUid(String uid, String address) {
        // Reads only the cache and returns null, not an empty list, when the address has no cached
        // value, unlike queryByAddress. Note the argument order: uid first, then address.
        ControlPresenter<List<HearingEnhancementEntity>> controlPresenter = this.addressLiveDataMap.get(address);
        if (controlPresenter == null || controlPresenter.getValue() == null) {
            return null;
        }
        ArrayList arrayList = new ArrayList();
        for (HearingEnhancementEntity hearingEnhancementEntity : controlPresenter.getValue()) {
            // Null entries are skipped. uid must be non-null whenever the cached list has a
            // non-null entry, or equals throws NullPointerException.
            if (hearingEnhancementEntity != null && uid.equals(hearingEnhancementEntity.getUid())) {
                arrayList.add(hearingEnhancementEntity);
            }
        }
        return arrayList;
    }

    @Override // com.oplus.melody.model.db.BaseDao
    public long[] insert(List<HearingEnhancementEntity> list) {
        ArrayList arrayList = new ArrayList();
        // Null or empty input returns {0} without calling the database; the same array comes back
        // when the wrapped DAO is missing.
        if (list == null || list.isEmpty()) {
            return new long[]{0};
        }
        list.forEach(new MultiActionConsumer(this, arrayList, 1));
        HearingEnhancementDao hearingEnhancementDao = this.dao;
        return hearingEnhancementDao != null ? hearingEnhancementDao.insert(arrayList) : new long[]{0};
    }

    @Override // com.oplus.melody.model.db.BaseDao
    public int update(List<HearingEnhancementEntity> list) {
        ArrayList arrayList = new ArrayList();
        int count = 0;
        // Null or empty input returns 0 before any consumer runs.
        if (list == null || list.isEmpty()) {
            return 0;
        }
        list.forEach(new MultiCaseConsumer(this, arrayList, 0));
        HearingEnhancementDao hearingEnhancementDao = this.dao;
        if (hearingEnhancementDao != null) {
            count = hearingEnhancementDao.update(arrayList);
        }
        return count;
    }

    @Override // com.oplus.melody.model.db.HearingEnhancementDao
    public int updateSource(HearingEnhancementEntity hearingEnhancementEntity) {
        int count = 0;
        // Only a well-formed plain Bluetooth address (six colon-separated upper-case hex pairs)
        // passes, and an already-hashed address is rejected so it is never hashed twice. Both
        // cases return 0. The entity must be non-null.
        if (!BluetoothAdapter.checkBluetoothAddress(hearingEnhancementEntity.getAddress()) || EarphoneUtils.isHashData(hearingEnhancementEntity.getAddress())) {
            return 0;
        }
        HearingEnhancementEntity encryptEntity = encryptEntity(hearingEnhancementEntity);
        HearingEnhancementDao hearingEnhancementDao = this.dao;
        if (hearingEnhancementDao != null) {
            count = hearingEnhancementDao.updateSource(encryptEntity);
        }
        return count;
    }

    @Override // com.oplus.melody.model.db.HearingEnhancementDao
    public int delete(HearingEnhancementEntity hearingEnhancementEntity) {
        // The entity must be non-null. Caches are pruned with the plain entity (List.remove
        // matches by equals), while the database delete gets the hashed copy; 0 is returned when
        // there is no DAO.
        HearingEnhancementEntity encryptEntity = encryptEntity(hearingEnhancementEntity);
        ControlPresenter<List<HearingEnhancementEntity>> controlPresenter = this.addressLiveDataMap.get(hearingEnhancementEntity.getAddress());
        if (!(controlPresenter == null || controlPresenter.getValue() == null)) {
            controlPresenter.getValue().remove(hearingEnhancementEntity);
        }
        if (this.allEntitiesLiveData.getValue() != null) {
            this.allEntitiesLiveData.getValue().remove(hearingEnhancementEntity);
        }
        HearingEnhancementDao hearingEnhancementDao = this.dao;
        if (hearingEnhancementDao != null) {
            return hearingEnhancementDao.delete(encryptEntity);
        }
        return 0;
    }
}
