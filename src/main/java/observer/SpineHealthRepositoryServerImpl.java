/*
 * Serves spine health data from the app database's SpineHistoryDataDao and holds the status and
 * range presenters that callers observe. When the database is unavailable the DAO is null, and
 * both history reads return null instead of querying. The constructor also starts observing the
 * device manager's receive LiveData through the base class.
 */
package observer;

import android.text.TextUtils;

import app.network2.ControlPresenter;
import toast.ToastUtils;
import app.utils.AppContext;
import app.utils.Logger2;

import com.oplus.melody.model.db.MelodyDatabase;
import com.oplus.melody.model.db.SpineHistoryData;
import com.oplus.melody.model.db.SpineHistoryDataDao;

import java.util.List;

import bluetooth.bridge.DeviceManagerProvider;

public class SpineHealthRepositoryServerImpl extends SpineHealthRepository {
    public final SpineHistoryDataDao dao;
    public final ControlPresenter<Integer> statusData = new ControlPresenter<>();
    public final ControlPresenter<Integer> rangeData = new ControlPresenter<>();

    public SpineHealthRepositoryServerImpl() {
        // A null database leaves the final dao field null; every later read checks for this.
        MelodyDatabase instance = MelodyDatabase.getInstance(AppContext.context);
        if (instance != null) {
            this.dao = instance.getSpineHistoryDataDao();
        } else {
            this.dao = null;
        }
        // Registration happens in the constructor, so it happens once per instance, and
        // getInstance creates only one instance.
        observeOnActive(DeviceManagerProvider.getInstance().getReceiveLiveData(), new MelodyObserverRouter(this, 0));
    }

    @Override
    public ControlPresenter<Integer> getRangeData() {
        return this.rangeData;
    }

    @Override
    public ControlPresenter<Integer> getStatusData() {
        return this.statusData;
    }

    @Override
    public void updateSpineRelatedDataRange(String address, int start, int end) {
        // A null or empty address is only logged; otherwise the address and range are passed to
        // ToastUtils.showToast.
        if (TextUtils.isEmpty(address)) {
            Logger2.e("SpineHealthRepositoryServerImpl", "getSpineRelatedDataRange add is null");
        } else {
            ToastUtils.showToast(AppContext.context, address, start, end);
        }
    }

    @Override
    public List<SpineHistoryData> getSpineHistoryData(int start, int end) {
        SpineHistoryDataDao spineHistoryDataDao = this.dao;
        if (spineHistoryDataDao != null) {
            // Start and end are passed to the DAO unchanged, with no check on their order or
            // range.
            return spineHistoryDataDao.getHistoryData(start, end);
        }
        return null;
    }

    @Override
    public SpineHistoryData getLatestSpineHistoryData() {
        SpineHistoryDataDao spineHistoryDataDao = this.dao;
        if (spineHistoryDataDao != null) {
            return spineHistoryDataDao.getLatestHistory();
        }
        return null;
    }
}
