/*
 * Carries the arguments of one account bind-or-unbind call so it can run later as a Runnable, for
 * example from the agent's task queue. When run, it calls bindOrUnbindAccount on the agent, stores
 * the returned code in the shared AtomicInteger, and then counts down the latch, so a thread
 * waiting on that latch can read the code.
 */
package mydevice.agent;

import com.oplus.melody.model.repository.earphone.EarphoneDTO;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

public final class BindAccountTask implements Runnable {
    public final MyDeviceInterfaceAgent agent;
    public final String accountId;
    public final String accountKey;
    public final boolean enabled;
    public final int mode;
    public final boolean force;
    public final EarphoneDTO earphone;
    public final CountDownLatch latch;
    public final AtomicInteger result;
    public final int source;

    /**
     * Arguments are assigned by position. The result holder comes second, the first int becomes
     * mode and the second becomes source, and the latch must be the same one the caller waits on.
     */
    public BindAccountTask(MyDeviceInterfaceAgent myDeviceInterfaceAgent, AtomicInteger atomicInteger, String string, String string2, EarphoneDTO earphoneDTO, boolean bl, int n10, int n11, boolean bl2, CountDownLatch countDownLatch) {
        this.agent = myDeviceInterfaceAgent;
        this.result = atomicInteger;
        this.accountId = string;
        this.accountKey = string2;
        this.earphone = earphoneDTO;
        this.enabled = bl;
        this.mode = n10;
        this.source = n11;
        this.force = bl2;
        this.latch = countDownLatch;
    }

    @Override
    public final void run() {
        MyDeviceInterfaceAgent myDeviceInterfaceAgent = this.agent;
        AtomicInteger atomicInteger = this.result;
        String string = this.accountId;
        String string2 = this.accountKey;
        EarphoneDTO earphoneDTO = this.earphone;
        boolean bl = this.enabled;
        int n10 = this.mode;
        int n11 = this.source;
        boolean bl2 = this.force;
        CountDownLatch countDownLatch = this.latch;
        // The result is stored before countDown, so a waiter that wakes from await sees the new
        // value. If bindOrUnbindAccount throws, countDown is never reached and the waiter returns
        // only when its own wait times out.
        atomicInteger.set(myDeviceInterfaceAgent.bindOrUnbindAccount(string, string2, earphoneDTO, bl, n10, n11, bl2));
        countDownLatch.countDown();
    }
}
