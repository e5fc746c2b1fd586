package oplus.track.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the tracking work off the caller's thread, one task at a time in the order given.
 */
public final class MessageScheduler {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "OplusTrack-MessageScheduler");
        thread.setDaemon(true);
        return thread;
    });

    private MessageScheduler() {
    }

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
