/*
 * Parses each UUID string into a ParcelUuid once, when the class loads, and keeps the results as
 * shared constants. fromString throws on a malformed string, which would fail class
 * initialization. The private constructor blocks instances.
 */
package app.bluetooth.state;

import android.os.ParcelUuid;

/**
 * Service UUIDs that tell an LE-audio-only device from one that also speaks classic audio
 * (Bluetooth SIG assigned numbers).
 */
public final class RenmeZoUuids {
    /** Audio Stream Control service of LE audio. */
    public static final ParcelUuid LE_AUDIO = ParcelUuid.fromString("0000184E-0000-1000-8000-00805F9B34FB");
    /** Classic audio sink (A2DP). */
    public static final ParcelUuid A2DP_SINK = ParcelUuid.fromString("0000110B-0000-1000-8000-00805F9B34FB");
    /** Advanced audio distribution (A2DP). */
    public static final ParcelUuid ADV_AUDIO_DIST = ParcelUuid.fromString("0000110D-0000-1000-8000-00805F9B34FB");
    /** Hands-free (HFP). */
    public static final ParcelUuid HFP = ParcelUuid.fromString("0000111E-0000-1000-8000-00805F9B34FB");

    private RenmeZoUuids() {
    }
}
