/*
 * Produces the integer result of an account bind-or-unbind call on the agent, whether or not the
 * agent's service is bound yet. When it is bound, get refreshes the keep-bind time and calls
 * bindOrUnbindAccount directly on the calling thread. Otherwise it enqueues a BindAccountTask on
 * the agent's taskQueue, asks the agent to bind, and blocks on a one-count latch for up to 18
 * seconds. The task and this supplier share one AtomicInteger, so whatever the task stores before
 * counting down is what get returns.
 */
package mydevice.agent;

import com.oplus.melody.model.repository.earphone.EarphoneDTO;

import java.util.Objects;
import java.util.Queue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import app.common2.StringUtils;
import app.utils.Logger;

public final class BindOrUnbindAccountSupplier implements Supplier {
    public final MyDeviceInterfaceAgent agent;
    public final String accountId;
    public final String accountKey;
    public final boolean enabled;
    public final int mode;
    public final boolean force;
    public final EarphoneDTO earphone;
    public final int source;

    public BindOrUnbindAccountSupplier(MyDeviceInterfaceAgent myDeviceInterfaceAgent, String string, String string2, EarphoneDTO earphoneDTO, boolean bl, int n10, int n11, boolean bl2) {
        this.agent = myDeviceInterfaceAgent;
        this.accountId = string;
        this.accountKey = string2;
        this.earphone = earphoneDTO;
        this.enabled = bl;
        this.mode = n10;
        this.source = n11;
        this.force = bl2;
    }

    @Override
    public final Object get() {
        Integer result;
        MyDeviceInterfaceAgent myDeviceInterfaceAgent = this.agent;
        String string = this.accountId;
        String string2 = this.accountKey;
        EarphoneDTO earphoneDTO = this.earphone;
        boolean bl = this.enabled;
        int n10 = this.mode;
        int n11 = this.source;
        boolean bl2 = this.force;
        Objects.requireNonNull(myDeviceInterfaceAgent);
        // The holder starts at 1, so if the wait times out or is interrupted before the queued
        // task runs, get returns 1 rather than a value from the agent.
        AtomicInteger atomicInteger = new AtomicInteger(1);
        if (!myDeviceInterfaceAgent.isBound) {
            // queue the call until the service is bound and wait for its result
            CountDownLatch countDownLatch = new CountDownLatch(1);
            Queue<Runnable> queue = myDeviceInterfaceAgent.taskQueue;
            BindAccountTask bindAccountTask = new BindAccountTask(myDeviceInterfaceAgent, atomicInteger, string, string2, earphoneDTO, bl, n10, n11, bl2, countDownLatch);
            // The task is queued before the bind is requested, so it is already waiting in the
            // queue if the bind completes at once.
            queue.offer(bindAccountTask);
            myDeviceInterfaceAgent.safeBindService();
            try {
                // The boolean returned by await is ignored. After 18000 ms a timeout falls through
                // and reads whatever the holder contains, which is still 1 unless the task has
                // run.
                countDownLatch.await(18000L, TimeUnit.MILLISECONDS);
            }
            catch (InterruptedException interruptedException) {
                Logger.warn("MyDeviceInterfaceAgent", StringUtils.newBuilder("safeBindOrUnbindAccount e = ").append(interruptedException.getMessage()).toString());
            }
            Logger.debug("MyDeviceInterfaceAgent", StringUtils.newBuilder("safeBindOrUnbindAccount result = ").append(atomicInteger.get()).toString());
            result = atomicInteger.get();
        } else {
            myDeviceInterfaceAgent.resetKeepBindTime();
            atomicInteger.set(myDeviceInterfaceAgent.bindOrUnbindAccount(string, string2, earphoneDTO, bl, n10, n11, bl2));
            Logger.debug("MyDeviceInterfaceAgent", "safeBindOrUnbindAccount result.get() = " + atomicInteger.get());
            result = atomicInteger.get();
        }
        // Boxed to Integer because the raw Supplier returns Object.
        return result;
    }
}
