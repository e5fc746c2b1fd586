/*
 * Creates threads named "Melody-<prefix>#<n>", where each factory numbers its own threads from 1
 * with an atomic counter, so threads made at the same time get distinct names.
 */
package app.executor;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {
    public final String namePrefix;
    public final AtomicInteger threadCount;

    public NamedThreadFactory(String namePrefix) {
        this.namePrefix = namePrefix;
        this.threadCount = new AtomicInteger(0);
    }

    @Override
    public Thread newThread(Runnable runnable) {
        StringBuilder name = new StringBuilder("Melody-");
        name.append(this.namePrefix);
        name.append("#");
        // incrementAndGet runs before the first use, so the "io" factory names its threads
        // Melody-io#1, Melody-io#2 and so on.
        name.append(this.threadCount.incrementAndGet());
        return new Thread(runnable, name.toString());
    }
}
