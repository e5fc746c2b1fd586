/*
 * Stores the latest volume received through the static entry. A null controller makes the
 * assignment throw NullPointerException, while a null volume is stored as given.
 */
package volume;

/**
 * Controller of the earphone volume. EventDispatcher type 20 hands it each change of the
 * observed volume.
 */
public class VolumeController {
    /** Last volume received; null until the first change or when a null was emitted. */
    private Integer volume;

    /** Keeps the changed volume on the controller. */
    public static void onVolumeChanged(VolumeController controller, Integer volume) {
        controller.volume = volume;
    }
}
