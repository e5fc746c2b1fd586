/*
 * A callback that receives one observed earphone value as an Integer, which may be null.
 */
package control;

/** Told of a value of the earphone that it observes through EventDispatcher 12, such as its connection state (null when none came). */
public interface ControlCallback {
    void onResult(Integer result);
}
