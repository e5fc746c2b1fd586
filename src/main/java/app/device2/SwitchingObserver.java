/*
 * A single LiveData Observer that dispatches on kind to one of four handlers. target and data hold
 * the context captured at creation, and their types depend on kind. Kind 0 passes received
 * Bluetooth data to the speech-find handler, kind 1 replies to a messenger Message with the value
 * as a Bundle, kind 2 processes an earphone list on the IO executor, and any other kind forwards
 * an Integer to the action panel. A target, data or value of the wrong type for its kind throws
 * ClassCastException inside onChanged.
 */
package app.device2;

import android.os.Message;

import androidx.lifecycle.Observer;
import androidx.lifecycle.MediatorLiveData;

import app.executor.MessengerServerHelper;
import app.executor.ThreadPools;
import app.firmware.upgrade.ActionPanelHolder;
import app.utils.Logger2;
import bluetooth.bridge.BluetoothReceiveDto;

import com.oplus.melody.alive.component.speechfind.SpeechFindManager;
import com.oplus.melody.model.repository.earphone.EarphoneRepositoryServerImpl;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

import app.common.ToastUtils;

public final class SwitchingObserver implements Observer {

    /**
     * Selects the branch in onChanged; values other than 0 to 2 fall to the default branch.
     */
    public final int kind;

    public final Object target;

    public final Object data;

    public SwitchingObserver(Object target, Object data, int kind) {
        this.kind = kind;
        this.target = target;
        this.data = data;
    }

    @Override
    public final void onChanged(Object value) {
        switch (this.kind) {
            case 0:
                SpeechFindManager.handleReceiveData((SpeechFindManager) this.target, (MediatorLiveData) this.data, (BluetoothReceiveDto) value);
                return;
            case 1: {
                String dataIdentity = (String) this.target;
                Message msg = (Message) this.data;

                MessengerServerHelper instance = MessengerServerHelper.INSTANCE;
                // Fails fast if either captured value is null, before any reply is attempted.
                Intrinsics.checkNotNull(dataIdentity, "$dataIdentity");
                Intrinsics.checkNotNull(msg, "$msg");
                Logger2.log("MelodyMessengerServerHelper", "onChanged " + dataIdentity + " valueCode=" + ToastUtils.identityCode(value));
                MessengerServerHelper instance2 = MessengerServerHelper.INSTANCE;
                // Converts the new value to a Bundle and answers the captured Message with it.
                instance2.reply(msg, instance2.toBundle(value));
                return;
            }

            case 2: {
                EarphoneRepositoryServerImpl earphoneRepositoryServerImpl = (EarphoneRepositoryServerImpl) this.target;
                MediatorLiveData liveData = (MediatorLiveData) this.data;
                List list = (List) value;

                AtomicInteger atomicInteger = EarphoneRepositoryServerImpl.COUNTER;
                Objects.requireNonNull(earphoneRepositoryServerImpl);
                int initFlag = ThreadPools.cpuCount;
                // The list and live data are handed to a Runnable on the shared IO executor, so
                // the work runs off the thread that delivers onChanged.
                ThreadPools.IoExecutorHolder.executor.execute(new androidx.emoji2.text.e(earphoneRepositoryServerImpl, list, liveData, 6));
                return;
            }
            default:
                ActionPanelHolder.onValueChanged((ActionPanelHolder) this.target, (String) this.data, (Integer) value);
                return;
        }
    }
}
