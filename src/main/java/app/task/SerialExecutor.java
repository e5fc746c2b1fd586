/*
 * Runs submitted tasks one at a time, in submission order, on a delegate executor. Each task is
 * wrapped so that the next queued task is handed to the delegate when it ends, whether it finishes
 * normally or throws. running is null only while nothing is in flight.
 */
package app.task;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public class SerialExecutor implements Executor {
    public final ArrayDeque<Runnable> queue = new ArrayDeque<>();
    public final Executor delegate;
    public Runnable running;

    public SerialExecutor(Executor delegate) {
        this.delegate = delegate;
    }

    public synchronized void scheduleNext() {
        Runnable next = queue.poll();
        running = next;
        if (next != null) {
            delegate.execute(next);
        }
    }

    @Override
    public synchronized void execute(final Runnable command) {
        queue.offer(new Runnable() {
            @Override
            public void run() {
                try {
                    command.run();
                } finally {
                    scheduleNext();
                }
            }
        });
        // Starts the chain only when idle; otherwise the new task waits for the current one's
        // finally block.
        if (running == null) {
            scheduleNext();
        }
    }
}
