/*
 * LiveData observer that holds a target and an argument and acts according to type when a value
 * arrives. Type 0 reads Bluetooth receive events for a ZendeDexViewModel. Type 1 decides whether
 * to start SauService for a self-update check. Any other type hands a box-cover action to the
 * serial executor. The type 1 checks run in a fixed order and the first one that matches returns,
 * so only a request that passes all of them records lastCheckTime and starts the service.
 */
package app.zendedex;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcelable;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo;
import com.oplus.melody.component.sau.SauService;
import com.oplus.melody.model.repository.earphone.BoxCoverActionDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepositoryServerImpl;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

import app.executor.ThreadPools;
import app.task.TaskRunnable2;
import app.update.check.UpdateCheckConfig;
import app.utils.Logger;
import app.utils2.BleSupportChecker;
import bluetooth.bridge.BluetoothReceiveDto;
import config.AppConfig2;

public final class ActionObserver implements Observer {
    public final int type;
    public final Object target;
    public final Object argument;

    public ActionObserver(Object target, Object argument, int type) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        switch (this.type) {
            case 0:
                ZendeDexViewModel viewModel = (ZendeDexViewModel) this.target;
                MutableLiveData liveData = (MediatorLiveData) this.argument;
                BluetoothReceiveDto<?> event = (BluetoothReceiveDto<?>) obj;
                Objects.requireNonNull(viewModel);
                int eventId = event.getEventId();
                Parcelable data = event.getData();
                // Any event that carries a DeviceInfo updates the view model's address, whatever
                // its event id.
                if (data instanceof DeviceInfo) {
                    viewModel.address = ((DeviceInfo) data).getDeviceAddress();
                }
                // Only event 1048649 publishes the capability list, and its cast needs the payload
                // to be a DeviceInfo.
                if (eventId == 1048649) {
                    liveData.setValue(((DeviceInfo) data).getCapAbility());
                }
                return;
            case 1:
                UpdateCheckConfig updateCheckConfig = (UpdateCheckConfig) this.target;
                Context context = (Context) this.argument;
                String str = (String) obj;
                int initialVersion = UpdateCheckConfig.INITIAL_VERSION;
                Objects.requireNonNull(updateCheckConfig);
                Logger.debug("SauManager", "init: sauCheckAddress " + str);
                long nanoTime = System.nanoTime();
                // nanoTime gives a monotonic throttle within the process: a check that comes
                // within MINUTE_IN_NANOS of the last started one returns early.
                if (nanoTime - updateCheckConfig.lastCheckTime < UpdateCheckConfig.MINUTE_IN_NANOS) {
                    Logger.debug("SauManager", "startSauSelfUpdate: service time, return...");
                    return;
                } else if (AppConfig2.getInstance().isExport()) {
                    Logger.debug("SauManager", "startSauSelfUpdate: export, return...");
                    return;
                } else if (app.utils.AppConfig2.isIncompatibleApp()) {
                    Logger.debug("SauManager", "startSauSelfUpdate: Incompatible app for coloros");
                    return;
                } else if (!BleSupportChecker.isPrivacyStatementAccepted()) {
                    Logger.debug("SauManager", "startSauSelfUpdate: not accept statement, return...");
                    return;
                } else {
                    SharedPreferences preferences = BleSupportChecker.getPreferences();
                    // The stored sau_last_check defaults to 0 when absent. With no stored value
                    // the difference equals the full current time, so this wall-clock check
                    // against DAY_IN_MILLIS passes.
                    if (System.currentTimeMillis() - preferences.getLong("sau_last_check", 0L) < UpdateCheckConfig.DAY_IN_MILLIS) {
                        Logger.debug("SauManager", "startSauSelfUpdate: small than 24h, return... ");
                        return;
                    } else if (updateCheckConfig.isRecentlyChecked() && preferences.getInt("sau_times", 0) >= 2) {
                        Logger.debug("SauManager", "startSauSelfUpdate: check times more than 2, return... ");
                        return;
                    } else if (app.utils.AppConfig2.isRejectDialog(context)) {
                        Logger.debug("SauManager", "startSauSelfUpdate: reject dialog, return...");
                        return;
                    } else {
                        // lastCheckTime is set before startService, so even a start that fails
                        // still throttles the next attempt.
                        updateCheckConfig.lastCheckTime = nanoTime;
                        Logger.debug("SauManager", "startSauSelfUpdate: ");
                        try {
                            // startService can throw, for example IllegalStateException when
                            // background service starts are not allowed; the exception is logged
                            // and swallowed.
                            context.startService(new Intent(context, SauService.class));
                            return;
                        } catch (Exception e) {
                            Logger.e("SauManager", "startSauSelfUpdate", e);
                            return;
                        }
                    }
                }
            default:
                EarphoneRepositoryServerImpl earphoneRepositoryServerImpl = (EarphoneRepositoryServerImpl) this.target;
                MediatorLiveData boxCoverLiveData = (MediatorLiveData) this.argument;
                BoxCoverActionDTO boxCoverActionDTO = (BoxCoverActionDTO) obj;
                AtomicInteger atomicInteger = EarphoneRepositoryServerImpl.COUNTER;
                Objects.requireNonNull(earphoneRepositoryServerImpl);
                int cpuCount = ThreadPools.cpuCount;
                // The work is not done inline: it is posted to the serial executor as
                // TaskRunnable2 type 4, carrying the repository, the DTO and the live data.
                ThreadPools.MainAndSerialExecutors.serialExecutor.execute(new TaskRunnable2(earphoneRepositoryServerImpl, boxCoverActionDTO, boxCoverLiveData, 4));
                return;
        }
    }
}
