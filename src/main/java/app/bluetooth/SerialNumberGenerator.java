/*
 * Process-wide singleton over an AtomicLong. next increments atomically, so concurrent callers
 * never get the same value, and the first value returned is 1.
 */
package app.bluetooth;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Hands out increasing numbers that tie a queued write to its callback.
 */
public final class SerialNumberGenerator {
    private static final SerialNumberGenerator INSTANCE = new SerialNumberGenerator();
    private final AtomicLong last = new AtomicLong();

    public static SerialNumberGenerator getInstance() {
        return INSTANCE;
    }

    public long next() {
        return this.last.incrementAndGet();
    }
}
