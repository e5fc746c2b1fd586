package app.headset.service;

import android.content.Context;
import android.content.Intent;

import com.oplus.melody.btsdk.multidevice.HeadsetCoreService;
import com.oplus.melody.btsdk.protocol.commands.EqualizerModeInfo;

/**
 * Turns the command intents that the repositories send ("param_id", "param_address" and the
 * command's own extra) into packets for the earphones.
 */
public class HeadsetServiceController {
    public static final int PARAM_SET_EQUALIZER_MODE = 4111;
    public final Context context;
    public final HeadsetCoreService service;

    public HeadsetServiceController(Context context, HeadsetCoreService service) {
        this.context = context;
        this.service = service;
    }

    /**
     * Returns false for a command that is not known here.
     */
    public boolean onCommand(Intent intent) {
        String address = intent.getStringExtra("param_address");
        if (intent.getIntExtra("param_id", -1) == PARAM_SET_EQUALIZER_MODE) {
            EqualizerModeInfo info = intent.getParcelableExtra("param_equalizer_mode_info");
            if (address != null && info != null) {
                byte[] data = {(byte) info.getEqualizerModeType()};
                this.service.sendPacket(address, this.service.packetBuilder.createPacket(address, HeadsetCoreService.CMD_SET_EQUALIZER_MODE, data));
                return true;
            }
        }
        return false;
    }
}
