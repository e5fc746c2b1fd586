package app.firmware;

import java.util.function.Function;

import app.network2.ControlPresenter;
import app.utils.Logger2;

/**
 * The small functions that the repositories hand to computeIfAbsent and exceptionally: the
 * per-address firmware state holder, a per-key live value, and the error handlers that log a
 * failed step and give null (or false).
 */
public final class HolderFactory implements Function<Object, Object> {
    private static final int KIND_FIRMWARE_HOLDER = 0;
    private static final int KIND_LIVE_DATA = 1;
    private static final int KIND_LOG_ERROR = 2;
    private static final int KIND_FALSE_ON_ERROR = 3;

    /** A FirmwareStateHolder for an address. */
    public static final HolderFactory FACTORY = new HolderFactory(KIND_FIRMWARE_HOLDER, null);
    /** An empty ControlPresenter for a key. */
    public static final HolderFactory createLiveData = new HolderFactory(KIND_LIVE_DATA, null);
    public static final HolderFactory FALSE_ON_ERROR = new HolderFactory(KIND_FALSE_ON_ERROR, "FALSE_ON_ERROR");
    public static final HolderFactory logRefreshError = new HolderFactory(KIND_LOG_ERROR, "refresh");
    public static final HolderFactory logNextStepError = new HolderFactory(KIND_LOG_ERROR, "nextStep");
    public static final HolderFactory logDetectStepError = new HolderFactory(KIND_LOG_ERROR, "detectStep");
    public static final HolderFactory logEarScanModeError = new HolderFactory(KIND_LOG_ERROR, "earScanMode");
    public static final HolderFactory errorHandler = new HolderFactory(KIND_LOG_ERROR, "task");
    public static final HolderFactory EXCEPTION_HANDLER = new HolderFactory(KIND_LOG_ERROR, "request");

    private final int kind;
    private final String step;

    private HolderFactory(int kind, String step) {
        this.kind = kind;
        this.step = step;
    }

    @Override
    public Object apply(Object obj) {
        switch (kind) {
            case KIND_FIRMWARE_HOLDER:
                return new FirmwareStateHolder((String) obj);
            case KIND_LIVE_DATA:
                return new ControlPresenter<>();
            case KIND_FALSE_ON_ERROR:
                Logger2.error("HolderFactory", step, (Throwable) obj);
                return Boolean.FALSE;
            default:
                Logger2.error("HolderFactory", step + " failed", (Throwable) obj);
                return null;
        }
    }
}
