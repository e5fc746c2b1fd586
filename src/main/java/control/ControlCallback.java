package control;

/** Told of the result of a control command sent to the earphones (null when none came). */
public interface ControlCallback {
    void onResult(Integer result);
}
