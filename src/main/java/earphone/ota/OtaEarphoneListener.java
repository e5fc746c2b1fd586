/*
 * A listener that receives the earphones' firmware-related data whenever it changes.
 */
package earphone.ota;

/** Told when the firmware-related data of the earphones changes. */
public interface OtaEarphoneListener {
    void onEarphoneDataChanged(OtaEarphoneInfo info);
}
