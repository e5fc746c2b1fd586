/*
 * Abstract equalizer repository that hands out one shared instance per process. The main process
 * gets the local implementation and any other process gets the client implementation, and callers
 * use the same per-address methods either way. The instance is created lazily on the first
 * getInstance call and reused after that.
 */
package app.equalizer;

import androidx.lifecycle.LiveData;

import com.oplus.melody.model.repository.eq.EqRepositoryClientImpl;

import java.util.List;

import app.lifecycle.LifecycleObserverBase;
import app.process.ProcessUtils;
import app.utils.AppContext;

public abstract class EqRepository extends LifecycleObserverBase {
	/**
	 * Volatile so that the double-checked lock in getInstance publishes a fully built instance to
	 * other threads.
	 */
	public static volatile EqRepository instance;

	public static EqRepository getInstance() {
		if (instance == null) {
			synchronized(EqRepository.class) {
				if (instance == null) {
					// The process check runs only while no instance exists, so the implementation
					// is chosen once per process.
					if (ProcessUtils.isMainProcess(AppContext.context)) {
						instance = new EqRepositoryLocalImpl();
					} else {
						instance = new EqRepositoryClientImpl();
					}
				}
			}
		}
		return instance;
	}

	public abstract LiveData<BassEngineValue> getModeLiveData(String address);
	public abstract List<EqSettings> getEqInfoList(String address);
	public abstract LiveData<List<EqSettings>> observeEqInfoList(String address);
	public abstract int getEqualizerMode(String address);
	public abstract void requestAllEqInfo(String address);
	public abstract void requestEqMode(String address);
	public abstract void startEqSync(String address);
	public abstract void setEqInfo(String address, EqSettings eqSettings, int action);
}
