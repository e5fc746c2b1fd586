/*
 * Keeps each function as a shared static constant, so callers reuse one object instead of building
 * a lambda on every call. The error handlers suit CompletableFuture.exceptionally: each logs the
 * Throwable under its step name and returns a fallback. The chain then completes normally, with
 * null from most handlers and Boolean.FALSE from FALSE_ON_ERROR.
 */
package app.firmware;

import java.io.File;
import java.util.Optional;
import java.util.function.Function;

import com.oplus.melody.model.db.ZenModeResourceInfo;

import app.model.banner.DeviceResourceConfig;
import app.utils2.ZipConfigUtils;
import db.ZenModeScene;

import app.network2.ControlPresenter;
import app.utils.Logger2;

/**
 * The small functions that the repositories hand to computeIfAbsent and exceptionally: the
 * per-address firmware state holder, a per-key live value, and the error handlers that log a
 * failed step and give null (or false).
 */
public final class HolderFactory {
    private static final String TAG = "HolderFactory";

    /** A FirmwareStateHolder for an address. */
    public static final Function<String, FirmwareStateHolder> FACTORY = FirmwareStateHolder::new;
    /** An empty ControlPresenter for a key. */
    @SuppressWarnings("rawtypes")
    public static final Function createLiveData = key -> new ControlPresenter<>();
    /**
     * For futures whose result is a Boolean, so a failure reads the same as a false answer.
     */
    @SuppressWarnings("rawtypes")
    public static final Function FALSE_ON_ERROR = error -> {
        // exceptionally always passes a Throwable, which this raw Function receives as Object.
        Logger2.error(TAG, "failed", (Throwable) error);
        return Boolean.FALSE;
    };
    /**
     * Each logError constant is built once when the class loads, each with its own step text.
     */
    @SuppressWarnings("rawtypes")
    public static final Function logRefreshError = logError("refresh");
    @SuppressWarnings("rawtypes")
    public static final Function logNextStepError = logError("nextStep");
    @SuppressWarnings("rawtypes")
    public static final Function logDetectStepError = logError("detectStep");
    @SuppressWarnings("rawtypes")
    public static final Function logEarScanModeError = logError("earScanMode");
    @SuppressWarnings("rawtypes")
    public static final Function errorHandler = logError("task");
    @SuppressWarnings("rawtypes")
    public static final Function EXCEPTION_HANDLER = logError("request");

    /** A zen mode scene that is not stored yet, as its row (no audio, product or colour known). */
    @SuppressWarnings("rawtypes")
    public static final Function mapper = scene -> ZenModeResourceInfo.covertToZenModeInformationEntity((ZenModeScene) scene, null);
    /** A downloaded control resource folder as its parsed config; a failed parse throws. */
    @SuppressWarnings("rawtypes")
    public static final Function mapResourceResult = file -> Optional.of(ZipConfigUtils.parseConfig((File) file, DeviceResourceConfig.class));

    private HolderFactory() {
    }

    /** Logs the failed step and gives null. */
    @SuppressWarnings("rawtypes")
    private static Function logError(String step) {
        // The lambda captures step, so the log names the failed step, for example "refresh
        // failed".
        return error -> {
            Logger2.error(TAG, step + " failed", (Throwable) error);
            // Returning null completes the future normally with null, so the next stage must
            // accept a null result.
            return null;
        };
    }
}
