package app.utils;

/**
 * Imported by DbManager, whose members are not written yet; the command intents stand in ui.ToastUtils.
 */
public final class ToastUtils {

    private ToastUtils() {
    }
}
