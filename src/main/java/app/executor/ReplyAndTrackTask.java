/*
 * Runs one of two background jobs chosen by kind. Kind 0 sends a prepared reply Message to the
 * messenger that sent the original request. If the remote side is gone, it stops listening for
 * that peer, and it always logs the elapsed time. Any other kind looks up the connected earphone
 * in the repository. If the product id and address pass the checks, it queues a battery and
 * connection tracking event on the io pool.
 */
package app.executor;

import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneHelper;
import com.oplus.melody.model.repository.earphone.EarphoneRepositoryServerImpl;
import device.DeviceInfo2;
import analytics.TrackEvent2;
import toast.ToastUtils;
import app.track.EarbudsBatteryTrack;
import app.utils.Logger2;

import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class ReplyAndTrackTask implements Runnable {
    // 0: send a messenger reply, otherwise: track an earbuds connection
    public final int kind;
    public final Object payload;
    /**
     * The original request Message for kind 0, otherwise the EarphoneRepositoryServerImpl to
     * query.
     */
    public final Object target;

    public final int requestId;
    /**
     * A System.nanoTime() reading taken by the caller; kind 0 measures its log time from it and
     * kind 1 passes it on to the tracking job.
     */
    public final long startNanos;

    public ReplyAndTrackTask(Object target, Object payload, int requestId, long startNanos, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.requestId = requestId;
        this.startNanos = startNanos;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                Message oldMessage = (Message) this.target;
                Message reply = (Message) this.payload;
                int id = this.requestId;
                long start = this.startNanos;
                try {
                    try {
                        oldMessage.replyTo.send(reply);
                    } catch (RemoteException e) {
                        // A RemoteException on send means the receiving side can no longer be
                        // reached, so listening stops for the id carried in reply.arg1.
                        MessengerServerHelper.INSTANCE.stopListenByPid(reply.arg1);
                    }
                } finally {
                    // Logged in finally, so the time is recorded even when the send failed. For
                    // example, 1,500,000 ns elapsed is logged as time=1500 (microseconds).
                    Logger2.info("MelodyMessengerServerHelper", "reply " + id + " END time=" + TimeUnit.NANOSECONDS.toMicros(System.nanoTime() - start));
                }
                return;
            default:
                EarphoneRepositoryServerImpl repository = (EarphoneRepositoryServerImpl) this.target;
                DeviceInfo deviceInfo = (DeviceInfo) this.payload;
                int trackId = this.requestId;
                long trackStart = this.startNanos;
                AtomicInteger counter = EarphoneRepositoryServerImpl.COUNTER;
                Objects.requireNonNull(repository);
                // When no earphone is known for this address, nothing is tracked and no warning is
                // logged.
                EarphoneDTO earphone = repository.getEarphone(deviceInfo.getDeviceAddress());
                if (earphone != null) {
                    String productId = earphone.getProductId();
                    String macAddress = earphone.getMacAddress();
                    String trackDetail = EarphoneHelper.getVersion(earphone);
                    String trackSummary = EarphoneHelper.getBatteries(earphone);
                    // ToastUtils.enabled picks 10 instead of 1 for the count passed to
                    // EarbudsBatteryTrack.
                    int count = ToastUtils.enabled ? 10 : 1;
                    // An empty product id, or an id and address pair that fails the ear-address
                    // check, only logs a warning and tracks nothing.
                    if (TextUtils.isEmpty(productId) || !DeviceInfo2.isValidEarAddress(productId, macAddress)) {
                        Logger2.warn("AppTrackHelper", "trackEarbudsConnect, someone is null, earbudsId: " + productId);
                    } else {
                        // The tracking work goes to the io pool, so this task does not wait for
                        // it; if that pool is full, the backup pool runs it.
                        ThreadPools.IoExecutorHolder.executor.execute(new androidx.window.layout.DeferredPayloadAction(new EarbudsBatteryTrack(trackSummary, trackId, count, trackStart, productId, macAddress, trackDetail), new TrackEvent2("melody_earbuds_connect", "10610001", null, 4), 11));
                    }
                }
                return;
        }
    }
}
