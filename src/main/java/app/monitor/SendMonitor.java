/*
 * A process-wide singleton: onSend bumps an atomic counter and stamps the wall-clock time into a
 * volatile field, so any thread can read both without locking, though not as one consistent pair.
 */
package app.monitor;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Counts the packets handed to the earphone links and when the last one went out.
 */
public final class SendMonitor {
    private static final SendMonitor INSTANCE = new SendMonitor();
    public final AtomicLong sendCount = new AtomicLong();
    public volatile long lastSendTime;

    public static SendMonitor getInstance() {
        return INSTANCE;
    }

    public void onSend() {
        this.sendCount.incrementAndGet();
        this.lastSendTime = System.currentTimeMillis();
    }
}
