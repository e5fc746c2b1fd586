/*
 * Defines the spine health data contract: range and status presenters, a range request by device
 * address, and history reads. getInstance lazily builds the single shared implementation, using
 * double-checked locking on a volatile field so threads see a fully built object.
 */
package observer;

import app.lifecycle.LifecycleObserverBase;

import app.network2.ControlPresenter;

import app.utils.Logger2;

import com.oplus.melody.model.db.SpineHistoryData;

import java.util.List;

public abstract class SpineHealthRepository extends LifecycleObserverBase {
    public static volatile SpineHealthRepository instance;

    public abstract ControlPresenter<Integer> getRangeData();

    public abstract ControlPresenter<Integer> getStatusData();

    public abstract void updateSpineRelatedDataRange(String address, int start, int end);

    public abstract List<SpineHistoryData> getSpineHistoryData(int start, int end);

    public abstract SpineHistoryData getLatestSpineHistoryData();

    public static SpineHealthRepository getInstance() {
        // Logs on every call, including calls that only return the existing instance.
        Logger2.i("SpineHealthRepository", "getInstance: init");
        if (instance == null) {
            synchronized (SpineHealthRepository.class) {
                if (instance == null) {
                    instance = new SpineHealthRepositoryServerImpl();
                }
            }
        }
        return instance;
    }
}
