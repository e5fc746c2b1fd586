package app.executor;

import app.common2.StringUtils;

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
        // The runnable is wrapped before the thread is built; the thread runs the wrapper, not the
        // raw runnable.
        androidx.appcompat.widget.a_2 wrapped = new androidx.appcompat.widget.a_2(runnable, 14);
        StringBuilder name = StringUtils.builderOf("Melody-");
        name.append(this.namePrefix);
        name.append("#");
        // Numbers start at 1 and grow per factory, giving names like "Melody-io#1", "Melody-io#2".
        name.append(this.threadCount.incrementAndGet());
        return new Thread(wrapped, name.toString());
    }
}
