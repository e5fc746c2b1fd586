/*
 * Stores the latest device state, pushed through a static callback that takes the controller
 * explicitly.
 */
package shoot;

/**
 * Controller of the headset shoot (camera shutter) feature. EventDispatcher type 18 hands it
 * each change of the observed device state.
 */
public class HeadsetShootController {
    /** Last device state received; null until the first change or when a null was emitted. */
    private Integer deviceState;

    /** Keeps the changed device state on the controller. */
    public static void onDeviceChanged(HeadsetShootController controller, Integer state) {
        // Each change overwrites the last; no history is kept.
        controller.deviceState = state;
    }
}
