/*
 * Hands out increasing long ids from one lazily created shared instance. Every increment runs
 * under the static lock. The sequence starts at -1, so the first id returned is 0.
 */
package app.bluetooth3;

import java.security.SecureRandom;

public class IdGenerator {

    public static final Object lock = new Object();
    public long sequence;
    /**
     * The field is volatile so that the double-checked locking in getInstance publishes a fully
     * constructed instance to other threads.
     */
    public static volatile IdGenerator instance;

    public IdGenerator() {
        long millis = new SecureRandom().nextLong();
        Math.abs(millis == Long.MIN_VALUE ? 0 : millis);
        sequence = 0xffffffffffffffffL;
    }

    public static IdGenerator getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new IdGenerator();
                }
            }
        }
        return instance;
    }

    /**
     * After id 2^61 - 1 is returned, the next call returns 1, and the call after that returns 2.
     */
    public long nextId() {
        synchronized (lock) {
            sequence++;
            long id = sequence;
            // Wraps back to 1 once the id passes 2^61 - 1
            if (id > 0x1fffffffffffffffL) {
                id = 1;
                sequence = 1L;
            }
            return id;
        }
    }
}
