/*
 * Logs whatever reply arrives and then kills the current process; it holds no state, so the one
 * shared INSTANCE serves every request.
 */
package app.executor;

import android.os.Process;

import app.utils.Logger2;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The reply callback of MelodyTask's exit requests (1002, 1004): once the main process has
 * answered, or the wait timed out, this process ends itself.
 */
public final class ExitProcessCallback implements Function1<Object, Unit> {
    public static final ExitProcessCallback INSTANCE = new ExitProcessCallback();

    @Override
    public Unit invoke(Object reply) {
        Logger2.info("MelodyTask", "exit reply=" + reply + ", killProcess");
        // Ends this process, so the return below only satisfies the Function1 signature.
        Process.killProcess(Process.myPid());
        return Unit.INSTANCE;
    }
}
