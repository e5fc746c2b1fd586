/*
 * Hands any task the io pool rejects to the backup pool, so io submissions run later instead of
 * failing once the io pool and its queue are full.
 */
package app.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

// Tasks rejected by the io pool fall back to the backup pool
public final class BackupRejectedHandler implements RejectedExecutionHandler {
    public static final BackupRejectedHandler instance = new BackupRejectedHandler();

    @Override // java.util.concurrent.RejectedExecutionHandler
    public final void rejectedExecution(Runnable runnable, ThreadPoolExecutor threadPoolExecutor) {
        Executor executor = ThreadPools.IoExecutorHolder.executor;
        ThreadPoolExecutor backupExecutor = ThreadPools.BackupExecutorHolder.backupExecutor;
        // Lets core backup threads also exit after the 3-second keep-alive, so the backup pool can
        // shrink to no threads once a burst is over.
        backupExecutor.allowCoreThreadTimeOut(true);
        backupExecutor.execute(runnable);
    }
}
